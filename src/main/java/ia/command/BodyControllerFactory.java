/*
 * Creates body rotation controllers reflectively, looking up a constructor that takes (double,
 * float, float) through ConstructorFinder once and caching it in a static field for later calls.
 */
package ia.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BodyControllerFactory {
	
	static Constructor<BodyRotController> constructor;
	
	public static BodyRotController createBodyController(double minusHeight, float maxAngle, float speedModifier) {
		if (constructor == null) {
			constructor = ConstructorFinder.findConstructor(BodyRotController.class, false, new Class[]{double.class, float.class, float.class}); 
			// A missing constructor is a hard failure, while a failure to invoke it is logged and
			// turns into a null return.
			if (constructor == null)
				throw new RuntimeException("Failed to get constructor for the body controller.");
		}
		try {
			return constructor.newInstance(minusHeight, maxAngle, speedModifier);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			ConsoleLog.error("Error finding constructor for IBodyRotController", e);
			return null;
		}
	}
}
