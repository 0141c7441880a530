package com.ixtano.util.html;

public interface SpanedStructClick {
    void onClick(BaseSpanInfo spanInfo);
}
