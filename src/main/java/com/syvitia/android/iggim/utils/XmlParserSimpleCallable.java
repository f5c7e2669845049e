/*
 * Empty implementation of each XmlParserCallable callback, so a subclass overrides only the events
 * it needs.
 */
package com.syvitia.android.iggim.utils;

import com.syvitia.common.xml.KXmlParser;

public class XmlParserSimpleCallable implements XmlParserCallable {
    @Override
    public void onStartDocument(KXmlParser parser) {

    }

    @Override
    public void onStartTag(KXmlParser parser) {

    }

    @Override
    public void onEndTag(KXmlParser parser) {

    }
}
