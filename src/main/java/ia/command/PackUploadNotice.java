/*
 * Prints a status summary for the info command: plugin version, resource pack details, counts of
 * registered items and namespaces, used block and font image IDs against limits, and entity counts
 * across loaded worlds. Each value is read from Core, IdCacheManager or the worlds when the
 * command runs, and none of it is stored. The resource pack section is a separate public static
 * method that needs only the sender, and onCommand calls it between the version line and the pack
 * date.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashSet;

import me.libraryaddict.disguise.DisguiseAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PackUploadNotice extends BaseCommand {
    public PackUploadNotice() {
        Main.getPluginCommand("iainfo").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (checkAccess(sender, command)) {
            ConsoleLog.send(sender, ChatColor.YELLOW + "-" + ChatColor.GOLD + "=" + ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + ChatColor.BOLD + " ItemsAdder " + ChatColor.DARK_GRAY + "]" + ChatColor.GOLD + "=" + ChatColor.YELLOW + "-");
            ConsoleLog.send(sender, ChatColor.GOLD + "Version: " + ChatColor.AQUA + Main.getInstance().getDescription().getVersion());
            printResourcePack(sender);
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Last update: " + ChatColor.AQUA + Core.getInstance().packHost.pack.getPackDate());
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Host type: " + ChatColor.AQUA + Core.getInstance().packHost.host.getName());

            // The ID counts are read up front, and the Data section below prints each one beside a
            // limit.
            int realBlockIds = IdCacheManager.getInstance().getRealBlockCount();
            int realNoteBlockIds = IdCacheManager.getInstance().getRealNoteBlockCount();
            int realTransparentBlockIds = IdCacheManager.getInstance().getRealTransparentBlockCount();
            int realWireIds = IdCacheManager.getInstance().getWireCount();
            int fireIds = IdCacheManager.getInstance().getFireCount();
            int platformItemCount = Core.getInstance().fontImages.countCachedEntries();

            // This value stays "Loading ..." while either the handler or its items handler is
            // still null.
            String iaItemsCount = "Loading ...";
            if (Core.getInstance().itemsAdderHandler != null) {
                if (Core.getInstance().itemsAdderHandler.itemsHandler != null) {
                    // The set holds namespaced IDs, so an item listed in two categories counts
                    // once; featured categories are skipped entirely.
                    HashSet<String> basicSaveNames = new HashSet<>();
                    CategoryMenu iaItemsHandler = Core.getInstance().itemsAdderHandler.itemsHandler;
                    for (ItemCategory category : iaItemsHandler.getCategories()) {
                        if (category.isFeatured()) continue;
                        for (MenuItem iaItem : category.getItems()) {
                            basicSaveNames.add(iaItem.getItem().getNamespacedID());
                        }
                    }

                    iaItemsCount = basicSaveNames.size() + "";
                }
            }

            ConsoleLog.send(sender, ChatColor.GOLD + "Data");
            // "Items" counts every registered ID, while "Items in /ia" counts only items reachable
            // from non-featured menu categories, so the two numbers can differ.
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Items: " + ChatColor.AQUA + Core.getInstance().itemsById.size());
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Items in /ia: " + ChatColor.AQUA + iaItemsCount);
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Namespaces: " + ChatColor.AQUA + Core.getInstance().itemsByNamespace.size());
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Materials: " + ChatColor.AQUA + Core.getInstance().itemsByMaterial.size());
            // The denominators on these block lines are fixed literals; only the font image limit
            // comes from fontImages.unicodeSlotCount.
            ConsoleLog.send(sender, ChatColor.YELLOW + "     REAL block IDs: " + ChatColor.AQUA + realBlockIds + ChatColor.YELLOW + "/" + ChatColor.AQUA + "191");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     REAL_NOTE block IDs: " + ChatColor.AQUA + realNoteBlockIds + ChatColor.YELLOW + "/" + ChatColor.AQUA + "750");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     REAL_TRANSPARENT block IDs: " + ChatColor.AQUA + realTransparentBlockIds + ChatColor.YELLOW + "/" + ChatColor.AQUA + "63");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     REAL_WIRE block IDs: " + ChatColor.AQUA + realWireIds + ChatColor.YELLOW + "/" + ChatColor.AQUA + "127");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     FIRE block IDs: " + ChatColor.AQUA + fireIds + ChatColor.YELLOW + "/" + ChatColor.AQUA + "14");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Font images: " + ChatColor.AQUA + platformItemCount + ChatColor.YELLOW + "/" + ChatColor.AQUA + Core.getInstance().fontImages.unicodeSlotCount);

            // All three counters add up over every world; loadedChunks, for example, sums each
            // world's loaded chunk array length.
            int entityIaCount = 0, mobsCount = 0, loadedChunks = 0;
            for (World world : Bukkit.getWorlds()) {
                loadedChunks += world.getLoadedChunks().length;
                for (LivingEntity entity : world.getLivingEntities()) {
                    // LibsDisguises and the mobs config are checked before DisguiseAPI is called.
                    // A tracked disguised mob counts as a mob even if it is an armor stand,
                    // because the armor stand test sits in the else branch.
                    if (Main.hasLibsDisguises && Config.mobsEnabled && DisguiseAPI.isDisguised(entity) && MobDisguiseStorage.disguisedMobs.containsKey(entity.getUniqueId())) {
                        mobsCount++;
                    } else if (entity instanceof ArmorStand as) {
                        ItemStack head = as.getHelmet();
                        // Only armor stands whose helmet is a custom item are counted, and an
                        // empty helmet is skipped by the null check.
                        if (head != null) if (CustomItem.isCustomItem(head)) entityIaCount++;
                    }
                }
            }

            ConsoleLog.send(sender, ChatColor.GOLD + "Loaded chunks " + ChatColor.GRAY + "(" + loadedChunks + ")");
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Armorstands: " + ChatColor.AQUA + entityIaCount);
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Mobs: " + ChatColor.AQUA + mobsCount);
        }
        return true;
    }

    public static void printResourcePack(CommandSender sender) {
        // The limit is read through ReflectionUtil and printed after the pack size as "size/limit
        // MB".
        int fileLimitMb = ReflectionUtil.getMaxPackSizeMb();
        ConsoleLog.send(sender, ChatColor.GOLD + "ResourcePack");
        ConsoleLog.send(sender, ChatColor.YELLOW + "     Path: " + ChatColor.AQUA + Core.getInstance().packHost.pack.getPackPath());
        // The download line is left out when the pack host is a DisabledPackHandler.
        if (!(Core.getInstance().packHost.host instanceof DisabledPackHandler))
            ConsoleLog.send(sender, ChatColor.YELLOW + "     Download: " + ChatColor.AQUA + Core.getInstance().packHost.host.getPackUrl());
        ConsoleLog.send(sender, ChatColor.YELLOW + "     Size: " + ChatColor.AQUA + Core.getInstance().packHost.pack.getPackSize() + ChatColor.YELLOW + "/" + ChatColor.AQUA + fileLimitMb + " MB");
    }
}
