/*
 * Persists the set of chunk keys recorded by markFixed to a gzip-compressed protostuff file named
 * fixed_glitched_blocks.pregion, inside the folder given to the constructor. load reads that file
 * into chunkData. markFixed and isFixed extend and query the set, and save writes the whole set
 * back once dirty is set. load has to run first: until it assigns chunkData, markFixed does
 * nothing and isFixed answers false. load and save both return at once when
 * Config.fixGlitchedBlocksEnabled is off.
 */
package ia.command;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Chunk;
import org.jetbrains.annotations.Nullable;

public class ChunkMetaStore
{
    /**
     * Initial size in bytes of the LinkedBuffer that stages protostuff output in save: 8 * 1024 =
     * 8192.
     */
    private static final int bufferSize = 8 * 1024;
    private FixedGlitchedChunks chunkData;
    private File file;
    /**
     * Set by markFixed once a chunk key is added; save returns without writing while it is false.
     */
    private final AtomicBoolean dirty = new AtomicBoolean();
    private final Lock writeLock;
    /**
     * Folder passed to the constructor; the cache file inside it is resolved only when load runs.
     */
    private final File dataFolder;

    public ChunkMetaStore(File file)
    {
        this.dataFolder = file;
        this.writeLock = new ReentrantReadWriteLock().writeLock();
    }

    void load()
    {
        if (!Config.fixGlitchedBlocksEnabled )
            return;

        file = new File(dataFolder, "fixed_glitched_blocks.pregion");
        if (file.exists())
        {
            try
            {
                // File size is compared in whole KiB. A 262144-byte file gives 262144 / 1024 = 256
                // and is deleted, while a 262143-byte file gives 255 and is read.
                if ( file.exists() && file.length() / 1024 >= 256 )
                {
                    if ( file.delete() )
                    {
                        ConsoleLog.info("Cleaned up fixed_glitched_blocks.nbt file (size > 512KB)");
                        // the oversized file is gone, start with an empty cache
                        chunkData = FixedGlitchedChunks.newInitialized();
                        return;
                    }
                    else
                        ConsoleLog.warn("Failed to clean up fixed_glitched_blocks.nbt file (size > 512KB)");
                }

                // A fresh set is created before reading so the message is merged into an empty
                // instance; closing the gzip stream at the end of the try block also closes the
                // file stream under it.
                try ( @Nullable GZIPInputStream gzip = new GZIPInputStream( new FileInputStream( file ) ) )
                {
                    chunkData = FixedGlitchedChunks.newInitialized();
                    RegionStorage.readMessage(gzip, chunkData);
                }
            }
            catch ( Exception e )
            {
                // Any failure while checking, deleting or reading lands here; deleting the file
                // means the next load finds no file and starts from an empty set.
                if ( file.delete() )
                {
                    ConsoleLog.error( "Error loading world '" + file.getName() + "' file. Regenerated: " + file.getAbsoluteFile() );
                }
                else
                {
                    ConsoleLog.error( "Error loading file, also failed to delete it. Stop the server and try to delete the file manually: " + file.getAbsolutePath(), e );
                }
            }
        }
        else
        {
            chunkData = FixedGlitchedChunks.newInitialized();
        }
    }

    void save()
    {
        if ( !Config.fixGlitchedBlocksEnabled )
            return;

        if ( !dirty.get() )
            return;

        try
        {
            writeLock.lock();

            Scheduler.runAsync( () ->
            {
                try
                {
                    // Parent directories and the file are created if absent;
                    // FileAlreadyExistsException is ignored in case the file appears between the
                    // exists check and createFile.
                    if ( !file.exists() )
                    {
                        Files.createDirectories(file.getParentFile().toPath());
                        try
                        {
                            Files.createFile(file.toPath());
                        } catch ( FileAlreadyExistsException ignored ) { }
                    }

                    // Opening a FileOutputStream on the file truncates it, so each save replaces
                    // the whole content with the current set.
                    GZIPOutputStream output = new GZIPOutputStream( new FileOutputStream( file ) );

                    final LinkedBuffer buffer = LinkedBuffer.allocate( bufferSize );
                    final ProtostuffOutput protostuff_output = new ProtostuffOutput( buffer, output );

                    // The schema serialises chunkData through the buffer. LinkedBuffer.writeTo
                    // then pushes whatever the buffer still holds into the gzip stream, and finish
                    // writes the gzip trailer before close.
                    FixedGlitchedChunks.SCHEMA.writeTo( protostuff_output, chunkData );
                    LinkedBuffer.writeTo( output, buffer );

                    output.finish();
                    output.close();
                } catch ( IOException e )
                {
                    ConsoleLog.error( "Error saving 'already fixed glitched blocks' chunks cache, please try to delete the file: " + file.getAbsolutePath(), e );
                }
            } );
        }
        finally
        {
            writeLock.unlock();
        }
    }

    /**
     * Chunks are keyed by BlockDataStore.chunkKeyOf. This does nothing until load has set chunkData.
     */
    public void markFixed( Chunk chunk )
    {
        if ( chunkData != null )
        {
            chunkData.addChunk(BlockDataStore.chunkKeyOf(chunk));
            dirty.set(true);
        }
    }

    public boolean isFixed( Chunk chunk )
    {
        if ( chunkData == null )
            return false;
        // A chunk counts as fixed only if its exact chunkKeyOf key was added by markFixed or read
        // in by load.
        return chunkData.getChunks().contains(BlockDataStore.chunkKeyOf(chunk));
    }
}
