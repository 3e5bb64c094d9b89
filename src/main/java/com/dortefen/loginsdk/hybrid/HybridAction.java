/*
 * Marks a static factory method in the receiver class with the action name it serves; runtime
 * retention lets HybridRegistry read it by reflection.
 */
package com.dortefen.loginsdk.hybrid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
public @interface HybridAction {
    String actionName();
}
