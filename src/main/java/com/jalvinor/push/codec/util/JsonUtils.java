/*
 * Converts between Java objects and JSON text through one shared, statically configured Jackson
 * ObjectMapper, and builds simple maps from alternating key and value arguments. Every conversion
 * method wraps any Jackson exception in an unchecked RuntimeException, so callers need not handle
 * checked exceptions.
 */
package com.jalvinor.push.codec.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来将结果转换为json字符串
 */
public class JsonUtils {

    /**
     * Shared by every method, so the settings applied in the static block below affect all
     * conversions.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    static {
        // Beans with no serializable properties are written as {} instead of failing, JSON fields
        // with no matching Java property are ignored when reading, and java.util.Date values are
        // written and parsed as text in the year-month-day hour:minute:second pattern.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS,false);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    public static String toJSONString(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T strToArrayObj(String jsonStr, Class elementType) {
        try {
            // Reads a JSON array into an ArrayList whose elements are converted to elementType,
            // and the result is cast to whatever T the caller assigns it to.
            return mapper.readValue(jsonStr, mapper.getTypeFactory().constructCollectionType(ArrayList.class, elementType));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T strToObj(String jsonStr, Class<T> clazz) {
        try {
            return mapper.readValue(jsonStr, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String jsonToStr(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String jsonToPrettyStr(Object object) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static List strToArray(String jsonStr, Class clazz) {
        try {
            // The target is declared as List, so Jackson fills it with its default List
            // implementation.
            CollectionType javaType = mapper.getTypeFactory().constructCollectionType(List.class, clazz);
            return mapper.readValue(jsonStr, javaType);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the same key and value map as toMap and returns it as the only element of a
     * one-element array.
     */
    public static Object[] toArray(Object... paras) {
        Map map = new HashMap();

        for(int i = 0; i < paras.length; i += 2) {
            map.put(paras[i], paras[i + 1]);
        }

        return new Object[]{map};
    }

    public static Map toMap(Object... paras) {
        Map map = new HashMap();

        // Arguments are read in pairs, key then value, so toMap("a", 1, "b", 2) gives {a=1, b=2}.
        // A repeated key keeps its last value, and an odd count throws
        // ArrayIndexOutOfBoundsException when the last key has no value.
        for(int i = 0; i < paras.length; i += 2) {
            map.put(paras[i], paras[i + 1]);
        }

        return map;
    }
}
