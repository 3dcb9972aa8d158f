/*
 * Marker read at runtime by Bus.register, which is why retention is RUNTIME.
 */
package com.mivira.sdk.framework.xbus.annotation;

import com.mivira.sdk.framework.xbus.Bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method that receives every posted event its parameter type
 * accepts.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BusReceiver {
    /**
     * No default, so each use must name where the receiver runs.
     */
    Bus.EventMode mode();
}
