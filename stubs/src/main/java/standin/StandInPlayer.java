// Stand-in for the Bukkit/Paper server API and CraftBukkit (v1_21_R1): Player/CraftPlayer, a player's name, UUID,
// inventory, permissions, game mode and the packets it was sent; what it is told prints as [NAME] text.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.comphenix.protocol.events.PacketContainer;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity {
    private final StandInServer server;
    private final String name;
    private final PlayerInventory inventory;
    private final Set<String> permissions = new HashSet<>();
    private EntityPlayer handle;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private boolean online = true;

    StandInPlayer(StandInServer server, String name, UUID uuid, Location location) {
        super(uuid, location, Player.class, CraftPlayer.class, PacketReceiver.class);
        this.server = server;
        this.name = name;
        this.inventory = StandInInventory.createFor((Player) self);
    }

    @Override public String getName() { return name; }
    public String getDisplayName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    public void updateInventory() { }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public boolean isOnline() { return online; }
    void setOnline(boolean online) { this.online = online; }
    public boolean isSneaking() { return false; }
    private int foodLevel = 20;
    private float saturation = 5;
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = level; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float value) { saturation = value; }
    public int getPing() { return 0; }

    @Override public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission) || server.grantsByDefault(permission, op); }
    void addPermission(String permission) { permissions.add(permission); }

    /** Sent as a system chat packet; what the player gets prints as [NAME] text. */
    @Override
    public void sendMessage(String message) {
        getHandle().c.b(new net.minecraft.network.protocol.game.ClientboundSystemChatPacket(org.bukkit.craftbukkit.v1_21_R1.util.CraftChatMessage.fromStringOrNull(message), false));
    }

    /** Sent as subtitle and title packets; what the player gets prints as NAME title: text and NAME subtitle: text. */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (subtitle != null) getHandle().c.b(new net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket(org.bukkit.craftbukkit.v1_21_R1.util.CraftChatMessage.fromStringOrNull(subtitle)));
        if (title != null) getHandle().c.b(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(org.bukkit.craftbukkit.v1_21_R1.util.CraftChatMessage.fromStringOrNull(title)));
    }

    public boolean performCommand(String command) { return server.dispatchCommand((Player) self, command); }

    /** A line starting with / runs as a command (after PlayerCommandPreprocessEvent); other lines are said in chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.playerCommand((Player) self, message);
        } else {
            org.bukkit.event.player.AsyncPlayerChatEvent event = new org.bukkit.event.player.AsyncPlayerChatEvent((Player) self, message);
            org.bukkit.Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                server.out("<" + name + "> " + event.getMessage());
            }
        }
    }

    /** Shows the written book: each page prints as NAME book page N: text. */
    public void openBook(ItemStack book) {
        List<String> pages = ((org.bukkit.inventory.meta.BookMeta) book.getItemMeta()).getPages();
        for (int i = 0; i < pages.size(); i++) {
            server.out(name + " book page " + (i + 1) + ": " + ChatColor.stripColor(pages.get(i)).replace("\n", " "));
        }
    }

    public void kickPlayer(String message) { server.quit(this, "kicked: " + ChatColor.stripColor(message)); }

    public synchronized EntityPlayer getHandle() {
        if (handle == null) {
            handle = new EntityPlayer();
            handle.id = getEntityId();
            handle.world = new net.minecraft.server.level.WorldServer(getWorld());
            handle.c.player = (Player) self;
        }
        return handle;
    }

    /** The player gets a packet the listeners let through: it joins the connection's list; chat messages and titles print. */
    public void receivePacket(PacketContainer packet) {
        Object got = packet.getHandle() != null ? packet.getHandle() : packet;
        getHandle().c.sent.add(got);
        if (got instanceof net.minecraft.network.protocol.game.ClientboundSystemChatPacket chat && !chat.overlay()) {
            for (String line : text(chat.content()).split("\n")) {
                server.out("[" + name + "] " + line);
            }
        } else if (got instanceof net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket title) {
            server.out(name + " title: " + text(title.text()));
        } else if (got instanceof net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket subtitle) {
            server.out(name + " subtitle: " + text(subtitle.text()));
        }
    }

    /**
     * The client answers the last resource pack offered (accepted, declined, failed, loaded, or another status of the
     * event): its status packet passes the ProtocolLib receive listeners, then the server fires the status event.
     */
    public void answerPack(String answer) {
        UUID id = null;
        for (Object packet : getHandle().c.sent) {
            if (packet instanceof net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket push) id = push.id();
        }
        PacketContainer packet = new PacketContainer(com.comphenix.protocol.PacketType.Play.Client.RESOURCE_PACK_STATUS);
        packet.getUUIDs().write(0, id);
        packet.getSpecificModifier(org.bukkit.event.player.PlayerResourcePackStatusEvent.Status.class).write(0, org.bukkit.event.player.PlayerResourcePackStatusEvent.Status.valueOf(
                switch (answer.toLowerCase()) { case "failed" -> "FAILED_DOWNLOAD"; case "loaded" -> "SUCCESSFULLY_LOADED"; default -> answer.toUpperCase(); }));
        if (!com.comphenix.protocol.ProtocolLibrary.getProtocolManager().fire((Player) self, packet, false).isCancelled()) {
            org.bukkit.Bukkit.getPluginManager().callEvent(new org.bukkit.event.player.PlayerResourcePackStatusEvent((Player) self, packet.getUUIDs().read(0),
                    packet.getSpecificModifier(org.bukkit.event.player.PlayerResourcePackStatusEvent.Status.class).read(0)));
        }
    }

    /** A chat component's text as the player reads it, without colours. */
    static String text(net.minecraft.network.chat.IChatBaseComponent component) {
        String text = component == null ? "" : component instanceof JsonChatComponent json ? net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer.legacySection()
                .serialize(net.kyori.adventure.text.serializer.gson.GsonComponentSerializer.gson().deserialize(json.json())) : component.getString();
        return ChatColor.stripColor(text);
    }
    /** The sounds played to the player, by key, oldest first; a stopped sound is taken out. */
    public final List<String> sounds = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void playSound(Location location, String sound, org.bukkit.SoundCategory category, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Location location, String sound, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Location location, org.bukkit.Sound sound, float volume, float pitch) { sounds.add(sound.getKey().toString()); }
    public void playSound(Location location, org.bukkit.Sound sound, org.bukkit.SoundCategory category, float volume, float pitch) { sounds.add(sound.getKey().toString()); }
    public void stopSound(String sound, org.bukkit.SoundCategory category) { sounds.remove(sound); }
    public void stopSound(org.bukkit.Sound sound, org.bukkit.SoundCategory category) { sounds.remove(sound.getKey().toString()); }
    /** A note block note, heard as the instrument's sound. */
    public void playNote(Location location, org.bukkit.Instrument instrument, org.bukkit.Note note) { sounds.add("minecraft:block.note_block." + instrument.name().toLowerCase()); }
    /** Shows the block to this player only; the stand-in's client keeps no view of its own, so nothing changes. */
    public void sendBlockChange(Location location, org.bukkit.block.data.BlockData data) { }
    /** Particles for this player; the stand-in's client shows none. */
    public void spawnParticle(org.bukkit.Particle particle, Location location, int count) { }
    /** The trade screen open, null when none is. */
    StandInCrafting.TradeWindow trading;

    /** The trade screen opens: it prints its title and trades as [NAME] lines. */
    public org.bukkit.inventory.InventoryView openMerchant(org.bukkit.inventory.Merchant merchant, boolean force) {
        sendMessage("trades " + ((StandInMerchant) merchant).getTitle());
        for (org.bukkit.inventory.MerchantRecipe recipe : merchant.getRecipes()) {
            sendMessage("trade " + recipe.getIngredients() + " -> " + recipe.getResult());
        }
        trading = new StandInCrafting.TradeWindow(merchant, (org.bukkit.entity.HumanEntity) self);
        return trading.view;
    }

    public void spawnParticle(org.bukkit.Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) { }
}
