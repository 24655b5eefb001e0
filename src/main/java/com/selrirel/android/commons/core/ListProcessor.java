/*
 * Contract for objects that receive an Android Context and return a processed value of the
 * template's type.
 */
package com.selrirel.android.commons.core;

import android.content.Context;

public interface ListProcessor<T> {
    T process(T template);

    void setContext(Context context);


}
