// Stand-in for the maker's companion library (FastNBT): NFile, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

public class NFile extends NCompound {
    private final java.io.File file;

    /** Reads the file's compound (kept as JSON text), or starts empty when the file does not exist. */
    public NFile(java.io.File file) throws java.io.IOException {
        super(new java.util.LinkedHashMap<>());
        this.file = file;
        if (file.exists()) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> read = new com.google.gson.Gson().fromJson(java.nio.file.Files.readString(file.toPath()), java.util.Map.class);
            tag.putAll(read);
        }
    }

    public float getFloat(String key) {
        return tag.get(key) instanceof Number n ? n.floatValue() : 0;
    }

    public void setFloat(String key, float value) { tag.put(key, value); }

    public void save() throws java.io.IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.writeString(file.toPath(), toString());
    }
}
