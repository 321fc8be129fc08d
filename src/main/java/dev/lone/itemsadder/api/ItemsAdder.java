package dev.lone.itemsadder.api;

import java.util.function.BiConsumer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/** The plugin's API for other plugins. */
public class ItemsAdder {
    public static class Advanced {
        /**
         * A change that another plugin makes to custom items each time they are built: to one item
         * (by namespaced id) or, with a null item, to all of them.
         */
        public static class InjectedItemModifier {
            /** The name of the plugin that owns the modifier. */
            public final String owner;
            @Nullable
            public final String item;
            private final BiConsumer<String, ItemStack> modifier;

            public InjectedItemModifier(String owner, @Nullable String item, BiConsumer<String, ItemStack> modifier) {
                this.owner = owner;
                this.item = item;
                this.modifier = modifier;
            }

            /** Applies the change to the item of this namespaced id. */
            public void call(String namespacedId, ItemStack item) {
                modifier.accept(namespacedId, item);
            }
        }
    }
}
