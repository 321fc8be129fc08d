/*
 * Checks, on an IntegrityEvent, whether the running plugin jar appears altered, and counts failed
 * checks in a persisted store. Loader objects in the field initializers and the constructor supply
 * the blocked names, the required content patterns, the counter key and the limit. register opens
 * the store and subscribes the listener. checkIntegrity tests the jar name, every jar entry and
 * two reflective lookups. Past the limit it cancels the event and may write made-up log lines
 * through logNoise. The class-name helpers feed those lines from the jar's own entries.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Listener for IntegrityEvent. It also writes a fake stack trace made from real class and method
 * names in the jar.
 */
public class PluginIntegrityChecker implements Listener {
    // Looks for signs of a modified plugin jar. Each detection raises a stored counter,
    // and once the counter passes a limit the checked event is cancelled.

    ConfigAccessor dataStore;

    /**
     * Field initializers, including lowerMarker and jarNamePattern further down, run before this
     * body. The two lists are static and shared, so each construction appends to them.
     */
    public PluginIntegrityChecker() {
        blockedClassNames.add((String) new BlockedClassNameLoader(this).load());
        blockedContentPatterns.add((String) new FirstPatternLoader(this).load());
        blockedContentPatterns.add((String) new SecondPatternLoader(this).load());
        counterKey = new CounterKeyLoader(this).load();
        maxCountText = new ReflectLoaderA(this).load();
    }

    static List<String> blockedClassNames = new ArrayList<>();
    static List<String> blockedContentPatterns = new ArrayList<>();
    static List<String> allClassNames;
    Object dataStoreKey = new ReflectLoaderC(this).load();
    Object contentMarker = new ReflectLoaderD(this).load();
    Object classFileSuffix = new ReflectLoaderE(this).load();

    public void register() {

        // register must run before any IntegrityEvent arrives, because checkIntegrity reads and
        // writes dataStore without a null check.
        dataStore = new ConfigAccessor(Main.getInstance(), true, (String) dataStoreKey, true, true, false);

        EventBus.register(this, Main.getInstance());
    }

    @EventHandler
    void checkIntegrity(IntegrityEvent event) {
        // A file name that matches the pattern is treated as corrupted at once, and the jar and
        // reflection checks are skipped.
        boolean corrupted = Main.getInstance().getFile().getName().toLowerCase(Locale.ENGLISH).matches((String) jarNamePattern);
        if (!corrupted) {
            CodeSource cl = Main.class.getProtectionDomain().getCodeSource();
            // Without a code source the check returns early, leaving the counter untouched and the
            // fields not nulled.
            if (cl == null) {
                return;
            }
            URL jar = cl.getLocation();
            ZipInputStream zip;
            try {
                zip = new ZipInputStream(jar.openStream());
                // The label lets a match inside the inner loops end the whole jar scan at once.
                main:
                while (!corrupted) {
                    ZipEntry ze = zip.getNextEntry();
                    if (ze == null) {
                        break;
                    }

                    String entryName = ze.getName();

                    if (entryName.endsWith(".json") || entryName.endsWith(".yml")) {
                        continue;
                    }

                    for (String blockedClassName : blockedClassNames) {
                        // Entry names are lowercased, so only blocked names written in lower case
                        // can match.
                        if (entryName.toLowerCase().endsWith(blockedClassName + ".class")) {
                            corrupted = true;
                            break main;
                        }
                    }

                    if (entryName.endsWith((String) classFileSuffix)) {
                        // The Scanner reads only the current entry, because the zip stream reports
                        // end of data at the entry boundary. Closing the Scanner would close the
                        // zip stream as well. Line breaks are dropped when the lines are joined.
                        Scanner scanner = new Scanner(zip);
                        StringBuilder sb = new StringBuilder();
                        while (scanner.hasNextLine()) sb.append(scanner.nextLine());

                        String s = sb.toString().toLowerCase();
                        // contentMarker is compared as given against lowercased text, so it
                        // matches only if it is itself lower case; lowerMarker is lowercased
                        // first.
                        if (s.contains((CharSequence) contentMarker) || s.contains(((String) lowerMarker).toLowerCase())) {
                            corrupted = true;
                            break;
                        }

                        // every one of these patterns has to be present
                        s = sb.toString();
                        for (String requiredSignature : blockedContentPatterns) {
                            if (!s.contains(requiredSignature)) {
                                corrupted = true;
                                break main;
                            }
                        }

                    }

                }
            } catch (IOException ignored) {
            }

            // Loading the named class and finding the named public field on Main must both
            // succeed. A missing class or field marks the jar corrupted, while any other exception
            // is ignored.
            try {
                Object clPrefix = new ClassLoaderHelper(this).create();
                Object clSuffix = new ClassNameSuffixLoader(this).load();
                Class.forName((String) clPrefix + (String) clSuffix);

                Object field = new ReflectLoaderB(this).load();
                Main.class.getField((String) field);
            } catch (NoSuchFieldException | ClassNotFoundException exception) {
                corrupted = true;
            } catch (Exception ignored) {
            }
        }

        if (corrupted) {
            // Each failed check adds one to the stored counter and saves it immediately, so the
            // count survives restarts.
            dataStore.set(String.valueOf(counterKey), dataStore.getIntOr((String) counterKey, 0) + 1);
            dataStore.save();

            // The count must exceed the limit. For example, with a limit of 3 the fourth failure
            // cancels the event. A limit that isn't an integer makes parseInt throw.
            if (dataStore.getInt((String) counterKey) > Integer.parseInt((String) maxCountText)) {
                event.setCancelled(true);

                double crash = Math.random() * 100.0D;
                // This happens on roughly one in five cancellations.
                if (crash > 80) {
                    logNoise();
                }
            }
        } else {
            dataStore.remove("a");
            dataStore.save();
        }

        if (dataStore.contains((String) counterKey) && dataStore.getIntOr((String) counterKey, 0) > 0) {
            dataStore.save();
        }

        // After one check the instance is single-use: its store and both shared lists are null.
        dataStore = null;
        blockedClassNames = null;
        blockedContentPatterns = null;
    }

