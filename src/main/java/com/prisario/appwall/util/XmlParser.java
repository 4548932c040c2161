package com.prisario.appwall.util;

import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gift XML: {@code <gifts><gift package="" title="" details="" icon="" priority=""
 * hidden=""/>...</gifts>}. The icon is a file name under the image base URL; the store link is
 * made from the package name and the referrer append.
 */
public class XmlParser {

    /**
     * Never returns null; a document that can't be read gives an empty list.
     */
    public static List<GiftEntity> loadFromXml(String xml, String imageBaseUrl, String marketAppend) {
        List<GiftEntity> gifts = new ArrayList<GiftEntity>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only gift start tags are read; the root and any other tags are skipped.
                if (type == XmlPullParser.START_TAG && "gift".equals(parser.getName())) {
                    String packageName = parser.getAttributeValue(null, "package");
                    // A missing priority counts as 0; a non-number throws and the whole list is
                    // dropped.
                    String priority = parser.getAttributeValue(null, "priority");
                    gifts.add(new GiftEntity(packageName,
                            parser.getAttributeValue(null, "title"),
                            parser.getAttributeValue(null, "details"),
                            imageBaseUrl + parser.getAttributeValue(null, "icon"),
                            "market://details?id=" + packageName + marketAppend,
                            priority == null ? 0 : Integer.parseInt(priority.trim()),
                            Boolean.parseBoolean(parser.getAttributeValue(null, "hidden"))));
                }
            }
        } catch (Exception e) {
            if (GiftUtils.isLogEnabled) {
                e.printStackTrace();
            }
            // One unreadable gift discards those read so far, so the result is all or nothing.
            gifts.clear();
        }
        return gifts;
    }
}
