/*
 * Describes one possible item drop: an amount range, a chance given as a percentage, and whether
 * fortune applies. rollChance decides whether the drop happens. generateItemStack then clones the
 * stored stack and gives it a random amount, which depends on the tool's fortune level unless
 * ignoreFortune is set.
 */
package ia.command;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Drop {
    ItemStack itemStack;
    @Nullable
    CustomItem customItem;
    final int minAmount;
    final int maxAmount;
    final float chance;
    final boolean ignoreFortune;
    final boolean guaranteed;

    /**
     * Leaves itemStack null until setItemStack is called, and generateItemStack dereferences it.
     */
    public Drop(int minAmount, int maxAmount, float chance, boolean ignoreFortune) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
        this.ignoreFortune = ignoreFortune;
        // A chance of 100 or more skips the random roll.
        guaranteed = chance >= 100.0f;
    }

    public <T extends ItemStack> Drop(T stack, int minAmount, int maxAmount, float chance, boolean ignoreFortune) {
        this.itemStack = stack;
        if (stack instanceof CustomItem) {
            this.customItem = (CustomItem) stack;
        }

        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
        this.ignoreFortune = ignoreFortune;
        guaranteed = chance >= 100.0f;
    }

    public void setItemStack(@NotNull ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public @NotNull ItemStack getItemStack() {
        return itemStack;
    }

    public @NotNull ItemStack getRolledItemStack(boolean forceNewItem) {
        return generateItemStack(null, forceNewItem);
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

    public @Nullable CustomItem getCustomItem() {
        return customItem;
    }

    public boolean hasCustomItem() {
        return customItem != null;
    }

    public boolean isGuaranteed() {
        return guaranteed;
    }

    public boolean rollChance() {
        if (!guaranteed) {
            // Passes when a draw in [0, 100) is not above chance, so a chance of 25 passes about a
            // quarter of the time.
            return !(Math.random() * 100.0d > chance);
        } else {
            return true;
        }
    }

    public ItemStack generateItemStack(@Nullable ItemStack itemStack, boolean forceNewItem) {
        // Without forceNewItem, the stored stack itself is returned and its amount is left
        // unchanged.
        if (forceNewItem) {
            ItemStack itemStack2 = this.itemStack.clone();
            // The passed stack is used as the tool, so the null from getRolledItemStack means no
            // fortune.
            itemStack2.setAmount(calculateAmount(itemStack, minAmount, maxAmount));
            return itemStack2;
        } else {
            return this.itemStack;
        }
    }

    public static int randomAmount(int fortuneLevel, int min, int max) {
        int amount;
        Random random = new Random();
        if (fortuneLevel < 1) {
            // Uniform in [min, max]; for example, min 1 and max 3 gives 1, 2 or 3.
            amount = random.nextInt((max - min + 1)) + min;
        } else {
            // roll runs from -1 to fortuneLevel and is clamped to 0. With fortune 2, min 1 and max
            // 3, min*(roll+1) is 1 to 3 and nextInt(4) adds 0 to 3, giving 1 to 6.
            int roll = random.nextInt(fortuneLevel + 2) - 1;

            if (roll < 0) {
                roll = (0);
            }

            amount = (min * (roll + 1)) + random.nextInt(max - min + 2);
        }
        return amount;
    }

    public int calculateAmount(@Nullable ItemStack tool, int min, int max) {
        // Stays -1, which means no fortune, when ignoreFortune is set or the tool is null or air.
        int fortuneLevel = -1;

        if (!ignoreFortune && tool != null && tool.getType() != Material.AIR) {
            fortuneLevel = EmptySlots.getEnchantmentLevel(tool, Enchantment.FORTUNE);
        }

        return randomAmount(fortuneLevel, min, max);
    }
}
