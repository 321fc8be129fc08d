package ia.command;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.jetbrains.annotations.Nullable;

/**
 * Reflection helpers for server internals whose members are obfuscated: fields and methods are
 * found by their type instead of their name. Also holds what depends on the running server
 * version (chat packet layout, resource pack format and size limit).
 */
public final class ReflectionUtil {

    /**
     * True when the server inserts its own adventure component field into the chat packet before
     * the BaseComponent[] field, which moves that field from index 1 to index 2. Set by init().
     */
    public static boolean shiftedChatFields;

    private ReflectionUtil() {
    }

    /**
     * Reads the version-dependent facts that are not fixed per version. Called once on enable.
     */
    public static void init() {
        // Paper adds "adventure$message" ahead of Spigot's "components" field; its adventure bridge
        // class is only present on Paper and its forks.
        shiftedChatFields = hasClass("io.papermc.paper.adventure.PaperAdventure");
    }

    /**
     * The resource pack format number the running server's clients expect in pack.mcmeta.
     */
    public static int getPackFormat() {
        Version version = Version.get();
        return switch (version) {
            case v1_20_6 -> 32;
            case v1_21, v1_21_1 -> 34;
            default -> throw new IllegalStateException("No resource pack format known for " + version.minecraftVersion);
        };
    }

    /**
     * The largest resource pack, in MB, the running version's client accepts to download.
     */
    public static int getMaxPackSizeMb() {
        Version version = Version.get();
        return switch (version) {
            case v1_20_6, v1_21, v1_21_1 -> 250;
            default -> throw new IllegalStateException("No resource pack size limit known for " + version.minecraftVersion);
        };
    }

    /**
     * Returns null when the class is not present, without initialising it.
     */
    public static @Nullable Class<?> findClass(String name) {
        try {
            return Class.forName(name, false, ReflectionUtil.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static boolean hasClass(String name) {
        return findClass(name) != null;
    }

    /**
     * The first field whose declared type is exactly fieldType, looking at the class first and then
     * its superclasses, in declaration order. Static fields count too. Null when there is none.
     */
    public static @Nullable Field findFieldByType(Class<?> owner, Class<?> fieldType) {
        List<Field> fields = fieldsOfType(owner, fieldType, false);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /**
     * Reads a field; target is ignored (may be null) for a static field.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Field field, @Nullable Object target) {
        try {
            return (T) field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a field, final instance fields included.
     */
    public static void setFieldValue(Field field, Object target, @Nullable Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the index-th field of type fieldType (counted as in findFieldByType) from target.
     */
    public static <T> T getField(Class<?> owner, Class<?> fieldType, Object target, int index) {
        return getFieldValue(nthField(owner, fieldType, index, false), target);
    }

    /**
     * Writes the first field of type fieldType on target.
     */
    public static void setField(Class<?> owner, Class<?> fieldType, Object target, @Nullable Object value) throws IllegalAccessException {
        nthField(owner, fieldType, 0, false).set(target, value);
    }

    /**
     * Reads the index-th static field of type fieldType, counting static fields only.
     */
    public static <T> T getStaticFieldByType(Class<?> owner, Class<?> fieldType, int index) {
        return getFieldValue(nthField(owner, fieldType, index, true), null);
    }

    /**
     * The index-th method returning exactly returnType, looking at the class first and then its
     * superclasses. Null when there is none.
     */
    public static @Nullable Method findMethodByReturnType(Class<?> owner, Class<?> returnType, int index) {
        int seen = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isSynthetic() || method.getReturnType() != returnType) {
                    continue;
                }
                if (seen++ == index) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static Field nthField(Class<?> owner, Class<?> fieldType, int index, boolean staticOnly) {
        List<Field> fields = fieldsOfType(owner, fieldType, staticOnly);
        if (index < 0 || index >= fields.size()) {
            throw new IllegalArgumentException("No " + (staticOnly ? "static " : "") + "field of type "
                    + fieldType.getName() + " with index " + index + " in " + owner.getName()
                    + " (found " + fields.size() + ")");
        }
        return fields.get(index);
    }

    /**
     * Accessible fields of exactly fieldType, the class's own first, then each superclass's.
     */
    private static List<Field> fieldsOfType(Class<?> owner, Class<?> fieldType, boolean staticOnly) {
        List<Field> found = new ArrayList<>();
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || field.getType() != fieldType) {
                    continue;
                }
                if (staticOnly && !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                found.add(field);
            }
        }
        return found;
    }
}
