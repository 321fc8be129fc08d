/*
 * Serves the pack from the plugin's output folder through an embedded web server that the
 * constructor starts on the configured pack-port. The URL it advertises comes from config. prepare
 * stops that server. validateUrl does no network probe; it takes the hash from the locally built
 * pack, saves it and broadcasts.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class SelfPackHost extends ResourcePackHost {
    private SelfHostServer server;

    public SelfPackHost(Plugin plugin, ResourcePackManager context) {
        super(plugin, context);

        int port = Main.config.getInt("resource-pack.hosting.self-host.pack-port");
        ConsoleLog.info(ChatColor.AQUA + "[Host] Starting self-host webserver on port: " + port);
        server = new SelfHostServer(plugin, Core.getOutputFolder(), port);
        // The callback logs a stop message only when it receives true.
        server.start(b -> {
            if (b) {
                ConsoleLog.info(ChatColor.AQUA + "[Host] Stopped self-host webserver on port: " + port);
            }
        });
    }

    @Override
    public String getName() {
        return "self-host";
    }

    @Override
    public void prepare() {
        // Stops and drops the server; a second call finds null and does nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    @Nullable
    public String getPackUrl() {
        return Config.resourcePackUrl;
    }

    @Override
    public void sendPackTo(Player player) {
        if (!canSendPack(player)) {
            return;
        }
        sendPackPopup(player);
    }

    @Override
    public void validateUrl(@Nullable Runnable onFinish, CommandSender sender) {
        noUrlCached = null;

        if (isNoUrlHost()) {
            sendWelcome(sender);
            return;
        }

        // The hash comes from the local pack rather than from downloading the URL.
        hash = context.pack.getPackHash();
        saveHash(hash);
        if (!invalidUrl)
            broadcastPack();

        ConsoleLog.send(sender, ChatColor.GREEN + "[Pack] Resourcepack URL (self-host): " + getPackUrl());

        if (onFinish != null) {
            onFinish.run();
        }
    }
}
