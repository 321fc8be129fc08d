// Stand-in for the Bukkit/Paper server: Server, the running server, and its start. The main class loads the plugin
// jar named on the command line as a server does, then runs the lines typed at its console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Start: {@code java -cp <stubs jar and libraries> standin.StandInServer <plugin jar> <data folder>}. Console lines:
 * {@code /cmd args} or {@code cmd args} runs as the console; {@code as NAME /cmd args} runs as player NAME (joining
 * it first); {@code join|quit|op|deop NAME}, {@code perm NAME node}, {@code gamemode NAME mode}, {@code hold NAME slot},
 * {@code inventory NAME}; {@code sounds NAME} lists the sounds played to NAME; {@code say text} prints
 * {@code [Server] text}; {@code interact NAME [x y z]} right-clicks the air or the top of a block;
 * {@code place NAME x y z} right-clicks the top of the block below with the main hand and places its block there;
 * {@code break NAME x y z}; {@code attack NAME} hits and {@code use NAME} right-clicks the nearest other entity within reach;
 * {@code vehicle NAME} prints what the player rides; {@code fish NAME} reels in a cod; {@code kill NAME type} kills a mob of the type where NAME stands; {@code entities} lists the world's entities but players;
 * {@code pickup NAME} picks up the dropped items within 8 blocks; {@code setblock x y z block[states]} sets a block as
 * vanilla's command does; {@code block x y z} prints a block's data; {@code loadchunk x z} loads the chunk holding
 * that block; {@code spawn TYPE x y z [REASON]} spawns a mob as natural spawning does;
 * {@code tick [n]} runs n ticks at once (the console also ticks 20 times a second);
 * {@code stop} disables the plugin, saves the worlds' blocks to their folders and exits, as does the end of the input.
 * The world's folder is {@code world} beside the data folder, or the system property {@code standin.world-folder}.
 * In-process (one per JVM): {@link #start} then {@link #run}, which runs no tick on its own.
 */
public class StandInServer {
    /** The stand-in plugins the plugin hooks, present when the stubs carry them: name and a class of theirs. */
    private static final String[][] PRESENT = {
            {"ProtocolLib", "com.comphenix.protocol.ProtocolLibrary"}, {"LoneLibs", "dev.lone.LoneLibs.S"},
            {"LibsDisguises", "me.libraryaddict.disguise.DisguiseAPI"}, {"PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPI"},
            {"MythicMobs", "io.lumine.mythic.bukkit.events.MythicMobSpawnEvent"}, {"Citizens", "net.citizensnpcs.api.CitizensAPI"}};

    /** A stand-in plugin: only its name and description, always enabled. */
    public record PresentPlugin(String getName, PluginDescriptionFile getDescription, boolean isEnabled) {
    }

    /** A player known by name, whether online or not. */
    public record Offline(String getName, UUID getUniqueId) {
    }

    /** The console: it may do everything, and what it is told prints plainly. */
    public class Console {
        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
        public boolean hasPermission(String permission) { return true; }
        public Server getServer() { return self; }

        public void sendMessage(String message) {
            for (String line : message.split("\n")) {
                out(ChatColor.stripColor(line));
            }
        }
    }

    public final Server self;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ConsoleCommandSender console;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** plugin.yml's permissions: their default (true, false, op, not op). */
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<PluginCommand, Map<?, ?>> commandInfo = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private JavaPlugin plugin;
    private volatile boolean running = true;

    private StandInServer(File dataFolder) {
        self = StandInProxy.create(this, Server.class, org.bukkit.craftbukkit.v1_21_R1.CraftServer.class);
        console = StandInProxy.create(new Console(), ConsoleCommandSender.class);
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String from = r.getLoggerName() == null || r.getLoggerName().isEmpty() || r.getLoggerName().equals("Minecraft") ? "" : "[" + r.getLoggerName() + "] ";
                out("[" + r.getLevel() + "] " + from + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                    out(trace.toString().stripTrailing());
                }
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        worlds.add(new StandInWorld("world", new File(System.getProperty("standin.world-folder", new File(dataFolder.getAbsoluteFile().getParentFile(), "world").getPath()))).self);
        Bukkit.setServer(self);
        for (String[] present : PRESENT) {
            try {
                Class.forName(present[1], false, StandInServer.class.getClassLoader());
                pluginManager.addPlugin(StandInProxy.create(new PresentPlugin(present[0], new PluginDescriptionFile(present[0], "stand-in", present[1]), true), Plugin.class));
            } catch (ClassNotFoundException absent) {
                // the stubs do not carry this plugin
            }
        }
    }

    /** Starts the server with the plugin: loads it as plugin.yml says, then onLoad and onEnable. */
    public static StandInServer start(File jar, File dataFolder) throws IOException {
        // A server hands plugins their folder under its own, never a bare relative name.
        dataFolder = dataFolder.getAbsoluteFile();
        StandInServer server = new StandInServer(dataFolder);
        server.load(jar, dataFolder);
        return server;
    }

    private void load(File jar, File dataFolder) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
        String name = description.getName();
        logger.info("[" + name + "] Loading " + name + " v" + description.getVersion());
        try {
            JavaPlugin.prepare(description, jar, dataFolder);
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Could not load '" + jar + "'", t);
            return;
        }
        pluginManager.addPlugin(plugin);
        if (yml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> {
                Map<?, ?> info = value instanceof Map<?, ?> m ? m : Map.of();
                PluginCommand command = new PluginCommand(String.valueOf(key), plugin);
                command.setPermission((String) info.get("permission"));
                commandInfo.put(command, info);
                commands.put(command.getName().toLowerCase(), command);
                Object aliases = info.get("aliases");
                for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                    commands.putIfAbsent(String.valueOf(alias).toLowerCase(), command);
                }
            });
        }
        if (yml.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> permissionDefaults.put(String.valueOf(key), value instanceof Map<?, ?> m ? String.valueOf(m.get("default")) : "op"));
        }
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error initializing plugin '" + jar.getName() + "'", t);
        }
        // The worlds load after the plugins' onLoad and before they are enabled, as on a server.
        for (World world : worlds) {
            pluginManager.callEvent(new org.bukkit.event.world.WorldInitEvent(world));
            pluginManager.callEvent(new org.bukkit.event.world.WorldLoadEvent(world));
        }
        logger.info("[" + name + "] Enabling " + name + " v" + description.getVersion());
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name + " v" + description.getVersion() + " (Is it up to date?)", t);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: standin.StandInServer <plugin jar> <data folder>");
            System.exit(2);
        }
        StandInServer server = start(new File(args[0]), new File(args[1]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the console is gone: stop
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (server.running) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                server.run(line);
            } else {
                server.tick(1);
                next += 50_000_000L;
            }
        }
        System.exit(0);
    }

    // The console

    /** Runs one console line; returns what it printed. */
    public List<String> run(String line) {
        int from;
        synchronized (output) {
            from = output.size();
        }
        try {
            handle(line.trim());
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Could not run '" + line + "'", t);
        }
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    /** Everything printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public boolean isRunning() { return running; }

    void out(String line) {
        synchronized (output) {
            output.add(line);
        }
        System.out.println(line);
    }

    private void handle(String line) {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "" -> { }
            case "stop" -> stop();
            case "say" -> out("[Server] " + line.substring(3).trim());
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "wait" -> waitFor(Integer.parseInt(w[1]), w.length > 2 ? line.split(" +", 3)[2] : null);
            case "as" -> {
                String command = line.split(" +", 3)[2];
                join(w[1]).chat(command.startsWith("/") ? command : "/" + command);
            }
            case "join" -> join(w[1]);
            case "quit" -> {
                StandInPlayer p = players.get(w[1].toLowerCase());
                if (p != null) {
                    quit(p, "left the game");
                }
            }
            case "op", "deop" -> join(w[1]).setOp(w[0].equals("op"));
            case "perm" -> join(w[1]).addPermission(w[2]);
            case "gamemode" -> join(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
            case "hold" -> {
                StandInPlayer p = join(w[1]);
                StandInInventory inventory = (StandInInventory) StandInProxy.stateOf(p.getInventory());
                org.bukkit.event.player.PlayerItemHeldEvent event = new org.bukkit.event.player.PlayerItemHeldEvent((Player) p.self, inventory.getHeldItemSlot(), Integer.parseInt(w[2]));
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    inventory.setHeldItemSlot(Integer.parseInt(w[2]));
                }
            }
            case "inventory" -> {
                StandInPlayer p = join(w[1]);
                ItemStack[] contents = p.getInventory().getContents();
                for (int i = 0; i < contents.length; i++) {
                    if (contents[i] != null) {
                        out(p.getName() + " slot " + i + ": " + contents[i]);
                    }
                }
            }
            case "packets" -> {
                StandInPlayer p = join(w[1]);
                p.getHandle().c.sent.forEach(packet -> out(p.getName() + " packet: " + packet));
            }
            case "pack" -> join(w[1]).answerPack(w[2]);
            case "sounds" -> out(w[1] + " heard: " + String.join(", ", join(w[1]).sounds));
            case "menu" -> {
                StandInPlayer p = join(w[1]);
                fr.mrmicky.fastinv.FastInv menu = fr.mrmicky.fastinv.FastInvManager.openMenus.get((Player) p.self);
                if (menu != null) {
                    String title = menu.title;
                    for (Object packet : p.getHandle().c.sent) {
                        if (packet instanceof net.minecraft.network.protocol.game.PacketPlayOutOpenWindow window) title = StandInPlayer.text(window.title());
                    }
                    out(p.getName() + " menu: " + ChatColor.stripColor(title));
                    for (int i = 0; i < menu.items.length; i++) {
                        if (menu.items[i] != null) {
                            out(p.getName() + " menu slot " + i + ": " + menu.items[i]);
                        }
                    }
                }
            }
            case "actionbar" -> {
                StandInPlayer p = join(w[1]);
                String text = null;
                for (Object packet : p.getHandle().c.sent) {
                    if (packet instanceof net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket bar) {
                        text = bar.text().getString();
                    }
                }
                out(p.getName() + " action bar: " + text);
            }
            case "interact" -> interact(join(w[1]), w.length > 4 ? blockAt(w) : null);
            case "place" -> place(join(w[1]), blockAt(w));
            case "bucket" -> bucket(join(w[1]), blockAt(w));
            case "break" -> breakBlock(join(w[1]), blockAt(w));
            case "fish" -> fish(join(w[1]));
            case "kill" -> kill(join(w[1]), org.bukkit.entity.EntityType.valueOf(w[2].toUpperCase()));
            case "hurt" -> hurt(join(w[1]), org.bukkit.entity.EntityType.valueOf(w[2].toUpperCase()));
            case "entities" -> worlds.get(0).getEntities().stream().filter(e -> !(e instanceof Player)).forEach(e -> out("entity " + e.getType()
                    + " at " + e.getLocation().getBlockX() + " " + e.getLocation().getBlockY() + " " + e.getLocation().getBlockZ() + (e instanceof org.bukkit.entity.Item i ? ": " + i.getItemStack()
                    : e instanceof org.bukkit.entity.ItemDisplay d ? " showing " + d.getItemStack() : e instanceof org.bukkit.entity.ItemFrame f ? " showing " + f.getItem() : e instanceof org.bukkit.entity.ArmorStand a ? " wearing " + a.getHelmet() : "")));
            case "pickup" -> pickup(join(w[1]));
            case "drop" -> drop(join(w[1]));
            case "eat" -> eat(join(w[1]));
            case "swap" -> swap(join(w[1]));
            case "throw" -> throwItem(join(w[1]));
            case "die" -> die(join(w[1]));
            // The world's part (README): loadchunk x z loads the chunk holding that block; spawn TYPE x y z [REASON]
            // spawns a mob as natural spawning does.
            case "loadchunk" -> touch(w[1], w[2]);
            case "spawn" -> spawn(w);
            case "setblock" -> touch(w[1], w[3]).getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setBlockData(org.bukkit.Bukkit.createBlockData(w[4]));
            // Workstations, blocks and the recipe lists (README): craft, anvil, trade, smith, recipes, recipebook, burn,
            // give, hit (a left click), block (the block, a campfire's items, the items dropped there), setblock.
            case "craft" -> StandInCrafting.craft(this, join(w[1]), w);
            case "anvil" -> StandInCrafting.anvil(this, join(w[1]), w);
            case "trade" -> StandInCrafting.trade(this, join(w[1]), w);
            case "smith" -> StandInCrafting.smith(this, join(w[1]), w);
            case "recipes" -> StandInCrafting.list(this);
            case "recipebook" -> join(w[1]).getHandle().getKnownRecipes().forEach(key -> out(w[1] + " recipe book: " + key));
            case "smelt" -> StandInCrafting.smelt(this, join(w[1]), w, worlds.get(0).getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])));
            case "bookclick" -> StandInCrafting.bookClick(this, join(w[1]), w[2]);
            case "burn" -> StandInCrafting.burn(this, join(w[1]), w, worlds.get(0).getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])));
            case "give" -> join(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hit" -> pluginManager.callEvent(new PlayerInteractEvent((Player) join(w[1]).self, Action.LEFT_CLICK_BLOCK,
                    join(w[1]).getInventory().getItemInMainHand().getType() == Material.AIR ? null : join(w[1]).getInventory().getItemInMainHand(), blockAt(w), BlockFace.UP, EquipmentSlot.HAND));
            case "block" -> {
                Block b = blockAt(new String[] {"", "", w[1], w[2], w[3]});
                out("block " + w[1] + " " + w[2] + " " + w[3] + ": " + b.getBlockData()
                        + (b.getState() instanceof org.bukkit.block.Campfire c ? " items " + java.util.Arrays.toString(new ItemStack[] {c.getItem(0), c.getItem(1), c.getItem(2), c.getItem(3)}) : ""));
                for (org.bukkit.entity.Entity e : worlds.get(0).getEntities()) {
                    if (e instanceof org.bukkit.entity.Item item && e.getLocation().getBlock().equals(b)) {
                        out("dropped there: " + item.getItemStack());
                    }
                }
            }
            case "attack" -> attack(join(w[1]));
            case "use" -> use(join(w[1]));
            case "dress" -> dress(join(w[1]), EquipmentSlot.valueOf(w[2].toUpperCase()));
            case "steer" -> steer(join(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), w.length > 4 && w[4].equals("jump"), false);
            case "sneak" -> {
                StandInPlayer p = join(w[1]);
                p.sneaking = w.length < 3 || !w[2].equals("off");
                if (p.sneaking && p.getVehicle() != null) {
                    steer(p, 0, 0, false, true);
                }
            }
            case "daylight" -> daylight();
            case "explode" -> worlds.get(0).createExplosion(new Location(worlds.get(0), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), Integer.parseInt(w[4]), false, true);
            case "vehicle" -> {
                org.bukkit.entity.Entity v = join(w[1]).getVehicle();
                out(w[1] + " rides " + (v == null ? "nothing" : v.getType() + (v.getVehicle() == null ? "" : " on " + v.getVehicle().getType())));
            }
            default -> consoleCommand(line.startsWith("/") ? line.substring(1) : line);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            worlds.forEach(world -> ((StandInWorld) StandInProxy.stateOf(world)).randomTick());
        }
    }

    /** Lets time pass as a running server does (20 ticks a second) for up to SECONDS, or until a printed line holds TEXT. */
    private void waitFor(int seconds, String text) {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (System.nanoTime() < end && (text == null || output().stream().noneMatch(l -> l.contains(text)))) {
            tick(1);
            LockSupport.parkNanos(50_000_000L);
        }
    }

    private void stop() {
        logger.info("Stopping server");
        if (plugin != null) {
            try {
                pluginManager.disablePlugin(plugin);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
            }
            scheduler.cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
        }
        for (World world : worlds) {
            try {
                ((StandInWorld) StandInProxy.stateOf(world)).save();
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Could not save world " + world.getName(), e);
            }
        }
        running = false;
    }

    // Commands

    private void consoleCommand(String line) {
        ServerCommandEvent event = new ServerCommandEvent(console, line);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(console, event.getCommand());
        }
    }

    /** A line a player typed, with its slash. */
    void playerCommand(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(player, event.getMessage().substring(1));
        }
    }

    /** Runs a command line (without slash) as the sender, through plugin.yml's command and its permission. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        String label = words[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        Map<?, ?> info = commandInfo.get(command);
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(info.get("permission-message") instanceof String m ? m : ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
            return true;
        }
        try {
            if (!command.execute(sender, label, java.util.Arrays.copyOfRange(words, 1, words.length)) && info.get("usage") instanceof String usage) {
                sender.sendMessage(usage.replace("<command>", label));
            }
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName(), t);
        }
        return true;
    }

    /** Whether plugin.yml gives the permission to a player who was not given it. */
    boolean grantsByDefault(String permission, boolean op) {
        String value = permissionDefaults.getOrDefault(permission, "op");
        return value.equals("true") || (op ? value.equals("op") : value.equals("not op"));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    // Players and the world

    public StandInPlayer join(String name) {
        StandInPlayer player;
        synchronized (this) {
            player = players.get(name.toLowerCase());
            if (player != null) {
                return player;
            }
            player = new StandInPlayer(this, name, offlineId(name), new Location(worlds.get(0), 0.5, 64, 0.5));
            players.put(name.toLowerCase(), player);
        }
        player.configure();
        touch("0", "0");
        ((StandInWorld) StandInProxy.stateOf(worlds.get(0))).add(player.self);
        out(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent((Player) player.self));
        return player;
    }

    void quit(StandInPlayer player, String reason) {
        pluginManager.callEvent(new PlayerQuitEvent((Player) player.self));
        synchronized (this) {
            players.remove(player.getName().toLowerCase());
        }
        player.setOnline(false);
        ((StandInWorld) StandInProxy.stateOf(player.getWorld())).remove(player.self);
        out(player.getName() + " " + reason);
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Block blockAt(String[] w) {
        return worlds.get(0).getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
    }

    /** Loads the chunk of the first world holding block x z (StandInWorld.touch); returns that world. */
    private World touch(String x, String z) {
        ((StandInWorld) StandInProxy.stateOf(worlds.get(0))).touch(Integer.parseInt(x) >> 4, Integer.parseInt(z) >> 4);
        return worlds.get(0);
    }

    /** spawn TYPE x y z [REASON]: a mob spawns in its loaded chunk, the creature spawn event fires (reason NATURAL unless named); cancelled, it is gone. Other entities (an item frame) just appear. */
    private void spawn(String[] w) {
        World world = touch(w[2], w[4]);
        org.bukkit.entity.Entity mob = world.spawnEntity(new Location(world, Integer.parseInt(w[2]) + 0.5, Integer.parseInt(w[3]), Integer.parseInt(w[4]) + 0.5),
                org.bukkit.entity.EntityType.valueOf(w[1].toUpperCase()));
        if (!(mob instanceof org.bukkit.entity.LivingEntity living)) {
            return;
        }
        org.bukkit.event.entity.CreatureSpawnEvent event = new org.bukkit.event.entity.CreatureSpawnEvent(living,
                org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.valueOf(w.length > 5 ? w[5].toUpperCase() : "NATURAL"));
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            mob.remove();
        }
    }

    /** The player right-clicks the top of the block (the air when null) with the main hand. */
    private PlayerInteractEvent interact(StandInPlayer player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent((Player) player.self, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                hand.getType() == Material.AIR ? null : hand, block, block == null ? null : BlockFace.UP, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        // A vanilla note block takes the click (the hand's item is not used): it goes one note up and plays it.
        if (block != null && block.getType() == Material.NOTE_BLOCK && event.useInteractedBlock() != Event.Result.DENY) {
            org.bukkit.block.data.type.NoteBlock note = (org.bukkit.block.data.type.NoteBlock) block.getBlockData();
            note.setNote(new org.bukkit.Note((note.getNote().getId() + 1) % 25));
            block.setBlockData(note);
            pluginManager.callEvent(new org.bukkit.event.block.NotePlayEvent(block));
            event.setUseItemInHand(Event.Result.DENY);
        }
        return event;
    }

    /** The player right-clicks the top of the block below with the main hand; its block is placed unless that was denied. */
    private void place(StandInPlayer player, Block block) {
        Block against = block.getRelative(BlockFace.DOWN);
        PlayerInteractEvent interaction = interact(player, against);
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (interaction.isCancelled() || interaction.useItemInHand() == Event.Result.DENY || hand.getType() == Material.AIR || !hand.getType().isBlock() || block.getType() != Material.AIR) {
            return;
        }
        BlockState replaced = block.getState();
        block.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, against, hand, (Player) player.self, true, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setBlockData(replaced.getBlockData());
        } else if (player.getGameMode() != GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
        }
    }

    /**
     * The player right-clicks the top of the block with the bucket in the main hand: a water or lava bucket pours onto
     * it (PlayerBucketEmptyEvent) and becomes an empty bucket, an empty bucket fills from the liquid there
     * (PlayerBucketFillEvent) and becomes the event's item; neither when cancelled.
     */
    private void bucket(StandInPlayer player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (interact(player, block).useItemInHand() == Event.Result.DENY) {
            return;
        }
        Material poured = hand.getType() == Material.WATER_BUCKET ? Material.WATER : hand.getType() == Material.LAVA_BUCKET ? Material.LAVA : null;
        if (poured != null) {
            Block into = block.getRelative(BlockFace.UP);
            org.bukkit.event.player.PlayerBucketEmptyEvent event = new org.bukkit.event.player.PlayerBucketEmptyEvent((Player) player.self, into, new ItemStack(Material.BUCKET));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                into.setType(poured);
                player.getInventory().setItemInMainHand(event.getItemStack());
            }
        } else if (hand.getType() == Material.BUCKET && (block.getType() == Material.WATER || block.getType() == Material.LAVA)) {
            org.bukkit.event.player.PlayerBucketFillEvent event = new org.bukkit.event.player.PlayerBucketFillEvent((Player) player.self, block,
                    new ItemStack(block.getType() == Material.WATER ? Material.WATER_BUCKET : Material.LAVA_BUCKET));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                block.setType(Material.AIR);
                hand.setAmount(hand.getAmount() - 1);
                player.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : event.getItemStack());
                if (hand.getAmount() > 0) {
                    player.getInventory().addItem(event.getItemStack());
                }
            }
        }
    }

    /** The player casts (FISHING), a fish bites (BITE) and the player reels in a cod (CAUGHT_FISH): it comes out of the water as a dropped item at the player. */
    private void fish(StandInPlayer player) {
        org.bukkit.event.player.PlayerFishEvent cast = new org.bukkit.event.player.PlayerFishEvent((Player) player.self, null, org.bukkit.event.player.PlayerFishEvent.State.FISHING);
        pluginManager.callEvent(cast);
        if (cast.isCancelled()) {
            return;
        }
        pluginManager.callEvent(new org.bukkit.event.player.PlayerFishEvent((Player) player.self, null, org.bukkit.event.player.PlayerFishEvent.State.BITE));
        org.bukkit.entity.Entity caught = player.getWorld().dropItem(player.getLocation(), new ItemStack(Material.COD));
        pluginManager.callEvent(new org.bukkit.event.player.PlayerFishEvent((Player) player.self, caught, org.bukkit.event.player.PlayerFishEvent.State.CAUGHT_FISH));
    }

    /** The player drops one item of the main hand (PlayerDropItemEvent); a cancelled drop stays in the hand. */
    private void drop(StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            return;
        }
        ItemStack one = hand.clone();
        one.setAmount(1);
        org.bukkit.entity.Item dropped = player.getWorld().dropItem(player.getEyeLocation(), one);
        org.bukkit.event.player.PlayerDropItemEvent event = new org.bukkit.event.player.PlayerDropItemEvent((Player) player.self, dropped);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            dropped.remove();
        } else {
            hand.setAmount(hand.getAmount() - 1);
        }
    }

    /** The player eats or drinks the main hand's item (PlayerItemConsumeEvent); unless cancelled, one is used up. */
    private void eat(StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        org.bukkit.event.player.PlayerItemConsumeEvent event = new org.bukkit.event.player.PlayerItemConsumeEvent((Player) player.self, hand);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getGameMode() != GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
        }
    }

    /** The player swaps the items of the two hands (PlayerSwapHandItemsEvent). */
    private void swap(StandInPlayer player) {
        org.bukkit.inventory.PlayerInventory inventory = player.getInventory();
        ItemStack main = inventory.getItemInMainHand();
        ItemStack off = inventory.getItemInOffHand();
        org.bukkit.event.player.PlayerSwapHandItemsEvent event = new org.bukkit.event.player.PlayerSwapHandItemsEvent((Player) player.self, off, main);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            inventory.setItemInMainHand(off);
            inventory.setItemInOffHand(main);
        }
    }

    /**
     * The player throws one item of the main hand as a snowball carrying it (ProjectileLaunchEvent); it lands on the
     * nearest other entity within 5 blocks, else on the block under the player (ProjectileHitEvent), and is gone.
     */
    private void throwItem(StandInPlayer player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            return;
        }
        ItemStack one = hand.clone();
        one.setAmount(1);
        org.bukkit.entity.Snowball thrown = player.getWorld().spawn(player.getEyeLocation(), org.bukkit.entity.Snowball.class, s -> {
            s.setItem(one);
            ((StandInEntity) StandInProxy.stateOf(s)).setShooter((Player) player.self);
        });
        org.bukkit.event.entity.ProjectileLaunchEvent launch = new org.bukkit.event.entity.ProjectileLaunchEvent(thrown);
        pluginManager.callEvent(launch);
        if (launch.isCancelled()) {
            thrown.remove();
            return;
        }
        hand.setAmount(hand.getAmount() - 1);
        Location at = player.getLocation();
        org.bukkit.entity.Entity target = player.getNearbyEntities(5, 5, 5).stream().filter(e -> !(e instanceof Player) && !(e instanceof org.bukkit.entity.Item) && !e.equals(thrown))
                .min(java.util.Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at))).orElse(null);
        pluginManager.callEvent(new org.bukkit.event.entity.ProjectileHitEvent(thrown, target, target == null ? at.getBlock().getRelative(BlockFace.DOWN) : null));
        thrown.remove();
    }

    /**
     * The player dies (PlayerDeathEvent, the inventory's items as drops): the inventory keeps only the event's items to
     * keep, and the drops lie where the player died.
     */
    private void die(StandInPlayer player) {
        org.bukkit.event.entity.PlayerDeathEvent event = new org.bukkit.event.entity.PlayerDeathEvent((Player) player.self);
        org.bukkit.inventory.PlayerInventory inventory = player.getInventory();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                event.getDrops().add(item);
            }
        }
        pluginManager.callEvent(event);
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, null);
        }
        event.getItemsToKeep().forEach(inventory::addItem);
        event.getDrops().forEach(item -> player.getWorld().dropItem(player.getLocation(), item));
    }

    /** The player kills a mob of the type, spawned where the player stands. */
    private void kill(StandInPlayer player, org.bukkit.entity.EntityType type) {
        org.bukkit.entity.Entity mob = player.getWorld().spawnEntity(player.getLocation(), type);
        ((StandInEntity) StandInProxy.stateOf(mob)).setKiller((Player) player.self);
        mob.remove();
        pluginManager.callEvent(new org.bukkit.event.entity.EntityDeathEvent((org.bukkit.entity.LivingEntity) mob));
    }

    /** A mob of the type, spawned where the player stands, hits the player for 1 damage and is gone. */
    private void hurt(StandInPlayer player, org.bukkit.entity.EntityType type) {
        org.bukkit.entity.Entity mob = player.getWorld().spawnEntity(player.getLocation(), type);
        org.bukkit.event.entity.EntityDamageByEntityEvent event = new org.bukkit.event.entity.EntityDamageByEntityEvent(mob, (Player) player.self,
                org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.damage(1);
        }
        mob.remove();
    }

    /** The player picks up the dropped items lying within 8 blocks. */
    private void pickup(StandInPlayer player) {
        for (org.bukkit.entity.Entity e : player.getWorld().getNearbyEntities(player.getLocation(), 8, 8, 8)) {
            if (e instanceof org.bukkit.entity.Item item) {
                org.bukkit.event.player.PlayerPickupItemEvent event = new org.bukkit.event.player.PlayerPickupItemEvent((Player) player.self, item);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    player.getInventory().addItem(item.getItemStack());
                    item.remove();
                }
            }
        }
    }

    /** The player right-clicks the nearest other entity within reach (5 blocks) but dropped items, if any, with the main hand. */
    private void use(StandInPlayer player) {
        Location at = player.getLocation();
        player.getNearbyEntities(5, 5, 5).stream().filter(e -> !(e instanceof Player) && !(e instanceof org.bukkit.entity.Item))
                .min(java.util.Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at)))
                .ifPresent(target -> {
                    if (!(target instanceof org.bukkit.entity.ItemFrame frame)) {
                        pluginManager.callEvent(new org.bukkit.event.player.PlayerInteractAtEntityEvent((Player) player.self, target, new org.bukkit.util.Vector(0, 0.5, 0), EquipmentSlot.HAND));
                        return;
                    }
                    // An item frame: PlayerInteractEntityEvent; not cancelled, an empty frame takes one of the held item.
                    org.bukkit.event.player.PlayerInteractEntityEvent event = new org.bukkit.event.player.PlayerInteractEntityEvent((Player) player.self, frame, EquipmentSlot.HAND);
                    pluginManager.callEvent(event);
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    if (!event.isCancelled() && (frame.getItem() == null || frame.getItem().getType() == Material.AIR) && hand.getType() != Material.AIR) {
                        ItemStack one = hand.clone();
                        one.setAmount(1);
                        frame.setItem(one, true);
                        hand.setAmount(hand.getAmount() - 1);
                        player.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
                    }
                });
    }

    /** dress NAME SLOT: the player swaps the main hand's item with the nearest armor stand's item in SLOT (PlayerArmorStandManipulateEvent first; cancelled, nothing moves). */
    private void dress(StandInPlayer player, EquipmentSlot slot) {
        Location at = player.getLocation();
        player.getNearbyEntities(5, 5, 5).stream().filter(e -> e instanceof org.bukkit.entity.ArmorStand)
                .min(java.util.Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at)))
                .ifPresent(e -> {
                    org.bukkit.entity.ArmorStand stand = (org.bukkit.entity.ArmorStand) e;
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    ItemStack worn = stand.getEquipment().getItem(slot);
                    org.bukkit.event.player.PlayerArmorStandManipulateEvent event = new org.bukkit.event.player.PlayerArmorStandManipulateEvent((Player) player.self, stand, hand, worn, slot, EquipmentSlot.HAND);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        stand.getEquipment().setItem(slot, hand);
                        player.getInventory().setItemInMainHand(worn.getType() == Material.AIR ? null : worn);
                    }
                });
    }

    /**
     * The player hits the nearest other entity within reach (5 blocks) but dropped items, if any, for 1 damage. A living
     * entity left without health dies: EntityDeathEvent (killed by the player, dropping what it wears and holds), then
     * the drops fall where it stood and it is gone.
     */
    private void attack(StandInPlayer player) {
        Location at = player.getLocation();
        player.getNearbyEntities(5, 5, 5).stream().filter(e -> !(e instanceof Player) && !(e instanceof org.bukkit.entity.Item))
                .min(java.util.Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at)))
                .ifPresent(target -> {
                    org.bukkit.event.entity.EntityDamageByEntityEvent event = new org.bukkit.event.entity.EntityDamageByEntityEvent((Player) player.self, target,
                            org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
                    pluginManager.callEvent(event);
                    // An item frame hit drops the item it holds.
                    if (!event.isCancelled() && target instanceof org.bukkit.entity.ItemFrame frame && frame.getItem() != null && frame.getItem().getType() != Material.AIR) {
                        frame.getWorld().dropItem(frame.getLocation(), frame.getItem());
                        frame.setItem(new ItemStack(Material.AIR), true);
                    }
                    if (event.isCancelled() || !(target instanceof org.bukkit.entity.LivingEntity living) || target.isDead()) {
                        return;
                    }
                    living.damage(1);
                    if (living.getHealth() <= 0) {
                        ((StandInEntity) StandInProxy.stateOf(living)).setKiller((Player) player.self);
                        List<ItemStack> drops = new ArrayList<>(java.util.Arrays.stream(EquipmentSlot.values()).map(living.getEquipment()::getItem)
                                .filter(i -> i.getType() != Material.AIR).toList());
                        org.bukkit.event.entity.EntityDeathEvent death = new org.bukkit.event.entity.EntityDeathEvent(living, drops);
                        pluginManager.callEvent(death);
                        death.getDrops().forEach(i -> living.getWorld().dropItem(living.getLocation(), i));
                        living.remove();
                    }
                });
    }

    /**
     * The rider's steering input as the client sends it (STEER_VEHICLE: sideways, forward, jump, sneak) to the packet
     * listeners; then what the rider is carried by moves one tick by its velocity (along the ground).
     */
    private void steer(StandInPlayer player, float forward, float sideways, boolean jump, boolean sneak) {
        com.comphenix.protocol.events.PacketContainer packet = new com.comphenix.protocol.events.PacketContainer(com.comphenix.protocol.PacketType.Play.Client.STEER_VEHICLE);
        packet.getFloat().write(0, sideways).write(1, forward);
        packet.getBooleans().write(0, jump).write(1, sneak);
        com.comphenix.protocol.ProtocolLibrary.getProtocolManager().receiveClientPacket((Player) player.self, packet, true);
        for (org.bukkit.entity.Entity v = player.getVehicle(); v != null; v = v.getVehicle()) {
            v.teleport(v.getLocation().add(v.getVelocity().getX(), 0, v.getVelocity().getZ()));
        }
    }

    /** Daylight: each undead mob catches fire (EntityCombustEvent), unless that is cancelled; each one burning is printed. */
    private void daylight() {
        for (org.bukkit.entity.Entity e : worlds.get(0).getEntities()) {
            if (java.util.EnumSet.of(org.bukkit.entity.EntityType.ZOMBIE, org.bukkit.entity.EntityType.DROWNED, org.bukkit.entity.EntityType.STRAY,
                    org.bukkit.entity.EntityType.ZOMBIE_VILLAGER, org.bukkit.entity.EntityType.PHANTOM).contains(e.getType())) {
                org.bukkit.event.entity.EntityCombustEvent event = new org.bukkit.event.entity.EntityCombustEvent(e, 8);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    e.setFireTicks(160);
                    out("entity " + e.getType() + " at " + e.getLocation().getBlockX() + " " + e.getLocation().getBlockY() + " " + e.getLocation().getBlockZ() + " burns");
                }
            }
        }
    }

    private void breakBlock(StandInPlayer player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, (Player) player.self);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE) {
                block.breakNaturally(player.getInventory().getItemInMainHand());
            } else {
                block.setType(Material.AIR);
            }
        }
    }

    // Server

    public Logger getLogger() { return logger; }
    /** The game server behind this one (CraftServer.getServer). */
    public net.minecraft.server.dedicated.DedicatedServer getServer() { return (net.minecraft.server.dedicated.DedicatedServer) net.minecraft.server.MinecraftServer.getServer(); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public String getVersion() { return "stand-in (MC: " + Bukkit.MINECRAFT_VERSION + ")"; }
    public String getBukkitVersion() { return Bukkit.MINECRAFT_VERSION + "-R0.1-SNAPSHOT"; }
    public String getMinecraftVersion() { return Bukkit.MINECRAFT_VERSION; }

    public synchronized Collection<Player> getOnlinePlayers() {
        return players.values().stream().map(p -> (Player) p.self).toList();
    }

    public synchronized Player getPlayer(String name) {
        StandInPlayer p = players.get(name.toLowerCase());
        return p == null ? null : (Player) p.self;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online instanceof OfflinePlayer o ? o : StandInProxy.create(new Offline(name, offlineId(name)), OfflinePlayer.class);
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds); }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }
}
