/*
 * Collects resource-pack content from several sources and writes it into one deflated zip at
 * outputPath. Callers first schedule content: classpath resources through addEntry, in-memory data
 * through addStream and its byte, text, JSON and output-stream wrappers, and disk files through
 * addFile and addAssets. Ignored extensions and suffixes filter the disk files. writeZip then
 * deletes the old output and writes bundled entries, then streams, then files, reporting progress,
 * and can mark entries and the finished file through FileProtector. The static helpers check asset
 * names against the lowercase character set listed by printAllowedCharacters.
 */
package ia.command;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import lonelibs.com.alibaba.fastjson2.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.ChatColor;
import org.jetbrains.annotations.Nullable;

public class ResourcePackZipper {
    protected final String outputPath;
    final boolean protectEntries;
    final boolean protectOutput;
    public Set<String> ignoredExtensions;
    public List<String> ignoredSuffixes;
    public HashMap<File, String> filesToZip;
    public HashMap<String, String> pathEntries;
    public HashMap<String, InputStream> streams;

    /**
     * Adds the built-in ignored extensions to the caller's set and keeps that same set, so the set
     * must be mutable and the caller sees the additions.
     */
    public ResourcePackZipper(String outputPath, Set<String> ignoredExtensions, boolean protectEntries, boolean protectOutput) {
        ignoredExtensions.add("iaentitymodel");
        ignoredExtensions.add("bbmodel");
        ignoredExtensions.add("metadata");
        ignoredExtensions.add("uuid");
        ignoredExtensions.add("vscode");
        ignoredExtensions.add("yml");
        ignoredExtensions.add("zip");
        ignoredExtensions.add("player_animations");
        ignoredExtensions.add("player_advanced_animations");
        this.ignoredExtensions = ignoredExtensions;
        this.outputPath = outputPath;
        this.protectEntries = protectEntries;
        this.protectOutput = protectOutput;
        this.filesToZip = new HashMap<>();
        this.pathEntries = new HashMap<>();
        this.streams = new HashMap<>();
    }

    /**
     * The list is created on first use, and isIgnored treats a null list as ignoring nothing.
     * Suffixes are normalized the same way as entry names, so endsWith compares like with like.
     */
    public void addIgnoredSuffix(String ignoredSuffix) {
        if (this.ignoredSuffixes == null) {
            this.ignoredSuffixes = new ArrayList<>();
        }
        this.ignoredSuffixes.add(ArgUtils.normalizePath(ignoredSuffix));
    }

    /**
     * Returns true only when the file was newly scheduled. A file already added as a stream, an
     * ignored suffix or extension, or a File or entry name already in filesToZip all give false.
     */
    public boolean addFile(File file, String entryName, boolean checkIfStreamExists) {
        entryName = ArgUtils.normalizePath(entryName);

        // A true flag lets an in-memory stream for the same entry name win over this file;
        // addAssets passes false because it checks streams itself.
        if (checkIfStreamExists && this.streams.containsKey(entryName)) {
            ConsoleLog.warn(ChatColor.AQUA + "Skipped file. Already added as stream: " + entryName);
            return false;
        }
        // The extension is the text after the last dot, so 'a/b/model.bbmodel' gives 'bbmodel' and
        // is dropped.
        if (this.isIgnored(entryName) || this.ignoredExtensions.contains(FilenameUtils.getExtension(entryName))) {
            return false;
        }
        pathEntries.remove(entryName);
        // The first file scheduled for an entry name ships: content folders come in priority order.
        if (!this.filesToZip.containsKey(file) && !this.filesToZip.containsValue(entryName)) {
            // containsValue scans every scheduled entry, so each call costs time in proportion to
            // the files already added.
            this.filesToZip.put(file, entryName);
            return true;
        }
        ConsoleLog.warn("Skipped file because already scheduled for compression: " + ArgUtils.relativePath(file));
        return false;
    }

    /**
     * Maps a classpath resource path to its entry name; writeZip loads it from this class with a
     * leading slash. A second call with the same physical path replaces the entry name.
     */
    public void addEntry(String physicalPath, String entryName) {
        this.pathEntries.put(physicalPath, entryName);
    }

    public void addStream(InputStream is, String entryName) {
        // Keyed by the entry name exactly as given. A later stream under the same name replaces
        // the earlier one, and writeZip reads each stream once.
        this.streams.put(entryName, is);
    }

