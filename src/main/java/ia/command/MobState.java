/*
 * Animation states of a disguised mob; CUSTOM is used for the hurt tint.
 */
package ia.command;

public enum MobState
{
    CUSTOM,
    IDLE,
    ATTACK,
    WALKING,
    ;
}
