/*
 * Runtime-retained type annotation with a required uri string, since uri has no default.
 */
package com.selrirel.android.commons.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestAPI {
    String uri();
}
