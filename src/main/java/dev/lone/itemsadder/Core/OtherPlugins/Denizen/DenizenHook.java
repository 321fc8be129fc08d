package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizencore.tags.TagManager;
import ia.command.Core;
import org.bukkit.inventory.ItemStack;

/** Gives Denizen scripts the custom items, through the tag `<ia_item[namespace:id]>`. */
public class DenizenHook {
    private static final String TAG = "ia_item";

    public static void hook() {
        TagManager.registerTagHandler(ItemTag.class, TAG, attribute -> {
            if (!attribute.hasParam()) {
                return null;
            }
            ItemStack item = Core.getInstance().createItemStack(attribute.getParam());
            return item == null ? null : new ItemTag(item);
        });
    }

    public static void unhook() {
        TagManager.unregisterTagHandler(TAG);
    }
}
