/*
 * Holds one lazily created instance whose scanner is the BlockScanner that ConstructorFinder
 * returns, and forwards support checks and key conversions to it. It also maps packet-library
 * directions to Bukkit block faces and parses strings into namespaced keys.
 */
package ia.command;

import com.comphenix.protocol.wrappers.EnumWrappers;

import org.apache.commons.lang.StringUtils;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.jetbrains.annotations.Nullable;

public class ScannerFacade {
    public final BlockScanner scanner = ConstructorFinder.getImplementation(BlockScanner.class);
    private static ScannerFacade instance;

    ScannerFacade() {
    }

    /**
     * Creates the instance, and with it resolves the scanner, on the first call.
     */
    public static ScannerFacade getInstance() {
        if (instance == null) {
            instance = new ScannerFacade();
        }
        return instance;
    }

    public static boolean isSupported(World world) {
        return getInstance().scanner.isSupported(world);
    }

    public static BlockFace toBlockFace(EnumWrappers.Direction dir) {
        return switch (dir) {
            case UP -> BlockFace.UP;
            case DOWN -> BlockFace.DOWN;
            case NORTH -> BlockFace.NORTH;
            case SOUTH -> BlockFace.SOUTH;
            case WEST -> BlockFace.WEST;
            case EAST -> BlockFace.EAST;
            // Any direction not listed maps to SELF.
            default -> BlockFace.SELF;
        };
    }

    public Object biomeKey(Block block) {
        return scanner.biomeKey(block);
    }

    public Object toMinecraftKey(NamespacedKey key) {
        return scanner.toMinecraftKey(key);
    }

    /**
     * Tries a biome name first. Otherwise it accepts only a namespace:key string with exactly two
     * parts that StringUtils.isAllLowerCase both accepts, so "ns:deep" yields a key while
     * "ns:dark_forest", "a:b:c" and "ns:" yield null.
     */
    @Nullable
    public static NamespacedKey parseKey(String str) {
        Biome biome = EnumParser.parseBiome(str);
        if (biome != null) {
            return biome.getKey();
        }
        if (!str.contains(":")) return null;
        final String[] split = str.split(":");
        if (split.length == 2) {
            if (StringUtils.isAllLowerCase(split[0]) && StringUtils.isAllLowerCase(split[1])) {
                return new NamespacedKey(split[0], split[1]);
            }
        }
        return null;
    }
}
