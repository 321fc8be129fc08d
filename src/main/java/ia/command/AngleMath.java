/*
 * Radian angle math and small 3D helpers: a fast approximate atan2, a wrapped sum and an unsigned
 * gap of two angles, sign-bit absolute values, a heading in degrees, interpolation, clamping,
 * rotation of a three-element point about a center, and per-axis tolerance tests. Every method
 * except angleDegrees is static and keeps no state between calls, while the rotate methods change
 * the array passed in.
 */
package ia.command;

import math.fast.SpeedyMath;

public final class AngleMath {
   static final float PI_FLOAT = (float) Math.PI;
   static final float HALF_PI_FLOAT = (float) (Math.PI / 2);
   static final float NEG_HALF_PI_FLOAT = (float) (-Math.PI / 2);
   private static final int INT_ABS_MASK = Integer.MAX_VALUE;
   private static final long LONG_ABS_MASK = Long.MAX_VALUE;

   /**
    * Approximates atan with t/(1+0.28t²) when |y/x|<1 and with pi/2 - t/(t²+0.28) otherwise, then
    * shifts by pi for the quadrant using float-precision constants. For y=1, x=1: t=1, so pi/2 -
    * 1/1.28 ≈ 0.7895 against the exact 0.7854, and for y=-1, x=-1 the same value minus pi gives
    * about -2.352.
    */
   public static double atan2(double y, double x) {
      // On the vertical axis the result is pi/2 above the origin, -pi/2 below it, and 0 at the
      // origin itself.
      if (x == 0.0) {
         if (y > 0.0) {
            return (float) (Math.PI / 2);
         } else {
            return y == 0.0 ? 0.0F : (float) (-Math.PI / 2);
         }
      } else {
         double t = y / x;
         if (Math.abs(t) < 1.0) {
            t /= 1.0 + 0.28F * t * t;
            return x < 0.0 ? (y < 0.0 ? t - PI_FLOAT : t + PI_FLOAT) : t;
         } else {
            t = (float) (Math.PI / 2) - t / (t * t + 0.28F);
            return y < 0.0 ? t - PI_FLOAT : t;
         }
      }
   }

   public static double asin(double i) {
      return SpeedyMath.asin(i);
   }

   /**
    * Wraps the sum into [-pi, pi] with at most one correction, so the inputs should already lie in
    * that range; 3 + 1 = 4 becomes 4 - 2pi ≈ -2.283.
    */
   public static float addAngles(float a, float b) {
      double d = a + b;

      if (d > PI_FLOAT) {
         d = d - (PI_FLOAT * 2);
      }

      if (d < -PI_FLOAT) {
         d += (PI_FLOAT * 2);
      }

      return (float) d;
   }

   /**
    * Returns the unsigned shortest gap, in [0, pi] for angles within one turn of each other;
    * a=0.1, b=6.0 gives 5.9, which exceeds pi, so 0.1 + 2pi - 6.0 ≈ 0.383.
    */
   public static double angleDifference(double a, double b) {
      double difference = 0;
      if (b > a) {
         difference = b - a;
         if (difference > PI_FLOAT) {
            // wrap around when the gap is more than half a turn
            difference = (float) (a + (PI_FLOAT * 2) - b);
         }
      } else {
         difference = a - b;
         if (difference > PI_FLOAT) {
            difference = (float) (b + (PI_FLOAT * 2) - a);
         }
      }
      return difference;
   }

   /**
    * Clearing the sign bit also maps -0.0 to 0.0 and negative infinity to positive infinity.
    */
   public static float absFloat(float a) {
      // Java : to turn off the most significant bit of a 32-bit signed integer
      return Float.intBitsToFloat(INT_ABS_MASK & Float.floatToRawIntBits(a));
   }

   public static double absDouble(double d) {
      return Double.longBitsToDouble(LONG_ABS_MASK & Double.doubleToRawLongBits(d));
   }    

