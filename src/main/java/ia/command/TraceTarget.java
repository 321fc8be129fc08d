/*
 * Chooses what RayTracer.trace stops at: an entity, a block, or either.
 */
package ia.command;

public enum TraceTarget {
	ENTITY_AND_BLOCK,
	ENTITY,
	BLOCK
}
