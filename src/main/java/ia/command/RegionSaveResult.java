/*
 * Outcome of saveAndUnload: whole region saved and closed, or only expired chunks.
 */
package ia.command;

public enum RegionSaveResult {

    SAVED,
    SAVED_CHUNK

}
