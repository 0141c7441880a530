/*
 * Android Html.TagHandler for the custom myfont, url and dt tags while Html.fromHtml builds its
 * Editable. Each opening tag stores its name, the current output offset and any attributes in
 * tagList. The matching closing tag removes the newest entry of that name and uses the text from
 * that offset to the current end. myfont applies color and size spans to the output directly. dt
 * and url only append ClickSpanInfo or UrlSpanInfo records to baseSpanInfos for the caller to read
 * after parsing.
 */
package com.ixtano.util.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * 类描述：[html解析移植]
 */

public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Maps the exact text inside a dt element to the value stored in its ClickSpanInfo; text with
     * no entry yields null.
     */
    HashMap<String, String> mHashMap;

    public HtmlTagHandler(HashMap<String, String> hashMap) {
        this.mHashMap = hashMap;
    }

    public enum TAG_HTML {
        MY_FONT("myfont"),
        URL("url"),
        DT("dt");
        String name;
        TAG_HTML(String name) {
            this.name = name;
        }

        public String getTag() {
            return name;
        }

        /**
         * Names are compared case-sensitively; any other tag returns null, which handleTag
         * ignores.
         */
        public static TAG_HTML getTagHtml(String name) {
            TAG_HTML[] values = TAG_HTML.values();
            for (TAG_HTML value : values) {
                if (value.getTag().equals(name)) {
                    return value;
                }
            }
            return null;
        }
    }
    /**
     * Elements opened but not yet closed.
     */
    private final List<ElementInfo> tagList = new ArrayList<ElementInfo>();
    /**
     * Gains one entry per closed dt or url element and is never cleared here, so a reused handler
     * keeps earlier entries.
     */
    public List<BaseSpanInfo> baseSpanInfos = new ArrayList<BaseSpanInfo>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        Log.d("handleTag == ", tag);
        TAG_HTML htmlTag = TAG_HTML.getTagHtml(tag);
        if (htmlTag == null) return ;
        switch (htmlTag) {
            case MY_FONT:
                 parseMyFont(opening, tag, output, xmlReader);
                 break;
            case DT:
                 parseDT(opening, tag, output, xmlReader);
                 break;
            case URL:
                 parseUrl(opening, tag, output, xmlReader);
                 break;
            default:
                 break;
        }
    }

    /**
     * 处理myfont标签
     */
    public void parseMyFont(boolean opening, String tag, Editable output,
                            XMLReader xmlReader) {
        if (opening) {
            HashMap<String, String> attributes = parseAttributes(xmlReader);
            // Attributes are captured at the opening call and kept with the start offset for use
            // when the tag closes.
            addTagHash(tag, output.length(), attributes);
        } else {
            ElementInfo elementInfo = getStartIndex(tag);
            if (elementInfo != null) {
                endMyFontHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }
    }

    public void parseDT(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            addTagHash(tag, output.length(), null);
        } else {
            ElementInfo elementInfo = getStartIndex(tag);
            if (elementInfo != null) {
                endDtHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }
    }


    public void parseUrl(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            HashMap<String, String> attributes = parseAttributes(xmlReader);
            addTagHash(tag, output.length(), attributes);
        } else {
            ElementInfo elementInfo = getStartIndex(tag);
            if (elementInfo != null) {
                endUrlHandleTag(elementInfo.mStartIndex, tag, output, xmlReader, elementInfo.mAttributes);
            }
        }
    }
    
    public void addTagHash(String tag, int index, HashMap<String, String> attributes) {
        boolean isNew = true;
        int size = tagList.size();
        // Scans from the newest entry; an opening of the same tag at the same offset as a recorded
        // one is not added again.
        for (int i = size - 1; i >= 0; i--) {
            ElementInfo elementInfo = tagList.get(i);
            if (elementInfo.mTagType.equals(tag) && elementInfo.mStartIndex == index) {
                isNew = false;
                break;
            }
        }
        if (isNew) {
            ElementInfo elementInfo = new ElementInfo(index, tag, attributes);
            tagList.add(elementInfo);
        }
    }
    
    public ElementInfo getStartIndex(String tag) {
        // Searching from the end pairs a closing tag with the innermost open tag of that name, so
        // nested myfont tags close inside-out.
        for (int i = tagList.size() - 1; i >= 0; i--) {
            ElementInfo elementInfo = tagList.get(i);
            if (elementInfo.mTagType.equals(tag)) {
                return tagList.remove(i);
            }
        }
        return null;
    }

    public void endMyFontHandleTag(int startIndex, String tag, Editable output,
                               XMLReader xmlReader, HashMap<String, String> attributes) {
        int len = output.length();
        String color = attributes.get("color");
        String size = attributes.get("size");
        // "14px" splits to "14", which AbsoluteSizeSpan treats as pixels. A value without "px" is
        // used whole and must parse as an integer.
        String textSize = size == null ? null : size.split("px")[0];
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or color names and throws
            // IllegalArgumentException otherwise.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(textSize)) {
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(textSize)), startIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void endDtHandleTag(int startIndex, String tag, final Editable output,
                               XMLReader xmlReader, HashMap<String, String> attributes) {
        int len = output.length();
        String text = output.toString();
        // The range from the start offset to the current length is exactly the text emitted inside
        // the dt element.
        text = text.substring(startIndex, len);
        ClickSpanInfo clickSpanInfo = new ClickSpanInfo(startIndex, len, text, mHashMap.get(text));
        baseSpanInfos.add(clickSpanInfo);
    }

    public void endUrlHandleTag(int startIndex, String tag, Editable output,
                                XMLReader xmlReader, HashMap<String, String> attributes) {
        int len = output.length();
        // A missing href leaves mUrl null.
        String url = attributes.get("href");
        UrlSpanInfo urlSpanInfo = new UrlSpanInfo(startIndex, len, output.toString().substring(startIndex, len), url);
        baseSpanInfos.add(urlSpanInfo);
    }

    /**
     * 获取属性
     *
     * @param xmlReader
     * @return
     */
    @SuppressWarnings("rawtypes")
    private HashMap<String, String> parseAttributes(final XMLReader xmlReader) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            // Reads private fields of the parser by reflection. theNewElement is the element being
            // opened, and theAtts holds its attributes in a SAX AttributesImpl. That data array
            // stores five strings per attribute (URI, local name, qualified name, type, value),
            // hence indices i*5+1 and i*5+4. Any failure is swallowed, leaving the map empty or
            // partial.
            Field elementField = xmlReader.getClass().getDeclaredField(
                    "theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            for (int i = 0; i < len; i++) {
                result.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * One open tag; mAttributes is null for dt.
     */
    public class ElementInfo {
        public int mStartIndex;
        public String mTagType;
        public HashMap<String, String> mAttributes;

        ElementInfo(int startIndex, String tagType, HashMap<String, String> attributes) {
            this.mStartIndex = startIndex;
            this.mTagType = tagType;
            this.mAttributes = attributes;
        }
    }
}
