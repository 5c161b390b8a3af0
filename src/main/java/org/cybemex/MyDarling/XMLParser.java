/*
 * Reads a theme element's id and name children from an XmlPullParser into a ThemeValue, with id -1
 * and a null name when a child is absent.
 */
package org.cybemex.MyDarling;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
    public ThemeValue parseCheckTheme(XmlPullParser xpp) throws IOException, XmlPullParserException {
        ThemeValue ret = new ThemeValue();
        ret.id = -1;
        ret.name = null;

        // The parser must sit on the parent start tag. nextText consumes each child's end tag, so
        // the first END_TAG seen closes the parent. For example,
        // <theme><id>3</id><name>x</name></theme> yields id 3 and name "x", while a non-numeric id
        // throws NumberFormatException.
        while (true) {
            int event = xpp.nextTag();

            if (event == XmlPullParser.START_TAG) {
                String name = xpp.getName();

                if ("id".equals(name)) {
                    ret.id = Integer.valueOf(xpp.nextText());
                } else if ("name".equals(name)) {
                    ret.name = xpp.nextText();
                }
            } else if (event == XmlPullParser.END_TAG) {
                break;
            }
        }

        return ret;
    }
}
