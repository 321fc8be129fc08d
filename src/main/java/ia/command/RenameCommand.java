/*
 * Renames the item in a player's main hand with /iarename. All arguments are joined with spaces
 * into a text component, passed through TextEffectHandler and ChatFilter, set to non-italic and
 * stored as the display name.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class RenameCommand extends BaseCommand
{


    public RenameCommand()
    {
        Main.getPluginCommand("iarename").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, @NotNull String[] args)
    {
        if (! checkAccess(sender, command))
            return true;
        if (!(sender instanceof Player))
        {
            ConsoleLog.warn(Main.language.translate("command-ingame-only"));
            return true;
        }

        Player p = (Player) sender;
        ItemStack is = p.getInventory().getItemInMainHand();
        // An empty hand is refused; the reply reuses the "cannot-repair" message key.
        if (is.getType() == Material.AIR)
        {
            ConsoleLog.send(sender, Main.language.translate("cannot-repair"));
            return true;
        }

        // "/iarename Magic Sword" gives the text "Magic Sword"; with no arguments the text is
        // empty.
        Component s1 = Component.text(String.join(" ", args));

        // Italic is switched off because custom item names otherwise show in italics in the
        // client.
        EmptySlots.setDisplayName(is, ChatFilter.filter(TextEffectHandler.applyEffects(s1))
                                                .style(builder -> builder.decoration(TextDecoration.ITALIC, false))
        );
        ConsoleLog.send(sender, Main.language.translate("renamed-successfully"));
        return true;
    }
}
