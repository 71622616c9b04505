/*
 * Stand-in for Firebase's @IgnoreExtraProperties: database keys with no matching property are
 * skipped when a class is filled (the stand-in always skips them).
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
