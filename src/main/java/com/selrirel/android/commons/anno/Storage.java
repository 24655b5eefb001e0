/*
 * Runtime-retained type annotation whose four members all have defaults, so a bare @Storage is
 * valid; keepAfterSend defaults to true and resourceId to 0.
 */
package com.selrirel.android.commons.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Storage {
    int resourceId() default 0;

    String dataFolder() default "";

    String prefix() default "";

    boolean keepAfterSend() default true;
}
