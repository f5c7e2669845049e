/*
 * Receives document start, start tag and end tag events from XmlUtil.parse.
 */
package com.syvitia.android.iggim.utils;

import com.syvitia.common.xml.KXmlParser;

/**
 * xml tag callback
 */
public interface XmlParserCallable {
    void onStartDocument(KXmlParser parser);
    void onStartTag(KXmlParser parser);
    void onEndTag(KXmlParser parser);
}
