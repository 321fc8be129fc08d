/*
 * Stands in for a retired automatic external hosting mode. Construction and every pack send print
 * a warning that the hosting platform has shut down and another method must be chosen. URL lookup,
 * validation, the saved message and join handling all do nothing.
 */
package ia.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class LegacyAutoExternalHost extends ResourcePackHost {

    public LegacyAutoExternalHost(Plugin plugin, ResourcePackManager context) {
        super(plugin, context);
        // The warning is printed once when the host is built, and again on each send.
        showPloudOsError();
    }

    @Override
    public String getName() {
        return "auto-external-legacy";
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean checkPrivacyAccepted(CommandSender sender) {
        // Reports the privacy terms as never accepted, whatever the sender.
        return false;
    }

    private void showPloudOsError() {
        ConsoleLog.warn("");
        ConsoleLog.warn("");
        ConsoleLog.warn("ERROR: auto-external-host won't work anymore because the hosting platform (PloudOS) is shutting down.");
        ConsoleLog.warn("Use another hosting method: https://links.example/ia-host-pack");
        ConsoleLog.warn("I do not own PloudOS so I cannot do anything, thanks for the patience.");
        ConsoleLog.warn("");
        ConsoleLog.warn("");
    }

    @Override
    public void sendPackTo(Player player) {
        showPloudOsError();
    }

    @Override
    public void validateUrl(@Nullable Runnable onFinish, CommandSender s) {

    }

    @Override
    @Nullable
    public String getPackUrl() {
        // No URL ever exists for this mode, so callers see it as unset.
        return null;
    }

    @Override
    public void sendSavedMessage(@Nullable Player player) {

    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
    }
}
