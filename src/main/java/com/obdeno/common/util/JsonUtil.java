package com.obdeno.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON to objects and back, with Gson. fromJson reads one object, parseList a list. Text that
 * does not parse gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        return parseList(json, (Type) cls);
    }

    /**
     * A JSON array of elements of the given type.
     */
    public static <T> ArrayList<T> parseList(String json, Type elementType) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, elementType).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * cls names the object's class, or the element class of a list; Gson reads the runtime types.
     */
    public static String toJson(Object src, Class<?> cls) {
        return GSON.toJson(src);
    }
}
