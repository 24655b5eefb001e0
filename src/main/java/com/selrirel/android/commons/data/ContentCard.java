/*
 * Content that exposes a short text summary, which @JsonIgnore keeps out of Jackson serialization.
 */
package com.selrirel.android.commons.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ContentCard {
    @JsonIgnore
    String getShortContent();
}
