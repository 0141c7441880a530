/*
 * Called with the info of the tapped stretch; a ClickSpanInfo also carries its dd markup.
 */
package com.ixtano.util.html;

public interface SpannedStructClick {
    void onClick(BaseSpanInfo spanInfo);
}
