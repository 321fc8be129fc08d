// Stand-in for the Minecraft server internals: MinecraftServer, the running game server, with the members the plugin calls.
package net.minecraft.server;

import java.util.UUID;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.server.dedicated.DedicatedServer;

public abstract class MinecraftServer implements net.minecraft.commands.ICommandListener {
    private static final MinecraftServer SERVER = new DedicatedServer();

    public static MinecraftServer getServer() {
        return SERVER;
    }

    /** The server-wide resource pack of server.properties. */
    public record ServerResourcePackInfo(UUID id, String url, String hash, boolean isRequired, IChatBaseComponent prompt) {
    }

    /** The registries, with the biomes in theirs. */
    public net.minecraft.core.IRegistryCustom bc() {
        standin.StandInBiomes.registry();
        return net.minecraft.core.IRegistryCustom.b;
    }

    private final net.minecraft.world.item.crafting.CraftingManager recipeManager = new net.minecraft.world.item.crafting.CraftingManager();

    /** The recipe manager. */
    public net.minecraft.world.item.crafting.CraftingManager aJ() { return recipeManager; }

    /** The registries of the running server. */
    public static net.minecraft.core.IRegistryCustom getDefaultRegistryAccess() { return getServer().bc(); }
    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList();
    /** The players online. */
    public net.minecraft.server.players.PlayerList ah() { return playerList; }
    /** The server's own command source, whose feedback goes to the console. */
    public net.minecraft.commands.CommandListenerWrapper aI() { return new net.minecraft.commands.CommandListenerWrapper(this); }
    public void a(IChatBaseComponent message) { org.bukkit.Bukkit.getConsoleSender().sendMessage(message.getString()); }
    public boolean l_() { return true; }
    public boolean w_() { return true; }
    public boolean U_() { return true; }
    public org.bukkit.command.CommandSender getBukkitSender(net.minecraft.commands.CommandListenerWrapper wrapper) { return org.bukkit.Bukkit.getConsoleSender(); }
    /** The registries, in their layers. */
    public net.minecraft.core.IRegistryCustom bd() { return bc(); }
}
