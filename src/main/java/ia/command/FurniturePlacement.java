/*
 * Where furniture sits, as getPlacement classifies it: ceiling, floor or wall.
 */
package ia.command;

public enum FurniturePlacement {
    CEILING,
    FLOOR,
    WALL
}
