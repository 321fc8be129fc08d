/*
 * Reads and writes the per-chunk Chunk2 records for RegionFile, each as a gzip-compressed
 * protostuff message. The Object-typed overrides cast to Chunk2 and forward to the typed readData,
 * writeData and shouldSave. When Config.removeUnusedPalettesOnSave is set, shouldSave also prunes
 * palette entries that no block uses, so the check changes what gets written.
 */
package ia.command;

import dev.lone.LoneLibs.data.FastBytesOutStream;

import ia.sh.io.protostuff.CodedInput;
import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.ProtostuffOutput;
import ia.sh.io.protostuff.Schema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.Nullable;

public class RegionStorage extends RegionFile<Chunk2>
{
    public RegionStorage( File file ) throws IOException
    {
        super( file );
    }

    /**
     * Merges the stream into message through schema with no size limit; checkLastTagWas(0) then
     * throws unless decoding ended because the input ran out.
     */
    static <T extends Message<T>> void mergeMessage(InputStream input, T message, Schema<T> schema) throws IOException
    {
        final CodedInput codedInput = new CodedInput(input, true);

        codedInput.setSizeLimit(Integer.MAX_VALUE);
        schema.mergeFrom(codedInput, message);
        codedInput.checkLastTagWas(0);
    }
    public static <T extends Message<T>> void readMessage(InputStream input, T message) throws IOException
    {
        mergeMessage(input, message, message.cachedSchema());
    }

    protected Chunk2 readData( InputStream raw, int compressedSize ) throws IOException
    {
        try ( @Nullable GZIPInputStream gzip = new GZIPInputStream( raw ) )
        {
            Chunk2 chunk = Chunk2.createDefault();

            readMessage(gzip, chunk);

            gzip.close();
            return chunk;
        }
    }

    protected GZIPOutputStream writeData( FastBytesOutStream bytes, Chunk2 chunk2 ) throws IOException
    {
        // The gzip stream is returned without finish or close. LinkedBuffer.writeTo pushes the
        // bytes still held in the 16 KiB buffer into it before it is returned.
        GZIPOutputStream gzip = new GZIPOutputStream( bytes );

        final LinkedBuffer buffer = LinkedBuffer.allocate(16 * 1024);
        final ProtostuffOutput output = new ProtostuffOutput(buffer, gzip);

        Chunk2.SCHEMA.writeTo(output, chunk2);
        LinkedBuffer.writeTo( gzip, buffer );

        return gzip;
    }

    protected boolean shouldSave( Chunk2 chunk )
    {
        // Chunks whose block map is null or empty are not saved, and pruning is not reached for
        // them.
        if ( chunk.getBlocks() == null || chunk.getBlocks().size() == 0 )
            return false;

        if ( Config.removeUnusedPalettesOnSave )
            pruneUnusedRegions(chunk);

        return true;
    }

    private void pruneUnusedRegions(Chunk2 chunk)
    {
        Palette palette = chunk.getBlocksPalette();
        if (palette == null || palette.getData() == null)
            return;

        // Example: blocks using ids 0 and 2 against palette keys 0, 1 and 2 leave only keys 0 and
        // 2 after pruning.
        List<Integer> indexUsages = new ArrayList<>();
        for ( Map.Entry<String, Block2> entry : chunk.getBlocks().entrySet() )
        {
            indexUsages.add( entry.getValue().getBlockId() );
        }
        if ( indexUsages.size() <= 0 )
            return;

        //remove unused
        Iterator<Map.Entry<Integer, String>> it = palette.getData().entrySet().iterator();
        while ( it.hasNext() )
        {
            Map.Entry<Integer, String> entry = it.next();

            // Removal goes through the iterator, so the palette map can shrink during the loop
            // without a ConcurrentModificationException.
            if ( !indexUsages.contains(entry.getKey()) )
                it.remove();
        }
    }

    @Override
    protected boolean shouldSave(Object chunk)
    {
        return this.shouldSave((Chunk2)chunk);
    }

    @Override
    protected OutputStream writeData(FastBytesOutStream bytes, Object data) throws IOException
    {
        return this.writeData(bytes, (Chunk2)data);
    }

    @Override
    protected Object deserialize(InputStream raw, int compressedSize) throws IOException
    {
        return this.readData(raw, compressedSize);
    }
}
