/*
 * Renders the agreement HTML in two passes. The regex pass rewrites each dt/dd pair to the bare dt
 * and stores the dd under the dt's text. Html.fromHtml then renders what remains with
 * HtmlTagHandler, which gets that map and fills the span infos returned with the text. Two dt with
 * the same text share the dd that came last.
 */
package com.ixtano.util.html;

import android.text.Html;
import android.text.Spanned;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the SDK's agreement HTML: standard tags, myfont (color, size), url (href) and dt links.
 * A dt is followed by a dd holding the markup the link opens; the dd is taken out of the shown
 * text and becomes the link's ClickSpanInfo.nameDescr.
 */
public class HtmlParse {

    private static final Pattern DT_DD = Pattern.compile("<dt>(.*?)</dt>\\s*<dd>(.*?)</dd>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @SuppressWarnings("deprecation")
    public static SpannedStruct parseStringToHtml(String html) {
        HashMap<String, String> descriptions = new HashMap<String, String>();
        StringBuffer shown = new StringBuffer();
        Matcher m = DT_DD.matcher(html == null ? "" : html);
        while (m.find()) {
            // Keyed by the dt's text as the parser gives it to HtmlTagHandler.
            descriptions.put(Html.fromHtml(m.group(1)).toString(), m.group(2));
            // quoteReplacement keeps any $ or backslash in the dt markup literal.
            m.appendReplacement(shown, Matcher.quoteReplacement("<dt>" + m.group(1) + "</dt>"));
        }
        m.appendTail(shown);
        HtmlTagHandler handler = new HtmlTagHandler(descriptions);
        // Newlines become <br> because fromHtml folds plain newlines into spaces.
        Spanned spanned = Html.fromHtml(shown.toString().replace("\n", "<br>"), null, handler);
        return new SpannedStruct(spanned, handler.baseSpanInfos);
    }
}