    public void addBytes(byte[] buffer, String entryName) {
        this.addStream(new ByteArrayInputStream(buffer), entryName);
    }

    public void addJson(JSONObject json, String entryName) {
        // With compressJsonFiles on, FileIdentifier.removeGroups runs on the caller's own object
        // before serialization.
        if (Config.compressJsonFiles) {
            FileIdentifier.removeGroups(json);
        }
        this.addText(FastJsonUtil.toJsonString(json), entryName);
    }

    public void addText(String text, String entryName) {
        // Always UTF-8, whatever the platform charset.
        this.addBytes(text.getBytes(StandardCharsets.UTF_8), entryName);
    }

    public void addOutputStream(ByteArrayOutputStream baos, String entryName) {
        this.addBytes(baos.toByteArray(), entryName);
    }

    /**
     * Returns false when the old output cannot be deleted or its folder created, or when writing
     * fails; a failed protection step only logs. A given listener receives rising fractions and
     * ends at 1.0 on both success and write failure.
     */
    public boolean writeZip(@Nullable ProgressListener progressListener) {
        try {
            Path outputPath = ArgUtils.toPath(this.outputPath);
            Files.deleteIfExists(outputPath);
            Files.createDirectories(outputPath.getParent());
        } catch (Throwable e) {
            ConsoleLog.error("Failed to delete file or create folders for 'generated.zip'", e);
            return false;
        }
        double counter = 0;
        // Example: 2 bundled entries, 3 streams and 5 files give a total of 10, so each entry adds
        // 0.1. With protectOutput the total doubles to 20, so the loops reach only 0.5 before the
        // final jump to 1.0.
        double total = (double) (this.pathEntries.size() + this.streams.size() + this.filesToZip.size());
        if (this.protectOutput) {
            total *= 2;
        }
        // An 8 KiB buffer for disk files; bundled entries and streams use 1 KiB buffers below.
        byte[] buffer = new byte[8192];
        try (FileOutputStream fos = new FileOutputStream(outputPath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            zos.setLevel(Deflater.BEST_COMPRESSION);
            zos.setMethod(ZipOutputStream.DEFLATED);

            if (pathEntries.size() > 0) {
                byte[] bigBuffer = new byte[1024];
                for (Map.Entry<String, String> entry : pathEntries.entrySet()) {
                    counter++;
                    if (progressListener != null) {
                        progressListener.run(counter / total);
                    }
                    // Bundled resources go first, then streams, then files. ZipOutputStream
                    // rejects a repeated entry name with a ZipException, which the entry helpers
                    // catch and skip, so the first source to write a name keeps it.
                    writeBundledEntry(entry.getKey(), entry.getValue(), zos, bigBuffer);
                }
            }

            if (this.streams.size() > 0) {
                byte[] bigBuffer = new byte[1024];
                // Streams are read to their end here and are neither reset nor closed.
                for (Map.Entry<String, InputStream> entry : this.streams.entrySet()) {
                    counter++;
                    if (progressListener != null) {
                        progressListener.run(counter / total);
                    }
                    String key = entry.getKey();
                    writeStreamEntry(entry.getValue(), key, zos, bigBuffer);
                }
            }

            for (Map.Entry<File, String> entry : this.filesToZip.entrySet()) {
                counter++;
                if (progressListener != null) {
                    progressListener.run(counter / total);
                }
                writeFileEntry(entry.getKey().getAbsolutePath(), entry.getValue(), zos, buffer);
            }

            // The zip is finished and closed before protection, so FileProtector works on the
            // complete file; try-with-resources closes both streams again afterwards.
            zos.finish();
            zos.flush();
            zos.close();
            fos.flush();
            fos.close();

            try {
                if (this.protectOutput) {
                    FileProtector.protectFile(new File(this.outputPath));
                }
            } catch (Throwable e) {
                ConsoleLog.error("Error protecting resourcepack", e);
            }
            if (progressListener != null) {
                progressListener.run(1.0);
            }
            return true;
        } catch (Throwable e) {
            ConsoleLog.error("Error compressing the zip file", e);
            if (progressListener != null) {
                progressListener.run(1.0);
            }
            return false;
        }
    }

    /**
     * Returns true once any ignored suffix ends the path; for example, suffix 'b/c.png' ignores
     * 'a/b/c.png'.
     */
    private boolean isIgnored(String entryPath) {
        if (this.ignoredSuffixes == null) {
            return false;
        }
        Iterator iterator = this.ignoredSuffixes.iterator();

        String ignoredSuffix;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            ignoredSuffix = (String) iterator.next();
        } while (!entryPath.endsWith(ignoredSuffix));

        return true;
    }

