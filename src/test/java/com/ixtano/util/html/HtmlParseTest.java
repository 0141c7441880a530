package com.ixtano.util.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlParseTest {

    @Test
    public void dtLinksCarryTheirDdAndUrlsTheirHref() {
        SpanedStruct struct = HtmlParse.parseStringToHtml("<p>Read <url href=\"http://a/terms\">terms</url> and</p>"
                + "<dt>Privacy</dt><dd><p>Full text</p><url href=\"http://a/privacy\">online</url></dd>");
        String shown = struct.spanned.toString();
        assertFalse(shown.contains("Full text"));
        assertEquals(2, struct.baseSpanInfos.size());

        UrlSpanInfo url = (UrlSpanInfo) struct.baseSpanInfos.get(0);
        assertEquals("http://a/terms", url.mUrl);
        assertEquals("terms", shown.substring(url.startIndex, url.endIndex));

        ClickSpanInfo link = (ClickSpanInfo) struct.baseSpanInfos.get(1);
        assertEquals("Privacy", shown.substring(link.startIndex, link.endIndex));
        // The second floor shows the dd, whose url is a link of its own.
        SpanedStruct second = HtmlParse.parseStringToHtml(link.nameDescr);
        assertTrue(second.spanned.toString().contains("Full text"));
        assertEquals("http://a/privacy", ((UrlSpanInfo) second.baseSpanInfos.get(0)).mUrl);
    }
}
