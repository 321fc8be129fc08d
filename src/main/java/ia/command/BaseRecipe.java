package ia.command;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * A recipe read from a content file: its result, the permission that unlocks it, its key once
 * registered and the server's own recipe object, which the recipe book sends to players.
 */
public abstract class BaseRecipe {
    @Nullable
    public final ConfigAccessor file;
    public final String id;
    @Nullable
    public final String permission;
    protected final ItemStack result;
    public NamespacedKey key;
    public int ingredientCount;
    public Object nativeRecipe;
    @Nullable
    GroupInfo groupInfo;

    public BaseRecipe(ConfigAccessor file, String id, @Nullable String permission, ItemStack result) {
        this.file = file;
        this.id = id;
        this.permission = permission;
        this.result = result;
    }

    public BaseRecipe(ItemStack result) {
        this(null, null, null, result);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public void setKey(NamespacedKey key) {
        this.key = key;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * The recipe book group; null when the recipe has none.
     */
    @Nullable
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public ItemStack getResult() {
        return result;
    }

    public static class GroupInfo {
        public final String name;

        public GroupInfo(String name) {
            this.name = name;
        }
    }
}
