/*
 * Wraps one shared Gson instance whose only customization reads Dates from epoch-millisecond
 * numbers. Generic results (lists, ResultCode, any one-parameter type) are built with
 * TypeToken.getParameterized so Gson fills in concrete element types instead of generic maps. The
 * file variants use FileReader and FileWriter, which use the platform default charset.
 */
package com.sylatec.common.util;

import com.sylatec.common.model.ResultCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class JsonUtil {
    /**
     * Only a deserializer is registered, so toJson writes Dates in Gson's default form rather than
     * as millis.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static void toJson(Object object, File file) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(object, writer);
        }
    }

    public static <T> T formJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(File file, Class<T> clazz) throws IOException {
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, clazz);
        }
    }

    public static <T> List<T> listFormJson(String json, Class<T> clazz) {
        // Without the parameterized type, the elements would come back as Gson's generic maps
        // instead of clazz instances.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    public static <T> ResultCode<T> resultCodeFromJson(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(ResultCode.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    public static <T, R> T fromJsonGeneric(String json, Class<T> clazz, Class<R> argClass) {
        // clazz should declare one type parameter for argClass to fill; for example ResultCode
        // with String gives ResultCode<String>.
        Type type = TypeToken.getParameterized(clazz, argClass).getType();
        return gson.fromJson(json, type);
    }

    static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A JSON value that isn't a number makes getAsLong throw.
            return json == null ? null : new Date(json.getAsLong());
        }
    }
}
