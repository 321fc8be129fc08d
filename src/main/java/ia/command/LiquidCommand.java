/*
 * Reports liquid and biome details for the player who runs the command. With no arguments it
 * targets the block in the player's line of sight, and with three integers it targets those
 * coordinates in the player's world. For operators, the single word "debug" or "clean" scans a
 * cube around the player instead. A target is reported by its material or, when the chunk data
 * holds an entry for it, by its custom liquid ID and bucket, followed by its biome key.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.awt.Color;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class LiquidCommand extends BaseCommand {
    public LiquidCommand() {
        Main.getPluginCommand("ialiquid").setExecutor(this);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!checkAccess(sender, command))
            return true;
        if (!(sender instanceof Player)) {
            // Non-player senders are answered through ConsoleLog.log, which is not given the
            // sender, and the command then stops.
            ConsoleLog.log(Main.language.translate("command-ingame-only"));
            return true;
        }
        Player player = (Player) sender;
        if (!dev.lone.itemsadder.Permissions.hasPermission(player, "ia.admin.ialiquid"))
            return true;
        Block targetBlock = null;
        if (args.length == 0) {
            // A target is picked by line of sight only in this branch; the three-integer branch
            // below uses coordinates instead.
            targetBlock = InteractionHelper.getTargetBlockFirst(player);
        } else if (args.length == 1) {
            // A non-operator with one argument gets no reply, because targetBlock stays null and
            // the method returns below; debug and clean also never set a target.
            if (player.isOp()) {
                if (args[0].equals("debug")) {
                    int r = 5;
                    Location pLoc = player.getLocation();
                    // The bounds are half-open, so each axis covers 10 blocks: at block x 100 with
                    // r 5, x runs from 95 to 104, giving 1000 positions in all.
                    for (int x = pLoc.getBlockX() - r; x < pLoc.getBlockX() + r; x++) {
                        for (int y = pLoc.getBlockY() - r; y < pLoc.getBlockY() + r; y++) {
                            for (int z = pLoc.getBlockZ() - r; z < pLoc.getBlockZ() + r; z++) {
                                Location pos = new Location(pLoc.getWorld(), x, y, z);
                                String id = BiomeDatapacks.getAdapter().getBiomeKey(pos.getBlock());
                                // Only biome keys that start with "ia" get a marker, drawn in red
                                // at alpha 127.
                                if (id.startsWith("ia")) {
                                    DebugMarkerSender.sendMarker(player, pos, new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 127).getRGB(), 3000, id);
                                }
                            }
                        }
                    }
                } else if (args[0].equals("clean")) {
                    int r = 5;
                    Location pLoc = player.getLocation();
                    for (int x = pLoc.getBlockX() - r; x < pLoc.getBlockX() + r; x++) {
                        for (int y = pLoc.getBlockY() - r; y < pLoc.getBlockY() + r; y++) {
                            for (int z = pLoc.getBlockZ() - r; z < pLoc.getBlockZ() + r; z++) {
                                Location pos = new Location(pLoc.getWorld(), x, y, z);
                                String id = BiomeDatapacks.getAdapter().getBiomeKey(pos.getBlock());
                                if (id.startsWith("ia")) {
                                    Block block = pos.getBlock();
                                    BlockDataStore cr = Core.getInstance().getChunkData(block.getChunk());
                                    // With an entry, the stored level string is split on ':' into
                                    // namespace and key, so "minecraft:desert" gives
                                    // setBiome(block, "minecraft", "desert"), and the block is
                                    // then set as custom again; without an entry, the biome falls
                                    // back to minecraft:plains.
                                    if (cr.hasBlockEntryOf(block)) {
                                        String oldBiome = cr.getBlockLevel(pos.getBlock());
                                        String[] split = oldBiome.split(":");
                                        BiomeDatapacks.getAdapter().setBiome(pos.getBlock(), split[0], split[1]);
                                        cr.setCustomBlock(block, true);
                                    } else {
                                        BiomeDatapacks.getAdapter().setBiome(pos.getBlock(), "minecraft", "plains");
                                    }
                                    // This message is sent once for each reset position, not once
                                    // per command.
                                    sender.sendMessage("Reset biome around player");
                                }
                            }
                        }
                    }
                }
            }
        } else if (args.length == 3 && ArgUtils.isInteger(args[0])
                && ArgUtils.isInteger(args[1])
                && ArgUtils.isInteger(args[2])
        ) {
            // Coordinates are resolved in the player's current world, and the branch test has
            // already confirmed that all three arguments are integers before parseInt runs.
            targetBlock = player.getWorld().getBlockAt(
                    Integer.parseInt(args[0]),
                    Integer.parseInt(args[1]),
                    Integer.parseInt(args[2]));
        } else {
            ConsoleLog.send(sender, Main.language.translate("wrong-command-usage"));
            ConsoleLog.send(sender, ArgUtils.colorize("&e/ialiquid &b[x] [y] [z]"));
            ConsoleLog.send(sender, ArgUtils.colorize("&6Example: &e/ialiquid"));
        }
        // A null target here means that debug, clean, a one-word argument from a non-operator or
        // the usage branch chose no block.
        if (targetBlock == null) return true;
        if (LiquidBucketBehaviour.isLiquidBlock(targetBlock.getType())) {
            BlockDataStore cr = Core.getInstance().getChunkData(targetBlock.getChunk());
            if (!cr.hasBlockEntryOf(targetBlock)) {
                player.sendMessage(ChatColor.AQUA + String.valueOf(targetBlock.getType()));
            } else {
                // Only liquids with an entry in the chunk data are reported by custom ID. The
                // bucket is then looked up from that ID in liquidBuckets.
                String iaLiquidId = cr.getFlaggedBlockName(targetBlock);
                player.sendMessage(ChatColor.AQUA + "Liquid: " + iaLiquidId);
                if (iaLiquidId != null) {
                    String iaBucket = Core.getInstance().liquidBuckets.get(iaLiquidId);
                    player.sendMessage(ChatColor.AQUA + "Bucket: " + iaBucket);
                }
            }
        } else {
            player.sendMessage(ChatColor.AQUA + String.valueOf(targetBlock.getType()));
        }
        // The biome line is printed for every target, whether or not it is a liquid.
        player.sendMessage(ChatColor.AQUA + "Block Biome: " + BiomeDatapacks.getAdapter().getBiomeKey(targetBlock));

        return true;
    }
}
