/*
 * Runtime-retained field annotation that gives a field's column name and default value, both empty
 * strings unless set.
 */
package com.vellenix.campus.utils.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Property {
    public String column() default "";

    /** 字段默认值 */
    public String defaultValue() default "";
}
