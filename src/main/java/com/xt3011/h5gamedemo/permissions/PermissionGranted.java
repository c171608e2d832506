package com.xt3011.h5gamedemo.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that asks for the permissions of a request code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    /**
     * The request code. Runtime retention lets the annotation be read by reflection.
     */
    int value();
}
