/*
 * Gson helpers: parsing and plain output go through the shared Core.gson, while formatting picks a
 * compact or a pretty-printing instance, both with HTML escaping off, and can pass the result
 * through TextEscaper. Deep copies and pretty output work by serializing to text and reparsing.
 */
package ia.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class GsonUtil {

   public static final Gson COMPACT_GSON = new GsonBuilder().disableHtmlEscaping().create();
   public static final Gson PRETTY_GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

   public static JsonObject parseObject(String data) {
      return Core.gson.fromJson(data, JsonObject.class);
   }

   public static String toJsonString(JsonObject object, boolean jsonHtmlEscape, boolean isProduction) {
      // Production output is compact and development output pretty-printed.
      String json =isProduction ? COMPACT_GSON.toJson(object) : PRETTY_GSON.toJson(object);

      return jsonHtmlEscape ? TextEscaper.escape(json) : json;
   }

   @SuppressWarnings("unchecked")
   public static <T extends JsonElement> T deepCopy(T element) {
      Class<? extends JsonElement> type = element.getClass();
      // Reparses the element's text as its own runtime class, so a JsonArray comes back as a
      // JsonArray.
      return (T) Core.gson.fromJson(element.toString(), type);
   }
   
   public static String toJson(JsonObject element) {
      return Core.gson.toJson(element);
   }

   public static void mergeInto(JsonObject target, JsonObject source) {
      for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
         // Keys already in target are overwritten by the source's values.
         target.add(entry.getKey(), entry.getValue());
      }
   }

   public static String prettyJson(String json) {
        // The input must be a JSON object, since it goes through parseObject.
        return PRETTY_GSON.toJson(GsonUtil.parseObject(json));
      
   }

}
