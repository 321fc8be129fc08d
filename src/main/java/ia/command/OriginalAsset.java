/*
 * Loads a JSON resource bundled in the plugin jar and keeps either the parsed value or the error
 * that stopped it. The constructor does not throw: a missing resource or a parse failure is stored
 * and reported through hasError and getError. load uses that to hand the asset to exactly one of
 * two callbacks. The accessors cast the parsed value to an object or an array.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONReader;

import org.jetbrains.annotations.Nullable;

public class OriginalAsset
{
    /**
     * Set only after the resource is found, so it stays null when the resource is missing.
     */
    protected String sourcePath;
    /**
     * Whatever readAny returned; null when loading failed.
     */
    protected Object data;
    @Nullable
    private Exception error = null;

    public OriginalAsset(String sourcePath)
    {
        InputStream resource = Main.getInstance().getResource(sourcePath);
        if (resource == null)
        {
            this.error = new IOException("OriginalAsset: No vanilla model file: '" + sourcePath + "'");
            return;
        }

        try
        {
            this.sourcePath = sourcePath;
            JSONReader reader = JSONReader.of(new InputStreamReader(resource, StandardCharsets.UTF_8));
            data = reader.readAny();
            reader.close();
        }
        catch (Exception exception)
        {
            error = exception;
        }
    }

    public static void load(String sourcePath, Consumer<OriginalAsset> onSuccess, Consumer<OriginalAsset> onError)
    {
        OriginalAsset originalAsset = new OriginalAsset(sourcePath);
        if (originalAsset.hasError()) onError.accept(originalAsset);
        else onSuccess.accept(originalAsset);
    }

    public String getSourcePath()
    {
        return sourcePath;
    }

    public boolean hasError()
    {
        return error != null;
    }

    @Nullable
    public Exception getError()
    {
        return error;
    }

    /**
     * The cast fails when the root value is not an array.
     */
    public JSONArray getDataArray()
    {
        return (JSONArray) data;
    }

    public JSONObject getDataObject()
    {
        // The cast fails when the root value is not an object; with a failed load the value is
        // null.
        return (JSONObject) data;
    }

    public JSONObject getChildObject(String path)
    {
        return getDataObject().getJSONObject(path);
    }

    public JSONArray getChildArray(String path)
    {
        return getDataObject().getJSONArray(path);
    }

    public JSONObject copyData()
    {
        // The copy is cast to JSONObject, so an array root fails here.
        return (JSONObject) JSON.copy(data);
    }
}
