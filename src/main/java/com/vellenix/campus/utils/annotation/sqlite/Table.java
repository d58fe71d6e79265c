/*
 * Runtime-retained annotation for types; its name element has no default, so every use must supply
 * it.
 */
package com.vellenix.campus.utils.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**标示实体表名*/
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    public String name();
}