    /**
     * Copies the stream into a new entry until read returns -1. A ZipException, such as a repeated
     * name, logs a warning and skips the entry, while any other IOException propagates and aborts
     * writeZip.
     */
    private void writeStreamEntry(InputStream fis, String entryName, ZipOutputStream zos, byte[] buffer) throws IOException {
        entryName = ArgUtils.normalizePath(entryName);

        ZipEntry zipEntry = new ZipEntry(entryName);

        try {
            zos.putNextEntry(zipEntry);

            try {
                int length;
                while ((length = fis.read(buffer)) >= 0) {
                    zos.write(buffer, 0, length);
                }
            } finally {
                zos.closeEntry();

                if (this.protectEntries) {
                    // Marked after closeEntry, once the entry's data is complete.
                    FileProtector.protectEntry(zipEntry);
                }
            }
        } catch (ZipException e) {
            ConsoleLog.warn("Stream compression skipped: " + e.getMessage());
        } finally {
            // Runs again after the inner close; with no open entry left, closeEntry does nothing.
            zos.closeEntry();
        }
    }

    /**
     * Unlike the stream variant, this also catches every other error, so a missing or unreadable
     * file only logs and writeZip continues.
     */
    private void writeFileEntry(String physicalFileName, String entryName, ZipOutputStream zos, byte[] buffer) throws IOException {
        entryName = ArgUtils.normalizePath(entryName);

        ZipEntry zipEntry = new ZipEntry(entryName);
        try {
            zos.putNextEntry(zipEntry);

            try (final FileInputStream fis = new FileInputStream(physicalFileName)) {
                int length;
                while ((length = fis.read(buffer)) >= 0) {
                    zos.write(buffer, 0, length);
                }
            } finally {
                zos.closeEntry();

                if (this.protectEntries) {
                    FileProtector.protectEntry(zipEntry);
                }
            }
        } catch (ZipException e) {
            ConsoleLog.warn("File compression skipped: " + e.getMessage());
        } catch (Throwable e) {
            ConsoleLog.error("File compression skipped, uncaught error", e);
        } finally {
            zos.closeEntry();
        }
    }

    /**
     * Resolves physicalFileName as an absolute classpath resource. The entry is opened before the
     * resource is looked up, so a missing resource still leaves an empty entry in the zip.
     */
    private void writeBundledEntry(String physicalFileName, String entryName, ZipOutputStream zos, byte[] buffer) throws IOException {
        entryName = ArgUtils.normalizePath(entryName);
        ZipEntry zipEntry = new ZipEntry(entryName);

        try {
            zos.putNextEntry(zipEntry);
        } catch (ZipException e) {
            ConsoleLog.warn("Bundled file compression skipped: " + e.getMessage());
            zos.closeEntry();
            return;
        } catch (Throwable t) {
            ConsoleLog.error("Bundled file compression skipped, uncaught error", t);
            zos.closeEntry();
            return;
        }
        try (final InputStream is = this.getClass().getResourceAsStream("/" + physicalFileName)) {
            if (is == null) {
                ConsoleLog.warn("Bundled file compression failed, bundled file is null.");
                zos.closeEntry();
                return;
            }
            int length;
            while ((length = is.read(buffer)) >= 0) {
                zos.write(buffer, 0, length);
            }
        } finally {
            zos.closeEntry();
            if (this.protectEntries) {
                FileProtector.protectEntry(zipEntry);
            }
        }
    }

    /**
     * Schedules every file under each folder from Core.getAllSubfolders as 'assets' plus its path
     * below that folder's parent. A stream already added under the same name wins, and names that
     * fail validation are skipped. pack.png, when found, goes in at the zip root.
     */
    public void addAssets() {
        // Compress ia_assets path
        for (File folder : Core.getAllSubfolders()) {
            Collection<File> assets = FileUtils.listFiles(folder, null, true);
            for (File asset : assets) {
                // Example: folder /x/pack/ns and file /x/pack/ns/textures/a.png give
                // 'assets/ns/textures/a.png'.
                String assetName = ArgUtils.normalizePath("assets" + asset.getAbsolutePath().replace(folder.getParentFile().getAbsolutePath(), ""));

                // Already added as stream? The stream always takes precedence.
                if (streams.containsKey(assetName)) {
                    if (assetName.startsWith("assets/minecraft/atlases/") ||
                            assetName.equals("assets/minecraft/font/default.json") ||
                            assetName.startsWith("assets/minecraft/lang/") ||
                            assetName.startsWith("assets/minecraft/blockstates/") ||
                            !assetName.startsWith("assets/minecraft/models/item/")
                    ) {
                        continue;
                    }
                    continue;
                }
                boolean valid = isValidAssetFile(assetName);
                if (valid) {
                    // false skips the stream check, which was already done above.
                    this.addFile(asset, assetName, false);
                }
            }
        }

        // Add pack.png
        File packPng = Core.findExtraFile("pack.png");
        if (packPng != null) {
            addFile(packPng, packPng.getName(), false);
        }
    }

