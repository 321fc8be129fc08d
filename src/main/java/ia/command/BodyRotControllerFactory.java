/*
 * Creates body controllers through a float constructor that ConstructorFinder finds once and that
 * is then cached in a static field for later calls.
 */
package ia.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BodyRotControllerFactory {

    static Constructor<BodyRotController2> bodyRotConstructor;

    public static BodyRotController2 create( float rotationSpeed ) {

        if ( bodyRotConstructor == null ) {
            bodyRotConstructor = ConstructorFinder.findConstructor(BodyRotController2.class, false, new Class[]{ float.class } );
            // A missing constructor throws, while a failure inside newInstance is logged and
            // yields null, so callers must handle both outcomes.
            if ( bodyRotConstructor == null ) {
                throw new RuntimeException( "Failed to get constructor for the body controller." );
            }
        }

        try {
            return bodyRotConstructor.newInstance( rotationSpeed );
        }
        catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            ConsoleLog.error( "Error finding constructor for IBodyRotController", e );
            return null;
        }
    }
}
