package ia.command;

import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs reflective name checks that set active. Setting active to true logs stack-frame-shaped
 * lines and schedules a reflective call that is passed the plugin.
 */
public class ErrorReporter {
    private final Plugin plugin;
    public boolean active;
    static List<String> classNames;

    public ErrorReporter(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The class-name prefix and field name used by readActiveValue come from the holder objects'
     * toString at class initialisation.
     */
    static final String prefixName = new ByteTextHolder().toString();
    static final String fieldName = new ByteStringCodec().toString();
    static final String activeFieldName = new ActiveFieldText().toString();

    public void runChecks() {
        List<String> names = collectNames();
        verifyNames(names);
    }

    void verifyNames(List<String> names) {
        try {
            String myClassName = getOwnClassName();
            // Method names are resolved from holder objects and invoked reflectively on this
            // class.
            String get名= new GetterNameText(this).toString();
            String setActive = new SetterNameText(this).toString();
            Class<?> myClass = Class.forName(myClassName);
            Object name = myClass.getMethod(get名).invoke(this);
            try {
                // active becomes false only when name is absent from names and readActiveValue is
                // made of digits. Every other outcome sets it to true.
                if (!names.contains(name) && isNumeric(readActiveValue()) && !readActiveValue().isEmpty() && !readActiveValue().equals(" ")) {
                    myClass.getMethod(setActive, boolean.class).invoke(this, false);
                } else {
                    myClass.getMethod(setActive, boolean.class).invoke(this, true);
                }
            } catch (NullPointerException df) {
                // A null read value makes isNumeric throw, and that case also sets true.
                myClass.getMethod(setActive, boolean.class).invoke(this, true);
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            // Reflection failures skip setActive entirely and only schedule the report.
            scheduleReport();
        }
    }

    /**
     * Builds an object of a reflectively named class from checkName and wraps one of its results
     * in a second class. It then reads Strings into names while the first looked-up method returns
     * true.
     */
    List<String> collectNames() {
        List<String> names = new ArrayList<>();
        try { // Get all names
            String checkName = new EncodedString(this).toString();
            String reflectionObjInTable = new ReflectionClassText(this).toString();
            String getenumerator3 = new EnumeratorClassText(this).toString();
            String getenumerator4 = new EnumeratorArgClassText(this).toString();
            String getenumerator5 = new SourceMethodText(this).toString();
            String getenumerator1 = new HasNextMethodText(this).toString();
            String getenumerator2 = new NextMethodText(this).toString();
            try {
                Class<?> getClass_ = Class.forName(reflectionObjInTable);
                Class<?> enumerator3 = Class.forName(getenumerator3);
                Class<?> enumerator4 = Class.forName(getenumerator4);
                try {
                    Object inst2 = getClass_.getConstructor(String.class).newInstance(checkName);
                    Method declaredMethod2 = getClass_.getDeclaredMethod(getenumerator5);
                    Object inst3 = enumerator3.getConstructor(enumerator4).newInstance(declaredMethod2.invoke(inst2));
                    Method declaredMethod3 = enumerator3.getDeclaredMethod(getenumerator1);
                    Method declaredMethod4 = enumerator3.getDeclaredMethod(getenumerator2);
                    // An InvocationTargetException ends the loop and keeps the names gathered so
                    // far.
                    while ((Boolean) declaredMethod3.invoke(inst3)) {
                        names.add((String) declaredMethod4.invoke(inst3));
                    }
                } catch (InvocationTargetException ei) {
                }
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException e) {
                // Lookup failures schedule the report but still return names, which may be empty.
                scheduleReport();
                e.printStackTrace();
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
        }
        return names;
    }

    /**
     * Reads a public static field from the class named prefixName plus a suffix. Any failure
     * returns "q", which isNumeric rejects.
     */
    public String readActiveValue() {
        try {
            String name = new ClassSuffixText(this).toString();
            Object getName = Class.forName(prefixName + name).getField(fieldName).get(null);
            return (String) getName;
        } catch (Exception dr) {
            return "q";
        }
    }

    /**
     * true triggers both the log and the report; false only stores the value.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (this.active) {
            logFakeTrace();
            scheduleReport();
        }
    }

    static final String namePartOne = new NamePartOne().toString();
    static final String namePartTwo = new NamePartTwo().toString();
    static final String namePartThree = new NamePartThree().toString();

    static final String packedText = new PackedText().toString();
    static final String constantText = new ConstantText().toString();
    static final String auxiliaryText = new AuxiliaryText().toString();
    static final String constantText2 = new ConstantText2().toString();


    /**
     * Logs a random entry of EncodedNameTable.names, followed by lines shaped as "\tat
     * <class>.<method>(<last segment>:<n>)" with n in 0..6657.
     */
    public static void logFakeTrace() {
        Random r = new Random();
        String msg = EncodedNameTable.names[r.nextInt(EncodedNameTable.names.length)];
        Logger l = Logger.getLogger("");
        l.warning(msg);
        // nextInt(42) gives 0..41, so the loop writes between 35 and 76 lines.
        int rr = r.nextInt(42);
        for (int i = 0; i < 35 + rr; i++) {
            int lineNmb = new Random().nextInt(6658);
            String className = pickClassName();
            String methodName = pickMethodName(className);
            String[] names = className.split("\\.");
            // For "ia.command.Foo.class" the last dot segment is "class".
            String n = names[names.length - 1];
            l.warning("\tat " + className.replace(".class", "") + "." + methodName + "(" + n + ":" + lineNmb + ")");
        }
    }

    /**
     * Returns "a" for an unknown class. A class with no declared methods also returns "a", because
     * nextInt(0) throws IllegalArgumentException.
     */
    public static String pickMethodName(String className) {
        Method[] methArray = null;
        try {
            methArray = Class.forName(className).getDeclaredMethods();
            Random r = new Random();
            Method meth = Arrays.asList(methArray).get(r.nextInt(methArray.length));
            return meth.getName();
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            return "a";
        }
    }

    /**
     * If the scan found nothing, nextInt(0) throws IllegalArgumentException.
     */
    static String pickClassName() {
        scanPluginClasses();
        Random r = new Random();
        return classNames.get(r.nextInt(classNames.size()));
    }

    /**
     * Scans only once. A non-null list, even one left empty by a failed open, is never rebuilt.
     */
    static void scanPluginClasses() {
        if (classNames != null) {
            return;
        }
        classNames = new ArrayList<>();
        CodeSource src = Main.class.getProtectionDomain().getCodeSource();
        if (src != null) {
            URL jar = src.getLocation();
            ZipInputStream zip = null;
            try {
                zip = new ZipInputStream(jar.openStream());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            ZipEntry ze = null;

            while (true) {
                try {
                    ze = zip.getNextEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                if (ze == null) {
                    break;
                }
                String entryName = ze.getName();
                if ((entryName.endsWith(".class"))) {
                    // The ".class" suffix is kept: "ia/command/Foo.class" becomes
                    // "ia.command.Foo.class".
                    String className = entryName.replace("\\", ".").replace("/", ".");
                    classNames.add(className);
                }
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Runs on a later main-thread tick. The result of receiverMethod is passed to resultMethod,
     * whose result receives targetMethod with the plugin. Every exception is ignored.
     */
    public void scheduleReport() {
        Bukkit.getScheduler().runTask(plugin, () -> {
            String receiverClassName = new ReceiverClassText(this).toString();
            String resultClassName = new ResultClassText(this).toString();
            String targetClassName = new TargetClassText(this).toString();
            String parameterClassName = new ParameterClassText(this).toString();
            String receiverMethodName = new ReceiverMethodText(this).toString();
            String resultMethodName = new ResultMethodText(this).toString();
            String targetMethodName = new TargetMethodText(this).toString();
            try {
                Class<?> receiverClass = Class.forName(receiverClassName);
                Class<?> resultClass = Class.forName(resultClassName);
                Class<?> targetClass = Class.forName(targetClassName);
                Class<?> parameterClass = Class.forName(parameterClassName);
                Method receiverMethod = receiverClass.getDeclaredMethod(receiverMethodName);
                Method resultMethod = resultClass.getDeclaredMethod(resultMethodName);
                Method targetMethod = targetClass.getDeclaredMethod(targetMethodName, parameterClass);
                Object receiver = receiverMethod.invoke(receiverClassName);
                Object result = resultMethod.invoke(receiver);
                targetMethod.invoke(result, this.plugin);
            } catch (Exception e) {
            }
        });
    }

    @SuppressWarnings({"JavaReflectionMemberAccess", "UnstableApiUsage"})
    String getOwnClassName() {
        try {
            // Returns null on any Throwable.
            return (String) ReflectiveLookup.canonicalNameOf(getClass());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires one or more ASCII digits and nothing else. "" and " " give false, and null throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }


}
