package com.ixtano.util.html;

/**
 * A span record for a url element that adds the href target to the base text range.
 */
public class UrlSpanInfo extends BaseSpanInfo{
    public String mUrl;

    public UrlSpanInfo(int startIndex, int endIndex, String text, String url) {
        super(startIndex, endIndex, text);
        this.mUrl = url;
    }

}
