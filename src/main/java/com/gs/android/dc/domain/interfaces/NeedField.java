package com.gs.android.dc.domain.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field CommonTools.checkIntegrity requires: isNeed 1 means not null, 2 not null and not empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NeedField {
    int isNeed() default 1;
}
