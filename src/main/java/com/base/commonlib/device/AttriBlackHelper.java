package com.base.commonlib.device;

import java.util.Collections;
import java.util.Set;

/**
 * Attribute codes that must not be collected. DeviceUtil asks before reading each attribute; this
 * build blocks none.
 */
public class AttriBlackHelper {

    private static final Set<Integer> BLACK_CODES = Collections.emptySet();

    public static boolean isAttriInBlack(int code) {
        return BLACK_CODES.contains(code);
    }
}
