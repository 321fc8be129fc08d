package ia.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import lonelibs.dev.lone.fastnbt.nms.Version;

/**
 * Marks the implementation of {@link #type()} for one server {@link #version()}. ConstructorFinder
 * picks the one whose version is the running server's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NmsImplementation {
    Class<?> type();

    Version version();
}
