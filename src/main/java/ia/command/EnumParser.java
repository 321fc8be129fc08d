/*
 * Converts configuration strings into Bukkit enum constants and registry values, returning null or
 * a supplied fallback instead of throwing when a name does not match. The generic parse methods
 * wrap Enum.valueOf and swallow its exceptions. The specific parsers build on them, first
 * translating older names such as EXPLOSION_NORMAL or SLOW to their current equivalents. Matching
 * is exact and case-sensitive unless a method uppercases its input first.
 */
package ia.command;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Biome;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public class EnumParser {

    /**
     * Any exception from valueOf becomes a null result, whether from an unknown name, the wrong
     * case or a null string.
     */
    @Nullable
    public static <T extends Enum<T>> T parseEnum(String s, Class<T> tClass){
        try {
            return Enum.valueOf(tClass, s);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Same as parseEnum but returns t instead of null; t may itself be null.
     */
    public static <T extends Enum<T>> T parseEnumOr(String s, Class<T> tClass, T t){
        try {
            return Enum.valueOf(tClass, s);
        } catch (Exception ignored){

        }
        return t;
    }

    /**
     * onInvalid runs once, and only when the lookup throws, before t is returned.
     */
    public static <T extends Enum<T>> T parseEnumOrRun(String s, Class<T> tClass, T t, Runnable onInvalid){
        try {
            return Enum.valueOf(tClass, s);
        } catch (Exception ignored){
            onInvalid.run();
        }
        return t;
    }

    public static <T extends Enum<T>> boolean isValidEnum(String s, Class<T> tClass){
        try {
            Enum.valueOf(tClass, s);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Uppercases the input so "music" matches MUSIC; null input returns fallback.
     */
    public static SoundCategory getSoundCategoryOr(String s, SoundCategory fallback){
        return s == null ? fallback : parseEnumOr(s.toUpperCase(), SoundCategory.class, SoundCategory.MASTER);
    }

    public static SoundCategory getSoundCategory(String s){
        return getSoundCategoryOr(s, SoundCategory.MASTER);
    }

    /**
     * HIDE_POTION_EFFECTS is mapped to HIDE_ADDITIONAL_TOOLTIP before the normal lookup; any other
     * name must match a constant exactly, or null is returned.
     */
    @Nullable
    public static ItemFlag parseItemFlag(String s){
        if (s == null) return null;
        if (s.equals("HIDE_POTION_EFFECTS")) return ItemFlag.HIDE_ADDITIONAL_TOOLTIP;
        return EnumParser.parseEnumOr(s, ItemFlag.class, null);
    }

    /**
     * Older particle names are translated to current constants first, so REDSTONE gives DUST, and
     * both BLOCK_CRACK and BLOCK_DUST give BLOCK. Any other string goes to parseEnum, so unknown
     * names give null. Matching is case-sensitive because the input is not uppercased.
     */
    @Nullable
    public static Particle parseParticle(@Nullable String s) {
        if (s == null) return null;
        return switch (s) {
            case "EXPLOSION_NORMAL" -> Particle.POOF;
            case "EXPLOSION_LARGE" -> Particle.EXPLOSION;
            case "EXPLOSION_HUGE" -> Particle.EXPLOSION_EMITTER;
            case "FIREWORKS_SPARK" -> Particle.FIREWORK;
            case "WATER_BUBBLE" -> Particle.BUBBLE;
            case "WATER_SPLASH" -> Particle.SPLASH;
            case "WATER_WAKE" -> Particle.FISHING;
            case "SUSPENDED" -> Particle.UNDERWATER;
            case "SUSPENDED_DEPTH" -> Particle.UNDERWATER;
            case "CRIT_MAGIC" -> Particle.ENCHANTED_HIT;
            case "SMOKE_NORMAL" -> Particle.SMOKE;
            case "SMOKE_LARGE" -> Particle.LARGE_SMOKE;
            case "SPELL" -> Particle.EFFECT;
            case "SPELL_INSTANT" -> Particle.INSTANT_EFFECT;
            case "SPELL_MOB" -> Particle.ENTITY_EFFECT;
            case "SPELL_WITCH" -> Particle.WITCH;
            case "DRIP_WATER" -> Particle.DRIPPING_WATER;
            case "DRIP_LAVA" -> Particle.DRIPPING_LAVA;
            case "VILLAGER_ANGRY" -> Particle.ANGRY_VILLAGER;
            case "VILLAGER_HAPPY" -> Particle.HAPPY_VILLAGER;
            case "TOWN_AURA" -> Particle.MYCELIUM;
            case "ENCHANTMENT_TABLE" -> Particle.ENCHANT;
            case "REDSTONE" -> Particle.DUST;
            case "SNOWBALL", "SNOW_SHOVEL" -> Particle.ITEM_SNOWBALL;
            case "SLIME" -> Particle.ITEM_SLIME;
            case "ITEM_CRACK" -> Particle.ITEM;
            case "BLOCK_CRACK", "BLOCK_DUST" -> Particle.BLOCK;
            case "WATER_DROP" -> Particle.RAIN;
            case "MOB_APPEARANCE" -> Particle.ELDER_GUARDIAN;
            case "TOTEM" -> Particle.TOTEM_OF_UNDYING;
            case "GUST_EMITTER" -> Particle.GUST_EMITTER_LARGE;
            default -> EnumParser.parseEnum(s, Particle.class);
        };
    }

    public static Material parseMaterial(String s){
        // Locale.ROOT keeps the uppercasing independent of the server's default locale.
        s = s.toUpperCase(Locale.ROOT);
        // GRASS is redirected to SHORT_GRASS before matchMaterial runs; names that match no
        // material give null.
        if (s.equals("GRASS")){
            return Material.SHORT_GRASS;
        }
        return Material.matchMaterial(s);
    }

    /**
     * Tries the registered name first and only then the older names, so SLOW gives SLOWNESS only
     * when getByName finds nothing; unknown names give null.
     */
    public static PotionEffectType parsePotionEffectType(String s){
        PotionEffectType type = PotionEffectType.getByName(s);
        return type != null ? type : switch (s){
            case "SLOW" -> PotionEffectType.SLOWNESS;
            case "FAST_DIGGING" -> PotionEffectType.HASTE;
            case "SLOW_DIGGING" -> PotionEffectType.MINING_FATIGUE;
            case "INCREASE_DAMAGE" -> PotionEffectType.STRENGTH;
            case "HEAL" -> PotionEffectType.INSTANT_HEALTH;
            case "HARM" -> PotionEffectType.INSTANT_DAMAGE;
            case "JUMP" -> PotionEffectType.JUMP_BOOST;
            case "CONFUSION" -> PotionEffectType.NAUSEA;
            case "DAMAGE_RESISTANCE" -> PotionEffectType.RESISTANCE;
            default -> null;
        };
    }

    /**
     * Looks the enchantment up by name first. If that fails and the string is entirely lowercase,
     * it is tried as a minecraft namespaced key, so sharpness becomes minecraft:sharpness.
     */
    public static Enchantment parseEnchantment(String s){
        Enchantment byName = Enchantment.getByName(s);
        if (byName == null && s.equals("ARRROW_DAMAGE")){
            return Enchantment.FLAME;
        } else if (byName == null && s.toLowerCase().equals(s)){
            byName = Enchantment.getByKey(NamespacedKey.minecraft(s));
        }
        return byName;
    }

    /**
     * Uppercased input is matched against Biome constants first. Only if that fails is the
     * original string compared, case-sensitively, against the table of older names. Several of
     * those names collapse to one biome, so DESERT_LAKES and DESERT_HILLS both give DESERT.
     */
    @Nullable
    public static Biome parseBiome(String s){
        if (s == null) return null;
        Biome biome = EnumParser.parseEnumOr(s.toUpperCase(), Biome.class, null);
        if (biome != null) return biome;
        return switch (s) {
            case "DESERT_LAKES" -> Biome.DESERT;
            case "DESERT_HILLS" -> Biome.DESERT;
            case "GIANT_SPRUCE_TAIGA" -> Biome.OLD_GROWTH_SPRUCE_TAIGA;
            case "GIANT_TREE_TAIGA" -> Biome.OLD_GROWTH_PINE_TAIGA;
            case "JUNGLE_EDGE" -> Biome.SPARSE_JUNGLE;
            case "MOUNTAIN_EDGE" -> Biome.WINDSWEPT_HILLS;
            case "STONE_SHORE" -> Biome.STONY_SHORE;
            case "SNOWY_TUNDRA" -> Biome.SNOWY_PLAINS;
            case "TAIGA_HILLS" -> Biome.TAIGA;
            case "TALL_BIRCH_FOREST" -> Biome.OLD_GROWTH_BIRCH_FOREST;
            case "BIRCH_FOREST_HILLS" -> Biome.BIRCH_FOREST;
            case "GRAVELLY_MOUNTAINS" -> Biome.WINDSWEPT_GRAVELLY_HILLS;
            case "MOUNTAINS" -> Biome.WINDSWEPT_HILLS;
            case "NETHER" -> Biome.NETHER_WASTES;
            case "SHATTERED_SAVANNA" -> Biome.WINDSWEPT_SAVANNA;
            case "WOODED_BADLANDS_PLATEAU" -> Biome.WOODED_BADLANDS;
            case "WOODED_MOUNTAINS" -> Biome.WINDSWEPT_FOREST;
            default -> null;
        };
    }

}
