/*
 * Holds a minimum amount, a maximum amount and a chance that cannot change after construction; it
 * has no item and no rolling logic.
 */
package ia.command;

public class DropRange {
    final int minAmount;
    final int maxAmount;
    final float chance;

    public DropRange(int minAmount, int maxAmount, float chance) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public float getChance() {
        return chance;
    }
}
