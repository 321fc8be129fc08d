package ia.command;

import dev.lone.LoneLibs.data.FastBytesOutStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * One file holding many entries keyed by string. Each entry is stored as its key, the length of its
 * payload and the payload written by writeData. Loaded entries are kept in cache until unloaded.
 */
public abstract class RegionFile<T>
{
    public final Map<String, T> cache = new ConcurrentHashMap<>();
    public final File file;
    /**
     * Key to {offset, length} of each payload on disk. Read on first use, dropped by close.
     */
    @Nullable
    private Map<String, long[]> index;

    public RegionFile(File file) throws IOException
    {
        this.file = file;
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
    }

    protected abstract boolean shouldSave(Object data);

    protected abstract OutputStream writeData(FastBytesOutStream bytes, Object data) throws IOException;

    protected abstract Object deserialize(InputStream raw, int compressedSize) throws IOException;

    private synchronized Map<String, long[]> index() throws IOException
    {
        if (index == null)
        {
            index = new HashMap<>();
            if (file.exists())
            {
                try (RandomAccessFile in = new RandomAccessFile(file, "r"))
                {
                    while (in.getFilePointer() < in.length())
                    {
                        String key = in.readUTF();
                        int length = in.readInt();
                        index.put(key, new long[]{in.getFilePointer(), length});
                        in.seek(in.getFilePointer() + length);
                    }
                }
            }
        }
        return index;
    }

    @Nullable
    private synchronized byte[] readRaw(String key) throws IOException
    {
        long[] pos = index().get(key);
        if (pos == null)
            return null;
        byte[] bytes = new byte[(int) pos[1]];
        try (RandomAccessFile in = new RandomAccessFile(file, "r"))
        {
            in.seek(pos[0]);
            in.readFully(bytes);
        }
        return bytes;
    }

    @Nullable
    public T getLoaded(String key)
    {
        return cache.get(key);
    }

    /**
     * Null when the file holds no entry for the key.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public T load(String key) throws IOException
    {
        T loaded = cache.get(key);
        if (loaded != null)
            return loaded;
        byte[] bytes = readRaw(key);
        if (bytes == null)
            return null;
        loaded = (T) deserialize(new ByteArrayInputStream(bytes), bytes.length);
        cache.put(key, loaded);
        return loaded;
    }

    public T loadOrCreate(String key, Function<String, T> creator) throws IOException
    {
        T loaded = load(key);
        if (loaded == null)
        {
            loaded = creator.apply(key);
            cache.put(key, loaded);
        }
        return loaded;
    }

    /**
     * Writes every cached entry that shouldSave accepts and keeps the stored entries that are not
     * cached. Cached entries that shouldSave refuses are left out of the file.
     */
    public synchronized void save(boolean unloadAll, boolean close) throws IOException
    {
        Map<String, byte[]> payloads = new LinkedHashMap<>();
        for (String key : index().keySet())
        {
            if (!cache.containsKey(key))
                payloads.put(key, readRaw(key));
        }
        for (Map.Entry<String, T> entry : cache.entrySet())
        {
            if (!shouldSave(entry.getValue()))
                continue;
            FastBytesOutStream bytes = new FastBytesOutStream();
            writeData(bytes, entry.getValue()).close();
            payloads.put(entry.getKey(), bytes.toByteArray());
        }

        File temp = new File(file.getPath() + ".tmp");
        try (RandomAccessFile out = new RandomAccessFile(temp, "rw"))
        {
            out.setLength(0);
            for (Map.Entry<String, byte[]> entry : payloads.entrySet())
            {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        index = null;

        if (unloadAll)
            cache.clear();
        if (close)
            close();
    }

    public void unload(String key)
    {
        cache.remove(key);
    }

    /**
     * Holds no open handle, so repeated calls are harmless and the file is read again on next use.
     */
    public synchronized void close()
    {
        index = null;
    }
}
