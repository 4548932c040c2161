package com.prisario.appwall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisario.appwall.AppWallUrl;
import com.prisario.appwall.GiftEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void readsEachGiftWithItsIconUnderTheBaseAndItsStoreLink() {
        List<GiftEntity> gifts = XmlParser.loadFromXml("<gifts>"
                + "<gift package=\"com.example.a\" title=\"A\" details=\"About A\" icon=\"a.png\" priority=\"7\" hidden=\"true\"/>"
                + "<gift package=\"com.example.b\" title=\"B\" icon=\"b.png\"/></gifts>",
                "http://localhost:8080/wall/", "&referrer=utm_source%3Dscanner");
        assertEquals(2, gifts.size());
        GiftEntity a = gifts.get(0);
        assertEquals("com.example.a", a.getPackageName());
        assertEquals("A", a.getTitle());
        assertEquals("About A", a.getDetails());
        assertEquals("http://localhost:8080/wall/a.png", a.getIconPath());
        assertEquals("market://details?id=com.example.a&referrer=utm_source%3Dscanner", a.getMarketUrl());
        assertEquals(7, a.getPriority());
        assertTrue(a.isHidden());
        assertEquals(0, gifts.get(1).getPriority());
        assertFalse(gifts.get(1).isHidden());
    }

    @Test
    public void aBrokenDocumentGivesNoGifts() {
        assertTrue(XmlParser.loadFromXml("<gifts><gift package=\"com.example.a\"/><gift", "", "").isEmpty());
    }

    @Test
    public void theSettingGivesTheAddressesAndUnsetGivesNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(GiftUtils.parseAppWallUrl(context));
        context.getSharedPreferences("music_preference", 0).edit()
                .putString(GiftUtils.KEY_XML_URL, "http://localhost:8080/wall/gifts.xml").commit();
        AppWallUrl url = GiftUtils.parseAppWallUrl(context);
        assertEquals("http://localhost:8080/wall/", url.getFirstBaseUrl());
        assertEquals("http://localhost:8080/wall/gifts.xml", url.getFirstXmlUrl());
        assertEquals(url.getFirstXmlUrl(), url.getSecondXmlUrl());
    }
}
