/*
 * Extends the plain span with the hidden dd markup, so a SpannedStructClick that receives the span
 * can cast it and reach that markup.
 */
package com.ixtano.util.html;

/**
 * A dt link. nameDescr is the markup that the link opens (the dd that followed it).
 */
public class ClickSpanInfo extends BaseSpanInfo {
    public String nameDescr;

    public ClickSpanInfo(int startIndex, int endIndex, String text, String nameDescr) {
        super(startIndex, endIndex, text);
        this.nameDescr = nameDescr;
    }
}
