package com.obdeno.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup maps for enums that carry a numeric code.
 */
public class EnumUtils {

    /**
     * An enum with a code. getKey and getValue both give the code: an enum overrides one of them.
     */
    public interface CodedEnum {
        default Object getKey() {
            return getValue();
        }

        default Object getValue() {
            return getKey();
        }
    }

    /**
     * Maps each constant's code to the constant.
     */
    public static <E extends CodedEnum> Map<Integer, E> toCodeMap(E[] values) {
        Map<Integer, E> map = new HashMap<>();
        for (E value : values) {
            map.put((Integer) value.getKey(), value);
        }
        return map;
    }

    public static <E extends CodedEnum> Map<Integer, E> toMap(E[] values) {
        return toCodeMap(values);
    }
}
