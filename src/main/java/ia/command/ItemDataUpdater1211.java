package ia.command;

import com.mojang.serialization.Dynamic;
import net.minecraft.nbt.NBTBase;

/**
 * Moves the legacy "tag" data of an item into the item components: damage, repair cost, custom
 * model data, unbreakable, and the display name, lore and color. The rest stays as custom data.
 */
public class ItemDataUpdater1211 {

    public static void update(ItemStackDataC data, Dynamic<NBTBase> convertedLegacyItem) {
        data.transferCustomDataIfChanged("Damage", "minecraft:damage", convertedLegacyItem.createInt(0));
        data.transferCustomDataIfChanged("RepairCost", "minecraft:repair_cost", convertedLegacyItem.createInt(0));
        data.moveCustomData("CustomModelData", "minecraft:custom_model_data");
        if (data.takeCustomData("Unbreakable").asNumber().result().orElse(0).intValue() != 0)
            data.setComponent("minecraft:unbreakable", convertedLegacyItem.emptyMap());
        Dynamic<?> display = data.takeCustomData("display").orElseEmptyMap();
        data.setComponentIfPresent("minecraft:custom_name", display.get("Name"));
        data.setComponentIfPresent("minecraft:lore", display.get("Lore"));
        display.get("color").result().ifPresent(color -> data.setComponent("minecraft:dyed_color", convertedLegacyItem.emptyMap().set("rgb", color)));
    }
}
