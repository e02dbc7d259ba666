/*
 * Retained at run time and allowed only on types, so a log source class's priority can be read by
 * reflection while the app runs.
 */
package com.netease.loginapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Order of a log source.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogPriority {
    int priority();
}