    /**
     * Uses the exact Math.atan2 and adds 360 to negative results so headings fall in [0, 360); the
     * vector (0, -1) gives -90 and then 270.
     */
    public float angleDegrees(double fromX, double fromY, double toX, double toY) {
        final double vectorX = toX - fromX;
        final double vectorY = toY - fromY;
        float a = (float) Math.toDegrees(Math.atan2(vectorY, vectorX));
        if (a < 0) {
            a += 360;
        }
        return a;
    }

   /**
    * Not clamped, so d outside [0, 1] extrapolates; start 10, end 20, d 0.25 gives 12.5.
    */
   public static double lerp(double start, double end, double d) {
      return start + d * (end - start);
   }

   /**
    * If min exceeds max the result is min.
    */
   public static float clamp(float val, float min, float max) {
      return Math.max(min, Math.min(max, val));
   }

   /**
    * Applies the YZ rotation before the XZ one; rotations do not commute, so swapping the order
    * moves the point elsewhere. A zero angle skips its step.
    */
   public static void rotateXZAndYZ(double[] point, double centerX, double centerY, double centerZ, double angleYZ, double angleXZ) {
    if (angleYZ != 0.0) {
        rotateYZ(point, centerY, centerZ, angleYZ);
    }
    if (angleXZ != 0.0) {
        rotateXZ(point, centerX, centerZ, angleXZ);
    }
   }

   /**
    * Reverse order of rotateXZAndYZ: XZ first, then YZ.
    */
   public static void rotateYZAndXZ(double[] point, double centerX, double centerY, double centerZ, double angleYZ, double angleXZ) {
    if (angleXZ != 0.0) {
        rotateXZ(point, centerX, centerZ, angleXZ);
    }
    if (angleYZ != 0.0) {
        rotateYZ(point, centerY, centerZ, angleYZ);
    }
   }

   /**
    * Changes only p[0] and p[2], so p needs at least three elements; with center 0 and pi/2, (x=1,
    * z=0) becomes (x≈0, z=1).
    */
   public static void rotateXZ(double[] p, double centerX, double centerZ, double radians) {
    double sin_theta = Math.sin(radians);
    double cos_theta = Math.cos(radians);

    p[0] -= centerX;  // Translate x
    p[2] -= centerZ;  // Translate z

    double x = p[0] * cos_theta - p[2] * sin_theta;  // Rotate x
    double z = p[0] * sin_theta + p[2] * cos_theta;  // Rotate z

    p[0] = x + centerX;  // Translate x back
    p[2] = z + centerZ;  // Translate z back
   }

   /**
    * Same scheme in the YZ plane: p[1] and p[2] change and p[0] does not.
    */
   public static void rotateYZ(double[] p, double centerY, double centerZ, double radians) {
       double sin_theta = Math.sin(radians);
       double cos_theta = Math.cos(radians);

       p[1] -= centerY;  // Translate y
       p[2] -= centerZ;  // Translate z

       double y = p[1] * cos_theta - p[2] * sin_theta;  // Rotate y
       double z = p[1] * sin_theta + p[2] * cos_theta;  // Rotate z

       p[1] = y + centerY;  // Translate y back
       p[2] = z + centerZ;  // Translate z back
   }

   /**
    * Inclusive, so a gap exactly equal to the tolerance still counts as within.
    */
   public static boolean isWithin(double entity2, double entity1, double tolerance) {
      return Math.abs(entity2 - entity1) <= tolerance;
   }

   /**
    * Tests each axis on its own rather than the straight-line distance; with tolerance 0.5, a 0.6
    * gap on x alone returns true.
    */
   public static boolean differsBeyond(double entityX1, double entityY1, double entityZ1, double entityX2, double entityY2, double entityZ2, double tolerance) {
      return !isWithin(entityX1, entityX2, tolerance) 
         || !isWithin(entityY1, entityY2, tolerance)
         || !isWithin(entityZ1, entityZ2, tolerance);
   }

}
