package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import java.util.function.Consumer;
import me.wolfyscript.customcrafting.CustomCrafting;

/** The CustomCrafting plugin, whose recipes may take and give custom items. */
public class CustomCraftingAPIWrapper {
    private static CustomCrafting customCrafting;

    /** Takes CustomCrafting's instance; called at start and again when CustomCrafting enables. */
    public static void init(Consumer<String> warnLogger) {
        customCrafting = CustomCrafting.inst();
        if (customCrafting == null) {
            warnLogger.accept("CustomCrafting is not loaded yet: its recipes can use custom items once it has enabled.");
        }
    }
}
