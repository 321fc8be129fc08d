/*
 * Empty marker interface that declares no members.
 */
package ia.command;

public interface Marker2 {
}
