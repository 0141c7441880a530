package com.ixtano.util.html;

public class UrlSpanInfo extends BaseSpanInfo{
    /**
     * The href attribute value, or null if absent.
     */
    public String mUrl;

    public UrlSpanInfo(int mStartIndex, int mEndIndex, String mText, String url) {
        super(mStartIndex, mEndIndex, mText);
        this.mUrl = url;
    }

}
