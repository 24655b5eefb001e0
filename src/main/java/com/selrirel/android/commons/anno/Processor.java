/*
 * Runtime-retained type annotation holding one class; when it is omitted, the value defaults to
 * Processor.class itself, because annotation members cannot default to null.
 */
package com.selrirel.android.commons.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Processor {
    @SuppressWarnings("rawtypes")
    Class value() default Processor.class;
}
