/*
 * Inert host reported as "unknown". It has no URL, and sending, preparation and validation all do
 * nothing. Validation does not even run the callback it is given.
 */
package ia.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class NoHostingMethod extends ResourcePackHost {
    public NoHostingMethod(Plugin plugin, ResourcePackManager context) {
        super(plugin, context);
    }

    @Override
    public String getName() {
        return "unknown";
    }

    @Override
    @Nullable
    public String getPackUrl() {
        return null;
    }

    @Override
    public void sendPackTo(Player player) {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void validateUrl(@Nullable Runnable onFinish, CommandSender sender) {

    }
}
