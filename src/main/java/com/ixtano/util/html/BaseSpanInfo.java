/*
 * Records where one tappable stretch lies in the parsed text; SpannedStruct.addClickEvent puts a
 * ClickableSpan over exactly these offsets.
 */
package com.ixtano.util.html;

/**
 * A stretch [startIndex, endIndex) of the parsed text and the text in it.
 */
public class BaseSpanInfo {
    public int startIndex;
    public int endIndex;
    public String text;

    public BaseSpanInfo(int startIndex, int endIndex, String text) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }
}