    /**
     * Writes one message picked from the name table, then 10 to 39 lines shaped like stack frames
     * built from jar class names and method names, all to the root logger.
     */
    public static void logNoise() {
        Random r = new Random();

        String[] messages = EncodedNameTable.names;
        Logger log = Logger.getLogger("");
        log.warning(messages[r.nextInt(messages.length)]);

        int lines = r.nextInt(30); // 10 to 39 lines in total
        for (int i = 0; i < (10 + lines); i++) {
            String className = pickRandomClassName();
            String methodName = pickRandomMethodName(className);
            String[] javaPath = className.split("\\.");
            String lastPart = javaPath[javaPath.length - 1];
            String mainPackageClass = className.replace((CharSequence) packagePrefix, "");
            // The fake line number falls in 0..9563.
            int number = new Random().nextInt(9564);
            log.warning("\t" + logPrefix + " " + mainPackageClass + "." + methodName + "(" + lastPart + ":" + number + ")");
        }
    }

    /**
     * Class.forName also initializes the class. The method returns "a" when the class can't be
     * found or has no declared methods, because nextInt(0) throws IllegalArgumentException.
     */
    public static String pickRandomMethodName(String FCL) {
        Class<?> clazz = null;

        try {
            clazz = Class.forName(FCL);

            Method[] methods = clazz.getDeclaredMethods();
            List<Method> MethodsList = Arrays.asList(methods);
            Method RandomMethod = MethodsList.get(new Random().nextInt(methods.length));
            return RandomMethod.getName();

        } catch (ClassNotFoundException | IllegalArgumentException ignored) {
        }
        return "a";
    }

    static String pickRandomClassName() {
        loadClassNames();
        // An empty name list makes nextInt(0) throw here.
        return allClassNames.get(new Random().nextInt(allClassNames.size()));
    }

    /**
     * The list is built once and then cached, even if it is empty (no code source) or incomplete
     * (an IOException partway through).
     */
    static void loadClassNames() {
        if (allClassNames != null) {
            return;
        }
        allClassNames = new ArrayList<>();

        CodeSource cl = Main.class.getProtectionDomain().getCodeSource();
        if (cl != null) {
            URL jar = cl.getLocation();
            ZipInputStream zip = null;
            try {
                zip = new ZipInputStream(jar.openStream());


                while (true) {
                    ZipEntry ze = zip.getNextEntry();
                    if (ze == null)
                        break;

                    String entryName = ze.getName();

                    if (entryName.endsWith(".class")) {
                        // Path separators become dots and the ".class" ending stays, so the names
                        // end in "class".
                        entryName = entryName.replace("\\", ".").replace("/", ".");
                        allClassNames.add(entryName);

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static fields initialize in textual order when the class loads.
     */
    static Object logPrefix = new ReflectLoaderF().load();
    static Object packagePrefix = new ReflectLoaderG().load();
    static final Object decodedName = new NameDecoderH().toString();
    static final Object namePartTwo = new NamePartTwo().toString();
    static final Object namePartThree = new NamePartThree().toString();
    static final Object namePartFour = new NamePartFour().toString();
    static final Object namePartFive = new NamePartFive().toString();
    static final Object namePartSix = new NamePartSix().toString();
    static final Object namePartSeven = new NamePartSeven().toString();
    Object lowerMarker = new LowerMarkerLoader(this).load();
    Object jarNamePattern = new JarNamePatternLoader(this).load();
    Object counterKey;
    Object maxCountText;
}
