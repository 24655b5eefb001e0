/*
 * Wraps Jackson for reading and writing JSON, and for flattening a JSON tree into a list of string
 * maps for display. Every call gets a fresh ObjectMapper from getMapperInstance, so no
 * configuration is shared between calls. readTree parses text and hands the tree to convertTree,
 * which walks nested objects and arrays depth-first and appends one map per object node.
 */
package com.selrirel.app.utils;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class JsonUtil {

    public static final String TAG = JsonUtil.class.getSimpleName();

    public static <T> T readValue(Class<T> valueType, InputStream is) throws IOException {
        ObjectMapper om = getMapperInstance();
        return om.readValue(is, valueType);
    }

    public static <T> T readValue(Class<T> type, CharSequence jsonValue) throws IOException {
        ObjectMapper om = getMapperInstance();
        return om.readValue(jsonValue.toString(), type);
    }

    @SuppressWarnings("unused")
    public static <T> T readValue(Class<T> valueType, File file) throws IOException {
        ObjectMapper om = getMapperInstance();
        return om.readValue(file, valueType);
    }

    /**
     * The array class, e.g. ChatMessage[].class, lets Jackson bind a top-level JSON array, which
     * LangUtil.arrayToList then turns into a List.
     */
    public static <T> List<T> readList(Class<T[]> aClass, String jsonValue) throws IOException {
        T[] array = readValue(aClass, jsonValue);
        return LangUtil.arrayToList(array);
    }

    /**
     * The null-skipping and indented-output settings apply only to this fresh mapper.
     * writeValue(Object) below keeps null fields and writes compact text.
     */
    public static void writeValue(File file, Object value) throws IOException {
        ObjectMapper om = getMapperInstance();
        om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        om.enable(SerializationFeature.INDENT_OUTPUT);
        om.writeValue(file, value);
    }

    public static String writeValue(Object value) throws IOException {
        ObjectMapper om = getMapperInstance();
        return om.writeValueAsString(value);
    }

    /**
     * Blank text gives an empty list, but a parse or conversion failure is reported and gives
     * null, so callers must handle both cases.
     */
    public static List<Map<String, String>> readTree(String pageContent) {

        List<Map<String, String>> list;

        if (StringUtils.isBlank(pageContent)) {
            list = Collections.emptyList();
        } else {
            try {
                ObjectMapper mapper = getMapperInstance();
                JsonNode jsonTree = mapper.readTree(pageContent);
                list = convertTree(jsonTree);
            } catch (Throwable ex) {
                ex.printStackTrace();
                FirebaseCrash.report(ex);
                list = null;
            }
        }

        return list;
    }

    @NonNull
    public static List<Map<String, String>> convertTree(JsonNode jsonTree) {
        List<Map<String, String>> tree;

        // Scalars and empty containers have size 0, so input such as "42" or "{}" yields an empty
        // list rather than a list holding one empty map.
        if (jsonTree.size() == 0) {
            tree = Collections.emptyList();
        } else {
            tree = new ArrayList<>();
            convertTree(tree, jsonTree);
        }
        return tree;
    }

    /**
     * Adds this node's map to the list before recursing, so a parent's map comes before its
     * children's. For example, {"a":{"b":1}} gives [{a={1}}, {b=1}]. TreeMap keeps each map's keys
     * sorted.
     */
    public static void convertTree(List<Map<String, String>> tree,
                                   JsonNode jsonTree) {

        Map<String, String> map = new TreeMap<>();
        tree.add(map);

        Iterator<Map.Entry<String, JsonNode>> fields = jsonTree.fields();

        while (fields.hasNext()) {

            Map.Entry<String, JsonNode> entry = fields.next();

            JsonNode entryValue = entry.getValue();

            Class<?> valueClass = LangUtil.classOf(entryValue);

            if (valueClass.equals(ObjectNode.class)) {

                // The parent keeps a placeholder with the child's field count, such as "{3}", and
                // the child's own fields go into a new map appended after it.
                map.put(entry.getKey(), "{" + entryValue.size() + "}");

                convertTree(tree, entryValue);

            } else if (valueClass.equals(LongNode.class)
                    && entry.getKey().toLowerCase().contains("date")) {

                String dateFrmt;

                // SimpleDateFormat uses the device's default time zone, so the same timestamp
                // prints differently across zones.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm");
                long longValue = entryValue.longValue();
                dateFrmt = sdf.format(new Date(longValue));

                map.put(entry.getKey(), dateFrmt);

            } else if (entryValue.isArray() && entryValue.size() > 0) {

                map.put(entry.getKey(), "{" + entryValue.size() + "}");

                // Every element gets its own map, even a scalar element, which has no fields and
                // so yields an empty map.
                for (int i = 0; i < entryValue.size(); i++) {
                    convertTree(tree, entryValue.get(i));
                }

            } else {
                // toString gives the JSON text, so a string value hi is stored with its quotes as
                // "hi", and an empty array is stored as [].
                map.put(entry.getKey(), entryValue.toString());
            }

        }

    }

    @NonNull
    public static ObjectMapper getMapperInstance() {
        ObjectMapper om = new ObjectMapper();
        // Turning off all auto-detection and then allowing fields of any visibility means only
        // fields are bound, whatever their access modifier; getters and setters are ignored.
        om.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        om.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        // Unknown JSON properties are skipped instead of causing an exception, so extra input
        // fields do not stop parsing.
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return om;
    }


}
