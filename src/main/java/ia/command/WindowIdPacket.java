/*
 * Maps SetSlotPacket's slot index onto the third integer field, index 2, of container.
 */
package ia.command;

public class WindowIdPacket extends SetSlotPacket {
    @Override
    public int getSlotIndex() {
        return container.getIntegers().read(2);
    }

    @Override
    public void setSlotIndex(int index) {
        container.getIntegers().write(2, index);
    }
}
