package com.syvitia.android.iggim.utils;

import android.text.TextUtils;

import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.xml.KXmlParser;

import java.io.ByteArrayInputStream;

public class XmlUtil {
    /**
     * 解析xml
     */
    public static void parse(String xml, XmlParserCallable callable) {
        // Null or empty xml, or a null callable, returns without any callback.
        if (TextUtils.isEmpty(xml) || callable == null) {
            return;
        }

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(xml.getBytes());

            KXmlParser parser = new KXmlParser();
            parser.setInput(is, "UTF-8");
            int eventType;
            // Event 1 ends the loop, so case 1 never runs; codes other than 0, 2 and 3 are
            // ignored.
            for(eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                switch(eventType) {
                    case 0:
                        callable.onStartDocument(parser);
                        break;
                    case 1:
                    default:
                        break;
                    case 2:
                        // tag 开始
                        callable.onStartTag(parser);
                        break;
                    case 3:
                        // tag 结束
                        callable.onEndTag(parser);
                }
            }

        } catch (Throwable e) {
            // Any parse error stops parsing and logs the whole xml. Callbacks already made are not
            // undone.
            MLog.logError("XmlUtil parserXml "+e.getMessage()+"   xml = "+xml);
        } finally {
            IOUtil.closeQuietly(is);
        }
    }
}
