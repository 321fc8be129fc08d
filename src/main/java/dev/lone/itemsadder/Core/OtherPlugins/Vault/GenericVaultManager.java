package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import dev.lone.itemsadder.Main;
import java.util.function.Consumer;
import net.milkbowl.vault.chat.Chat;
import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/** The services that Vault gives access to, when Vault is installed: the chat service of the server's chat plugin. */
public class GenericVaultManager {
    public static class VaultHook {
        /** Null until a chat plugin has registered its service with Vault. */
        public Chat chat;
    }

    /** Null when Vault is not installed. */
    public static VaultHook vaultHook;

    public static void init(Consumer<String> warnLogger) {
        if (!Main.hasVault) {
            return;
        }
        vaultHook = new VaultHook();
        tryInitVault();
        if (vaultHook.chat == null) {
            warnLogger.accept("Vault has no chat service yet: waiting for a chat plugin to register one.");
        }
    }

    /** Takes the chat service from Vault; called again when a plugin enables while there is none yet. */
    public static void tryInitVault() {
        RegisteredServiceProvider<Chat> chat = Bukkit.getServicesManager().getRegistration(Chat.class);
        if (chat != null) {
            vaultHook.chat = chat.getProvider();
        }
    }
}
