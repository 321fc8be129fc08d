// Stand-in for the Minecraft server internals: IMerchant, something that trades, with the members the plugin calls.
package net.minecraft.world.item.trading;

public interface IMerchant {
    /** The trades offered. */
    MerchantRecipeList gs();
}
