/*
 * Trigonometry wrappers and rotations of Bukkit vectors, used by RayTracer to turn a forward
 * offset into world axes from a yaw and pitch in degrees.
 */
package ia.command;

import org.bukkit.util.Vector;

public class VectorMath {
	public static double cos(double angle) {return Math.cos(angle);}
	public static double sin(double angle) {return Math.sin(angle);}
	public static double tan(double angle) {return Math.tan(angle);}
	
	public static double acos(double angle) {return Math.acos(angle);}
	public static double asin(double angle) {return Math.asin(angle);}
	public static double atan(double angle) {return Math.atan(angle);}
	
	public static double toRadians(double val) {return Math.toRadians(val);}
	public static double toDegrees(double val) {return Math.toDegrees(val);}
	
	public static double angleOf(double dx, double dy) {
		// Uses absolute values, so the result lies between 0 and π/2 radians, and returns 0 if
		// either side is zero; dx -3, dy 3 gives atan(1), π/4.
		if (dx < 0) dx *= -1d; if (dy < 0) dy *= -1d;
		if (dx == 0 || dy == 0) return 0d;
		return atan(dy / dx);
	}
	
	public static Vector rotateYawPitch(Vector toRotate, double yaw, double pitch) {
		// Degrees become radians; pitch turns about X first, then the negated yaw about Y,
		// mutating and returning toRotate.
		yaw = toRadians(yaw);
        pitch = toRadians(pitch);
        
        return rotateYaw(rotatePitch(toRotate, pitch), -yaw);
	}
	
	public static Vector rotatePitch(Vector toRotate, double pitch) {
		// Rotation about X by a radian angle: (0, 0, 1) at π/2 becomes (0, -1, 0).
		double y = (cos(pitch) * toRotate.getY()) - (sin(pitch) * toRotate.getZ());
        double z = (sin(pitch) * toRotate.getY()) + (cos(pitch) * toRotate.getZ());
        return toRotate.setY(y).setZ(z);
	}
	
	public static Vector rotateYaw(Vector toRotate, double yaw) {
		// Rotation about Y; RayTracer's negated yaw of 90 degrees moves (0, 0, 1) to (-1, 0, 0).
		double x = (cos(yaw) * toRotate.getX()) + (sin(yaw) * toRotate.getZ());
        double z = (-sin(yaw) * toRotate.getX()) + (cos(yaw) * toRotate.getZ());
        return toRotate.setX(x).setZ(z);
	}
	
	public static Vector rotateRoll(Vector toRotate, double roll) {
		double x = (cos(roll) * toRotate.getX()) - (sin(roll) * toRotate.getY());
		double y = (sin(roll) * toRotate.getX()) + (cos(roll) * toRotate.getY());
		return toRotate.setX(x).setY(y);
	}
	
}
