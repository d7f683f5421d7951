package com.zallavik.internal.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The query parameter name SnakeCaseEncoder sends for a field; empty means the snake_case name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeAs {
    /**
     * A non-empty value is sent exactly as written, with no snake_case conversion.
     */
    String value() default "";
}
