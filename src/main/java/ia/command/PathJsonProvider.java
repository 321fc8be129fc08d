package ia.command;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONReader;
import lonelibs.com.jayway.jsonpath.InvalidJsonException;
import lonelibs.com.jayway.jsonpath.spi.json.AbstractJsonProvider;

/**
 * JsonPath on fastjson2 objects: documents are JSONObject/JSONArray, and every array JsonPath
 * builds is a JSONArray.
 */
public class PathJsonProvider extends AbstractJsonProvider {
    @Override
    public Object parse(String json) throws InvalidJsonException {
        try {
            return JSON.parse(json);
        } catch (Exception e) {
            throw new InvalidJsonException(e);
        }
    }

    @Override
    public Object parse(InputStream jsonStream, String charset) throws InvalidJsonException {
        try (JSONReader reader = JSONReader.of(new InputStreamReader(jsonStream, Charset.forName(charset)))) {
            return reader.readAny();
        } catch (Exception e) {
            throw new InvalidJsonException(e);
        }
    }

    @Override
    public String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    @Override
    public Object createArray() {
        return new JSONArray();
    }

    @Override
    public Object createMap() {
        return new JSONObject();
    }
}
