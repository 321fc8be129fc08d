/*
 * Holds a group of asset files under a namespace name normalized by ArgUtils.normalizePath,
 * together with its JSON; the entries list starts empty and grows through addEntry, which addPath
 * and addFile both wrap.
 */
package ia.command;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lonelibs.com.alibaba.fastjson2.JSONObject;

public class AssetGroup
{
    public final String name;
    public final JSONObject json;
    public final List<AssetFile> entries;

    public AssetGroup(String namespace, JSONObject json)
    {
        this.name = ArgUtils.normalizePath(namespace);
        this.json = json;
        this.entries = new ArrayList<>();
    }

    public void addEntry(AssetFile entry)
    {
        this.entries.add(entry);
    }

    public void addPath(String logical, String filePath)
    {
        addEntry(new AssetFile(logical, filePath));
    }

    /**
     * Argument order differs from addPath: the File comes first here, while addPath takes the
     * logical path first.
     */
    public void addFile(File file, String logical)
    {
        addEntry(new AssetFile(file, logical));
    }
}
