package ia.command;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.RecipeAccess;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The recipe book of one server version: the packet listeners that keep custom recipes out of
 * the vanilla packets, the cache of cleaned recipes (K key, R recipe), and the handling of recipe
 * book clicks.
 */
public abstract class RecipebookBase<K, R> implements RecipeHandler {
    /**
     * Recipes whose key path starts with this are kept off the client.
     */
    public static final String CUSTOM_PREFIX = "custom_hidden_";

    static final Set<UUID> blockedRecipeBooks = ConcurrentHashMap.newKeySet();
    static final Map<UUID, RecipeClickTracker> clickTrackers = new ConcurrentHashMap<>();

    protected final Plugin plugin = Main.getPlugin2();
    protected PacketAdapter updateListener;
    protected PacketAdapter recipesListener;
    protected PacketAdapter autoRecipeListener;
    final Map<K, R> recipeCache = new ConcurrentHashMap<>();

    public abstract void removeCustomRecipes();

    protected void registerListeners() {
        ProtocolLibrary.getProtocolManager().addPacketListener(updateListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(recipesListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(autoRecipeListener);
    }

    protected void unregisterListeners() {
        ProtocolLibrary.getProtocolManager().removePacketListener(updateListener);
        ProtocolLibrary.getProtocolManager().removePacketListener(recipesListener);
        ProtocolLibrary.getProtocolManager().removePacketListener(autoRecipeListener);
    }

    /**
     * While blocked, the next recipe book reply to the player is dropped.
     */
    public boolean isRecipeBookBlocked(Player player) {
        return blockedRecipeBooks.contains(player.getUniqueId());
    }

    public static void setRecipeBookBlocked(Player player, boolean blocked) {
        if (blocked) {
            blockedRecipeBooks.add(player.getUniqueId());
        } else {
            blockedRecipeBooks.remove(player.getUniqueId());
        }
    }

    /**
     * A click on a recipe in the book. Clicks that come too fast are dropped together with their
     * reply; a custom recipe the player may not use is not filled in.
     */
    public void handleRecipeRequest(PacketEvent event, PacketContainer packet, String recipeKey) {
        Player player = event.getPlayer();
        RecipeClickTracker tracker = clickTrackers.get(player.getUniqueId());
        if (tracker == null) {
            // A player's first click follows no other: it is never too fast.
            clickTrackers.put(player.getUniqueId(), tracker = new RecipeClickTracker(player));
        } else if (tracker.isTooFast() || tracker.isFlooding()) {
            tracker.warnSpam();
            event.setCancelled(true);
            setRecipeBookBlocked(player, true);
            return;
        }
        tracker.recordClick();

        CraftingRegistry registry = Core.getInstance().craftingRegistry;
        if (registry == null) {
            return;
        }
        for (CustomCraftingRecipe recipe : registry.recipes) {
            if (recipe.getKey() != null && recipe.getKey().toString().equals(recipeKey) && !RecipeAccess.canUnlock(player, recipe)) {
                event.setCancelled(true);
                if (Config.showNoPermissionChatMessage) {
                    ConsoleLog.send(player, LocalizedLang.current.translate("no-permission-detail", "No permission: {permission}")
                            .replace("{permission}", "ia.user.recipe." + recipe.permission));
                }
                return;
            }
        }
    }
}
