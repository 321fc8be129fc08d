package ia.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The base of the plugin's commands: the permission gate and argument helpers.
 */
public abstract class BaseCommand implements CommandExecutor {

    @Override
    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    /** At least count arguments. */
    public static boolean hasArgs(int count, String[] args) {
        return args.length >= count;
    }

    /**
     * True when the sender has the command's permission (plugin.yml), or it has none. Otherwise
     * the sender is told which permission is missing.
     */
    public boolean checkAccess(CommandSender sender, Command command) {
        String permission = command.getPermission();
        if (permission == null || sender.hasPermission(permission)) {
            return true;
        }
        ConsoleLog.send(sender, LocalizedLang.current.translate("no-permission-detail", "No permission: {permission}")
                .replace("{permission}", permission));
        return false;
    }

    public void reply(CommandSender sender, String message) {
        ConsoleLog.send(sender, message);
    }

    /** The argument at index as a float, or def when it is missing or not a number. */
    public float getFloatArg(String[] args, int index, float def) {
        if (index >= args.length) {
            return def;
        }
        try {
            return Float.parseFloat(args[index]);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
