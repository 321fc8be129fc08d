// Stand-in for the Minecraft server internals: MerchantRecipeList, a merchant's trades, with the members the plugin calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantRecipeList extends ArrayList<MerchantRecipe> {
}
