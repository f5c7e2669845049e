/*
 * Holds one platform XmlPullParser per instance and forwards each call to it unchanged, so
 * setInput has to come before getEventType, next and the name and attribute reads.
 */
package com.syvitia.common.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A pull parser over the platform's XML parser, with the calls the app's XML callbacks use.
 */
public class KXmlParser {

    /**
     * Created with the object, so each KXmlParser parses its own stream and keeps its own
     * position.
     */
    private final XmlPullParser parser = Xml.newPullParser();

    public void setInput(InputStream in, String encoding) throws XmlPullParserException {
        parser.setInput(in, encoding);
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    public String getName() {
        return parser.getName();
    }

    public String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }
}
