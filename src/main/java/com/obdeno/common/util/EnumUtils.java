package com.obdeno.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup maps for enums that carry a numeric code.
 */
public class EnumUtils {

    /**
     * An enum with a code: getValue gives it.
     */
    public interface CodedEnum {
        Object getValue();
    }

    /**
     * Maps each constant's code to the constant.
     */
    public static <E extends CodedEnum> Map<Integer, E> toCodeMap(E[] values) {
        Map<Integer, E> map = new HashMap<>();
        for (E value : values) {
            map.put((Integer) value.getValue(), value);
        }
        return map;
    }
}
