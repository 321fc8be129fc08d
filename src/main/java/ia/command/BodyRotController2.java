/*
 * Supplies controllers with yaw arithmetic: rotateTowards caps each turn and uses wrapDegrees,
 * which maps any angle difference into the range from -180 up to but not including 180.
 */
package ia.command;

public interface BodyRotController2 extends EntityBindable {

    default float rotateTowards(float currentAngle, float targetAngle, float maxRotationSpeed) {

        float difference = wrapDegrees(targetAngle - currentAngle);
        if (difference > maxRotationSpeed) {
            difference = maxRotationSpeed;
        }
        if (difference < -maxRotationSpeed) {
            difference = -maxRotationSpeed;
        }

        // Turning from 350 toward 10 with a cap of 10: wrapDegrees(-340) is 20, capped to 10,
        // giving 360, which is returned as is because only values above 360 wrap.
        float rotatedAngle = currentAngle + difference;
        if (rotatedAngle < 0.0f) {
            rotatedAngle += 360.0f;
        } else if (rotatedAngle > 360.0f) {
            rotatedAngle -= 360.0f;
        }
        return rotatedAngle;
    }

    static float wrapDegrees(float degree) {
        float f = degree % 360.0f;
        if ((double) f >= 180.0) {
            f -= 360.0f;
        }
        if ((double) f < -180.0) {
            f += 360.0f;
        }
        return f;
    }


}
