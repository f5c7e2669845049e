/*
 * Walks an XML string with a pull parser and reports document start, start-tag and end-tag events
 * to an XmlParserCallable. The callable reads names and attributes from the parser at its current
 * position. Errors end the walk and are logged instead of thrown.
 */
package com.syvitia.android.iggim.utils;

import android.text.TextUtils;

import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.xml.KXmlParser;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
    /**
     * 解析xml
     */
    public static void parse(String xml, XmlParserCallable callable) {
        // Empty or null input, or a null callback, returns before any callback runs.
        if (TextUtils.isEmpty(xml) || callable == null) {
            return;
        }

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(xml.getBytes());

            KXmlParser parser = new KXmlParser();
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // encoding declared here.
            parser.setInput(is, "UTF-8");
            int eventType;
            // END_DOCUMENT ends the loop, so case END_DOCUMENT never runs; codes other than
            // START_DOCUMENT, START_TAG and END_TAG are ignored.
            for(eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        callable.onStartDocument(parser);
                        break;
                    case XmlPullParser.END_DOCUMENT:
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        // tag 开始
                        callable.onStartTag(parser);
                        break;
                    // END_TAG is the last case, so it needs no break.
                    case XmlPullParser.END_TAG:
                        // tag 结束
                        callable.onEndTag(parser);
                }
            }

        } catch (Throwable e) {
            // Any Throwable, including one thrown by a callback, stops the walk; callbacks already
            // made stay made, and the log line carries the whole input.
            MLog.logError("XmlUtil parserXml "+e.getMessage()+"   xml = "+xml);
        } finally {
            // Closes the stream whether parsing finished or failed.
            IOUtil.closeQuietly(is);
        }
    }
}
