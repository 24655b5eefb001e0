/*
 * Runtime-retained field annotation, readable by reflection, carrying a resource id (default 0)
 * and a nested flag (default false).
 */
package com.selrirel.android.commons.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormEntry {
    int resourceId() default 0;

    boolean nested() default false;
}
