package ia.command;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.jetbrains.annotations.Nullable;

/**
 * Finds, among the plugin's classes, the one annotated with {@link NmsImplementation} for a type
 * and the running server version, and creates it. Null means the version is not supported.
 */
public final class ConstructorFinder {
    private static Map<Class<?>, Class<?>> implementations;

    private ConstructorFinder() {
    }

    @Nullable
    public static <T> T getImplementation(Class<T> type) {
        return getImplementation(type, false);
    }

    /**
     * A new instance through the no-argument constructor, or null. Unless silent, a missing
     * implementation is logged.
     */
    @Nullable
    public static <T> T getImplementation(Class<T> type, boolean silent) {
        Constructor<T> constructor = findConstructor(type, silent);
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            ConsoleLog.error("Failed to create the implementation of " + type.getSimpleName(), e);
            return null;
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> Constructor<T> findConstructor(Class<T> type, boolean silent, Class<?>... parameterTypes) {
        Class<?> impl = implementations().get(type);
        if (impl != null) {
            try {
                Constructor<T> constructor = (Constructor<T>) impl.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor;
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (!silent) {
            ConsoleLog.warn("No implementation of " + type.getSimpleName() + " for server version " + Version.get());
        }
        return null;
    }

    private static synchronized Map<Class<?>, Class<?>> implementations() {
        if (implementations == null) {
            Map<Class<?>, Class<?>> found = new HashMap<>();
            Version running = Version.get();
            ClassLoader loader = ConstructorFinder.class.getClassLoader();
            for (String name : classNames()) {
                try {
                    NmsImplementation impl = Class.forName(name, false, loader).getAnnotation(NmsImplementation.class);
                    if (impl != null && impl.version() == running) {
                        found.put(impl.type(), Class.forName(name, false, loader));
                    }
                } catch (Throwable ignored) {
                    // A class made for another server version may not load on this one.
                }
            }
            implementations = found;
        }
        return implementations;
    }

    /** The names of the classes in this plugin's jar, or in its class folder. */
    private static Iterable<String> classNames() {
        try {
            Path source = Path.of(ConstructorFinder.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Stream<String> paths;
            if (Files.isDirectory(source)) {
                try (Stream<Path> walk = Files.walk(source)) {
                    paths = walk.map(p -> source.relativize(p).toString().replace(File.separatorChar, '/')).toList().stream();
                }
            } else {
                try (JarFile jar = new JarFile(source.toFile())) {
                    paths = jar.stream().map(e -> e.getName()).toList().stream();
                }
            }
            return paths.filter(p -> p.endsWith(".class") && !p.contains("-"))
                    .map(p -> p.substring(0, p.length() - 6).replace('/', '.'))
                    .toList();
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the plugin's classes", e);
        }
    }
}
