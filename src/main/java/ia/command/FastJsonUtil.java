/*
 * Helpers over fastjson2 and JsonPath: keyed getters that fall back only when a key is absent,
 * vector parsing from three-element arrays, file and string parsing, copying, merging, formatting,
 * and conversion of an object into a JsonPath document through one shared parser. Anything thrown
 * while reading a file is rethrown unchecked through sneakyThrow.
 */
package ia.command;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONReader;
import lonelibs.com.alibaba.fastjson2.JSONWriter;
import lonelibs.com.jayway.jsonpath.Configuration;
import lonelibs.com.jayway.jsonpath.DocumentContext;
import lonelibs.com.jayway.jsonpath.JsonPath;
import lonelibs.com.jayway.jsonpath.Option;
import lonelibs.com.jayway.jsonpath.ParseContext;

public class FastJsonUtil {

    /**
     * ALWAYS_RETURN_LIST makes path reads return lists, and SUPPRESS_EXCEPTIONS turns path errors
     * into empty or null results instead of throws.
     */
    private static final Configuration CONFIG = Configuration.builder()
        .jsonProvider(new PathJsonProvider())
        .options(Option.ALWAYS_RETURN_LIST, Option.SUPPRESS_EXCEPTIONS)
        .build();

    private static final ParseContext PARSER = JsonPath.using(CONFIG);
    private static final Set<Class<?>> PRIMITIVE_TYPES = Set.of(
        int.class, long.class, short.class, float.class, double.class,
        byte.class, boolean.class, char.class,
        Integer.class, Long.class, Short.class, Float.class,
        Double.class, Byte.class, Boolean.class, Character.class
    );

    /**
     * Divides each of the first three elements by 16, so [8, 16, 32] becomes (0.5, 1, 2); the
     * array needs at least three elements.
     */
    public static ImmutableVecF parseScaledVec(JSONArray array) {
        return new ImmutableVecF(
            array.getFloat(0) / 16.0f,
            array.getFloat(1) / 16.0f,
            array.getFloat(2) / 16.0f
        );
    }

    /**
     * The fallback applies only when the key is absent, not when it is present with some other
     * value.
     */
    public static double getDoubleOr(JSONObject obj, String key, double fallback) {
        if (!obj.containsKey(key)) return fallback;
        return obj.getDouble(key);
    }

    public static ImmutableVecF parseVec(JSONArray array) {
        return new ImmutableVecF(
            array.getFloat(0),
            array.getFloat(1),
            array.getFloat(2)
        );
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        return getBooleanOr(obj, key, false);
    }

    public static boolean getBooleanOr(JSONObject obj, String key, boolean fallback) {
        if (!obj.containsKey(key)) return fallback;
        return obj.getBoolean(key);
    }

    public static String getStringOr(JSONObject obj, String key, String fallback) {
        if (!obj.containsKey(key)) return fallback;
        return obj.getString(key);
    }

    public static String[] toStringArray(JSONArray array) {
        // A null array yields an empty array rather than null.
        String[] arr = new String[array != null ? array.size() : 0];
        if (array != null) {
            int i = 0;
            for (Object obj : array) {
                // Each element is cast to String, so a non-string element throws
                // ClassCastException.
                arr[i++] = (String) obj;
            }
        }
        return arr;
    }

    public static JSONObject readJsonFile(File file) {
        // Reads the file as UTF-8; try-with-resources closes the reader on success and on failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8))) {
            JSONReader jsonReader = JSONReader.of(reader);
            return jsonReader.readJSONObject();
        } catch (Throwable t) {
            // Any Throwable, IOException included, propagates unchanged without a checked
            // declaration.
            throw sneakyThrow(t);
        }
    }

    public static JSONObject parseJson(String json) {
        return JSON.parseObject(json);
    }

    public static String toJsonString(JSONObject obj) {
        return JSON.toJSONString(obj);
    }

    public static String mapToJson(Map<String,String> map) {
        return JSON.toJSONString(new JSONObject(map));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> parseStringMap(String json) {
        JSONObject obj = parseJson(json);
        // The map type is unchecked; value types are whatever toJavaObject produced.
        return obj.toJavaObject(Map.class);
    }

    public static JSONObject getObjectOr(JSONObject obj, String key, JSONObject fallback) {
        // A present key returns whatever getJSONObject gives for it; the fallback covers only
        // absence.
        if (obj.containsKey(key)) {
            JSONObject child = obj.getJSONObject(key);
            return child;
        }
        return fallback;
    }

    public static JSONArray copyArray(JSONArray array) {
        return (JSONArray) JSON.copy(array);
    }

    public static void putAllInto(JSONObject target, JSONObject source) {
        target.putAll(source);
    }

    public static DocumentContext toJsonPath(JSONObject obj) {
        // Serializes and reparses, so the returned document does not see later changes to obj.
        return PARSER.parse(obj.toString());
    }

    public static boolean isPrimitiveLike(Object obj) {
        if (obj == JSONObject.class || obj == JSONArray.class) return false;
        // Boxed wrappers such as Integer or Boolean give true, other objects such as strings give
        // false, and null throws NullPointerException.
        return PRIMITIVE_TYPES.contains(obj.getClass());
    }

    public static String formatJson(JSONObject obj, boolean jsonHtmlEscape, boolean isProduction) {
        // Production output is pretty-printed with sorted keys and development output is compact,
        // the reverse of GsonUtil.toJsonString.
        String json = isProduction
            ? JSON.toJSONString(obj, JSONWriter.Feature.MapSortField, JSONWriter.Feature.PrettyFormat)
            : JSON.toJSONString(obj);
        return jsonHtmlEscape ? TextEscaper.escape(json) : json;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so no check happens and the original throwable leaves as is; the
        // declared return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