    public static void printAllowedCharacters() {
        ConsoleLog.error("Allowed characters: _ . - abcdefghijklmnopqrstuvwxyz 1234567890");
    }

    /**
     * Any .txt outside minecraft/texts/ passes without checks. Otherwise, after a leading
     * 'assets/' is removed, the second path segment is checked as a namespace, and the path from
     * that segment on must use only allowed path characters. Unexpected errors are printed and
     * count as valid.
     */
    public static boolean isValidAssetFile(String entryName) {
        try {
            if (!entryName.contains("minecraft/texts/")
                    && entryName.endsWith(".txt")) {
                return true;
            }

            String assetPath = ArgUtils.relativePath(ArgUtils.normalizePath(entryName));
            if (assetPath.startsWith("assets/")) {
                assetPath = assetPath.substring("assets/".length());
            }

            String[] parts = assetPath.split("/");
            String realAssetPath;
            if (parts.length < 2) {
                realAssetPath = assetPath;
            } else {
                String namespace = parts[1];
                // indexOf finds the first occurrence of the segment's text, which can lie inside
                // the first segment: 'ab/b/x' gives the namespace 'b' and starts at index 1, so
                // realAssetPath is 'b/b/x'.
                realAssetPath = assetPath.substring(assetPath.indexOf(namespace));
                if (!isValidNamespace(namespace)) {
                    ConsoleLog.error("Invalid character in namespace '" + namespace + "' of file: " + ArgUtils.relativePath(entryName));
                    return false;
                }
            }

            if (isValidPath(realAssetPath)) {
                return true;
            }
            ConsoleLog.error("Invalid character in folders/name of file: " + ArgUtils.relativePath(entryName));
            return false;
        } catch (Throwable t) {
            // Because of this, a file whose check throws is still added.
            t.printStackTrace();
            return true;
        }
    }

    public static boolean isValidPath(String path) {
        for(int i = 0; i < path.length(); ++i) {
            if (!isValidPathChar(path, i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Allows '/', ':', '_', '-', '.', lowercase ASCII letters and digits; uppercase letters and
     * spaces fail.
     */
    private static boolean isValidPathChar(String path, int index) {
        char c = path.charAt(index);
        return c == '/' || c == ':' || c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.';
    }

    /**
     * The same set as path characters without '/' and ':'; an empty namespace passes.
     */
    public static boolean isValidNamespace(String namespace) {
        for(int i = 0; i < namespace.length(); ++i) {
            char c = namespace.charAt(i);
            if (c != '_' && c != '-' && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '.') {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null rather than an empty list when every character is allowed, and lists each bad
     * character once per occurrence, in order.
     */
    @Nullable
    public static List<Character> findInvalidPathChars(String path) {
        List<Character> invalidNameChars = null;

        for(int i = 0; i < path.length(); ++i) {
            char c = path.charAt(i);
            if (c != '/' && c != ':' && c != '_' && c != '-' && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '.') {
                if (invalidNameChars == null) {
                    invalidNameChars = new ArrayList<>();
                }

                invalidNameChars.add(c);
            }
        }

        return invalidNameChars;
    }

    /**
     * Like findInvalidPathChars but also rejects '.', so 'a.png' reports '.'.
     */
    @Nullable
    public static List<Character> findInvalidNameChars(String name) {
        List<Character> invalidChars = null;

        for(int i = 0; i < name.length(); ++i) {
            char c = name.charAt(i);
            if (c != '/' && c != ':' && c != '_' && c != '-' && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {
                if (invalidChars == null) {
                    invalidChars = new ArrayList<>();
                }

                invalidChars.add(c);
            }
        }

        return invalidChars;
    }
}
