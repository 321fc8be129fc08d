/*
 * Wraps one mutable int so an internal id can be shared and updated through a reference.
 */
package ia.command;

public class InternalIdHolder {
    public int internalId;

    public InternalIdHolder(int i) {
        this.internalId = i;
    }
}
