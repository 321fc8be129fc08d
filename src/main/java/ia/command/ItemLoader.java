/*
 * Reads every cached item config file and turns each entry under its items section into a
 * registered custom item, and also loads the liquids and foliages declared in the same file.
 * loadItems picks a CustomItem subtype from the material and the specific_properties keys, applies
 * the shared properties in a fixed order, finalizes the item and adds it to the registry's lookup
 * maps. linkItems must run after loadItems, because variants, seed results and break-particle
 * items point to other items by ID, and those may come from a later file. The seedResults map is
 * filled during loading and read again during linking.
 */
package ia.command;

import com.google.common.collect.ImmutableMap;

import dev.lone.LoneLibs.ListUtil;
import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems.ExecutableItemsHook;
import dev.lone.itemsadder.Core.OtherPlugins.enchants.AeWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.components.FoodComponent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps no per-item state of its own beyond seedResults. Everything it builds is written straight
 * into the registry passed to the constructor, so a second loadItems call adds to the same maps
 * again.
 */
public class ItemLoader {

    /**
     * Registry that receives every namespace, item, block, crop, armor colour, liquid and foliage
     * built here, and that is queried again during linking.
     */
    private final Core registry;
    /* key = namespacedID
       Value = namespacedIDs
     */
    HashMap<String, List<String>> seedResults = new HashMap<>();

    /**
     * Only stores the registry; nothing is read until loadItems is called.
     */
    public ItemLoader(Core registry) {
        this.registry = registry;
    }

    /**
     * Walks the cached files in order and their items lists in order. Any failed check logs an
     * error and continues with the next item, so one bad entry never stops the rest. For each
     * surviving item it builds the typed object first, then applies resource,
     * potion/book/horse-armor, cooldown, enchant, lore, flag, attribute, durability, integration,
     * NBT and model-data settings, and finally registers it. Injected modifiers run once, after
     * every file has been processed.
     */
    public void loadItems() {
        for (ConfigAccessor configAccessor : registry.getCachedFiles()) {
            // The namespace is recorded before the items list is checked, so a file with no items
            // still registers its namespace.
            String namespace = configAccessor.getString("info.namespace");
            registry.namespaces.add(namespace);

            // A null list skips the whole file with continue. That includes the liquids and
            // foliages block at the end of the loop, so those are not loaded from a file that has
            // no items list.
            List<String> itemsFile = configAccessor.getStringList("items");
            if (itemsFile == null) {
                if (Main.config.getBoolean("debug.items.log-items-loading"))
                    ConsoleLog.info(ChatColor.YELLOW + "    No item found in file " + configAccessor.getPath());
                continue;
            }

            // Scoped to one file. It is set only when a duplicate armor colour is replaced and
            // written back into this file, and it triggers a single save and reload after all of
            // the file's items are done.
            boolean armorColorChanged = false;
            for (String itemName : itemsFile) {
                // Every lookup for this item below goes through this section, so keys are relative
                // to items.<name>, for example resource.material.
                ConfigSection itemRoot = configAccessor.getWrappedSection("items." + itemName);

                // The assertion is checked only when the JVM runs with assertions enabled. The
                // name comes from this same file's items list.
                assert itemRoot != null;

                // Enabled defaults to true, so only an explicit enabled: false skips the item, and
                // it does so before anything is validated or allocated.
                if (!itemRoot.getBooleanOr("enabled", true)) {
                    if (Main.config.getBoolean("debug.items.log-items-loading-disabled"))
                        ConsoleLog.info("    Ignored disabled item: " + itemName + ", namespace: " + namespace);
                    continue;
                }
                if (Main.config.getBoolean("debug.items.log-items-loading"))
                    ConsoleLog.info("    Loading item: " + itemName);

                // The name check happens before any ID allocation or registry write, so a rejected
                // name leaves nothing behind apart from the possible furniture rewrite below.
                if (!ResourcePackZipper.isValidPath(itemName)) {
                    ConsoleLog.error("Non [a-z0-9_.-] character in custom item name '" + itemName + "' in yml file: " + configAccessor.getFilePath());
                    ResourcePackZipper.printAllowedCharacters();
                    continue;
                }

                // Runs before any other property is read. It may rewrite and save the item's
                // furniture section, so the rest of the loading sees the converted entity
                // settings.
                if (Config.autoConvertFurnitureToItemDisplay) {
                    adjustFurnitureEntity(configAccessor, itemRoot);
                }

                // The raw string is kept next to the parsed Material because the parse can yield
                // null, and the unknown-material error further down still needs to print what was
                // written.
                String materialName = itemRoot.getString("resource.material");
                Material material = itemRoot.getMaterial("resource.material");
                String name = itemRoot.getStringOr("display_name", itemName);
                // The name, or the item key when display_name is absent, is resolved through the
                // language registry. Italic is switched off explicitly because Minecraft shows
                // custom item names in italics by default.
                Component displayName = registry.languageRegistry.getComponent(name).decoration(TextDecoration.ITALIC, false);
                // Both values are read up front but applied only after construction. Block items
                // may clear isTemplate on the way, and setTemplate must see that changed value.
                boolean isTemplate = itemRoot.getBooleanOr("template", false);
                String variantOf = itemRoot.getStringOr("variant_of", null);

                // Every branch below either assigns customItem or ends with continue, so it is
                // never null once execution reaches loadConfig.
                CustomItem customItem = null;
                // A null material is the case where resource.material is missing or unknown. That
                // path either falls back to POTION here or goes on to the armor-slot handling.
                if (material == null) {
                    if (configAccessor.contains("behaviours.mob")
                            || configAccessor.contains("behaviours.mob_animation")
                            || configAccessor.contains("behaviours.entity")) {
                        // Entity items without a material fall back to POTION
                        material = Material.POTION;
                    }
                }
                if (material != null) {
                    // Materials that exist only as placed blocks cannot be held as items, so the
                    // entry is rejected before any subtype is built.
                    if (!material.isItem()) {
                        ConsoleLog.error("Failed to load item '" + itemName + "'. Material " + ChatColor.AQUA + material + ChatColor.RED +
                                " is not an obtainable material. File: " + configAccessor.getFilePath());

                        continue;
                    }

                    // When a durability section is present, it decides the subtype ahead of the
                    // block and seed checks. An item with both durability and a placed_model is
                    // therefore built as a durable item, not as a block.
                    if (itemRoot.isPresent("durability")) {
                        // Damageable materials default to their vanilla maximum. For example, a
                        // BOW with an empty durability section gets max 384 and current 384 from
                        // material.getMaxDurability(). max_durability takes priority over
                        // max_custom_durability, and custom_durability over durability.
                        if (EmptySlots.hasDurability(material)) {
                            int vanillaDurability = material.getMaxDurability();
                            int maxDurability = itemRoot.getIntOr("durability.max_durability", itemRoot.getIntOr("durability.max_custom_durability", vanillaDurability));
                            int currentDurability = itemRoot.getIntOr("durability.custom_durability", itemRoot.getIntOr("durability.durability", maxDurability));

                            // A zero or negative maximum is rejected. A current value equal to 0
                            // is allowed; only negative values fail the next check.
                            if (maxDurability <= 0) {
                                ConsoleLog.error("Failed to load item '" + itemName + "'. max_durability must be > 0. File: " + configAccessor.getFilePath());

                                continue;
                            }
                            if (currentDurability < 0) {
                                ConsoleLog.error("Failed to load item '" + itemName + "'. durability must >= 0. File: " + configAccessor.getFilePath());

                                continue;
                            }

                            // Bows get the arrow options on top of durability. An arrow_damage of
                            // -1 is the value used when the key is absent.
                            if (material == Material.BOW) {
                                customItem = new ExtendedActionConfig(isTemplate, configAccessor, namespace, itemName, material, maxDurability, currentDurability,
                                        itemRoot.getBooleanOr("durability.disappear_when_broken", true),
                                        itemRoot.getBooleanOr("durability.unbreakable", false),
                                        itemRoot.getBooleanOr("specific_properties.bow.glow_arrows", false),
                                        itemRoot.getBooleanOr("specific_properties.bow.fire_arrows", false),
                                        itemRoot.getDoubleOr("specific_properties.bow.arrow_damage", -1D)
                                );
                            }
                            else if (material == Material.CROSSBOW) {
                                // Crossbows take the same arrow options as bows under the crossbow
                                // key, plus the multishot and firework flags.
                                customItem = new FullActionConfig(
                                        isTemplate, configAccessor, namespace, itemName, material, maxDurability, currentDurability,
                                        itemRoot.getBooleanOr("durability.disappear_when_broken", true),
                                        itemRoot.getBooleanOr("durability.unbreakable", false),
                                        itemRoot.getBooleanOr("specific_properties.crossbow.glow_arrows", false),
                                        itemRoot.getBooleanOr("specific_properties.crossbow.fire_arrows", false),
                                        itemRoot.getDoubleOr("specific_properties.crossbow.arrow_damage", -1D),
                                        itemRoot.getBooleanOr("specific_properties.crossbow.multishot", false),
                                        itemRoot.getBooleanOr("specific_properties.crossbow.firework", false)
                                );
                            }
                            else {
                                customItem = new CustomItem(
                                        isTemplate, configAccessor, namespace, itemName, material, maxDurability, currentDurability,
                                        itemRoot.getBooleanOr("durability.disappear_when_broken", true),
                                        itemRoot.getBooleanOr("durability.unbreakable", false));
                            }

                        }
                        else {
                            // For materials that have no vanilla durability, both values stay
                            // optional. When neither is set the plain constructor is used, and the
                            // durability section then has no effect on the subtype.
                            @Nullable Integer maxDurability;
                            @Nullable Integer currentDurability;

                            maxDurability = itemRoot.getIntegerOrNull("durability.max_durability", itemRoot.getIntegerOrNull("durability.max_custom_durability", null));
                            currentDurability = itemRoot.getIntegerOrNull("durability.custom_durability", itemRoot.getIntegerOrNull("durability.durability", maxDurability));
                            // If only a current value is given, it also becomes the maximum. For
                            // example, durability: 50 on a non-damageable material gives max 50
                            // and current 50. If only a maximum is given, current already copied
                            // it on the line above.
                            if (maxDurability == null && currentDurability != null) {
                                maxDurability = currentDurability;
                            }
                            if (maxDurability != null && currentDurability != null) {
                                customItem = new CustomItem(
                                        isTemplate, configAccessor, namespace, itemName, material, maxDurability, currentDurability,
                                        itemRoot.getBooleanOr("durability.disappear_when_broken", true),
                                        itemRoot.getBooleanOr("durability.unbreakable", false));
                            }
                            else {
                                customItem = new CustomItem(
                                        isTemplate, configAccessor, namespace, itemName, material);
                            }

                        }
                    }
                    else if (itemRoot.isPresent("specific_properties.block.placed_model")) {
                        // Block items are always forced to be non-templates, with a warning. From
                        // here on they follow the non-template path for ID allocation and
                        // registration.
                        if (isTemplate) {
                            isTemplate = false;
                            ConsoleLog.error("Warning: Blocks cannot be templates. May be fixed in the next updates. " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + ". File: " + configAccessor.getFilePath());
                        }

                        // The block ID comes from the allocator. A returned -1 is treated by both
                        // branches below as running out of IDs for that block type, and the item
                        // is skipped.
                        int blockId;
                        // Enum.valueOf throws for a missing or misspelled type, and this method
                        // does not catch it.
                        CustomBlockType blockType = CustomBlockType.valueOf(itemRoot.getString("specific_properties.block.placed_model.type"));
                        if (!isTemplate) {
                            blockId = IdCacheManager.getInstance().allocateBlockId(material, blockType, namespace, itemName);
                        }
                        else {
                            blockId = -999;
                        }

                        // Fire blocks skip the custom variant, sound and permission handling
                        // below, and they are not added to the placeable-block indexes.
                        if (blockType == CustomBlockType.FIRE) {
                            if (blockId == -1) {
                                ConsoleLog.error("ERROR! Fire " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED + " would have a block id > than 15.");
                                continue;
                            }

                            customItem = new FireBlock(isTemplate, configAccessor, namespace, itemName, material, blockId);
                        }
                        else {
                            // break_particles defaults to VANILLA. Like the block type, an unknown
                            // value throws from valueOf.
                            PlacementType blockBreakEffectSolidBlock = PlacementType.valueOf(
                                    itemRoot.getStringOr("specific_properties.block.placed_model.break_particles", "VANILLA"));
                            if (blockId == -1) {
                                ConsoleLog.error("ERROR! Block " + ChatColor.AQUA + namespace + ":" + itemName + ChatColor.RED +
                                        " would have a block id > than the max limit for blocks of type '" + blockType + "'. " +
                                        "In order to add more blocks please use another type of block " +
                                        "(REAL, REAL_NOTE, REAL_TRANSPARENT or TILE).");
                                continue;
                            }

                            // Stays null when there is no custom_variants section, but becomes a
                            // list, possibly empty, as soon as the section exists. An invalid
                            // variant is logged and left out while the others are kept.
                            List<CustomDrop> customBlockVariants = null;
                            ConfigurationSection cv = itemRoot.getConfigSection("specific_properties.block.placed_model.custom_variants");
                            if (cv != null) {
                                customBlockVariants = new ArrayList<>();
                                for (String variant : cv.getKeys(false)) {
                                    ConfigurationSection config = cv.getConfigurationSection(variant);
                                    String model = config.getString("model", null);
                                    Integer x;
                                    Integer y;
                                    // A variant without a model cannot be drawn, so it is dropped.
                                    // The rotation checks only run for variants that have a model.
                                    if (model == null) {
                                        ConsoleLog.error("Missing 'model' for 'custom_variant' '" + variant + "' of block '" + namespace + "'. File: " + configAccessor.getFilePath());
                                        continue;
                                    }
                                    x = (Integer) config.get("x", null);
                                    y = (Integer) config.get("y", null);
                                    // Rotations must be whole multiples of 90 degrees. For
                                    // example, x: 45 gives 45 % 90 = 45 and is rejected, while x:
                                    // 180 passes. A missing x or y stays null.
                                    if (x != null && x % 90 != 0) {
                                        ConsoleLog.error("Invalid 'x' for '" + model + "' block model. Allowed values: 0,90,180,270. File: " + configAccessor.getFilePath());
                                        continue;
                                    }
                                    if (y != null && y % 90 != 0) {
                                        ConsoleLog.error("Invalid 'y' for '" + model + "' block model. Allowed values: 0,90,180,270. File: " + configAccessor.getFilePath());
                                        continue;
                                    }
                                    // A bare model name is put into the file's namespace. For
                                    // example, model alt_stone in namespace myblocks becomes
                                    // myblocks:alt_stone, while a name that already contains a
                                    // colon is left unchanged.
                                    if (!model.contains(":")) {
                                        model = namespace + ":" + model;
                                    }

                                    // The raw config.get casts mean weight, x, y and uvlock must
                                    // be stored as integers or booleans in the YAML; other value
                                    // types throw ClassCastException. Absent keys are passed as
                                    // null.
                                    customBlockVariants.add(new CustomDrop(model,
                                            (Integer) config.get("weight", null),
                                            x,
                                            y,
                                            (Boolean) config.get("uvlock", null)));
                                }
                            }
                            // The configured hardness is always raised by 0.2, so the default 0.5
                            // reaches the block as 0.7, and hardness: 2 becomes 2.2. The tool
                            // lists are passed exactly as the section returns them.
                            customItem = new PlaceableBlock(isTemplate, configAccessor, namespace, itemName, material, blockId, blockType, blockBreakEffectSolidBlock,
                                    itemRoot.getBooleanOr("specific_properties.block.cancel_drop", false),
                                    itemRoot.getIntOr("specific_properties.block.light_level", -1),
                                    itemRoot.getStringList("specific_properties.block.break_tools_blacklist"),
                                    itemRoot.getStringList("specific_properties.block.break_tools_whitelist"),
                                    itemRoot.getStringList("specific_properties.block.events_tools_blacklist"),
                                    itemRoot.getStringList("specific_properties.block.events_tools_whitelist"),
                                    itemRoot.getFloatOr("specific_properties.block.hardness", 0.5f) + 0.2f,
                                    itemRoot.getBooleanOr("specific_properties.block.placed_model.shift_up", false),
                                    itemRoot.getBooleanOr("specific_properties.block.placed_model.placeable_on_other_real_wire",false),
                                    itemRoot.getBooleanOr("specific_properties.block.placed_model.placeable_on_water", false),
                                    itemRoot.getBooleanOr("specific_properties.block.placed_model.placeable_on_lava", false),
                                    itemRoot.getIntOr( "specific_properties.block.placed_model.rotx", 0),
                                    itemRoot.getIntOr( "specific_properties.block.placed_model.roty", 0),
                                    customBlockVariants
                            );

                            // This cast cannot fail because customItem was assigned a new
                            // PlaceableBlock just above. The typed reference is used for the
                            // sound, permission and registration calls that follow.
                            PlaceableBlock placeableBlock = (PlaceableBlock) customItem;
                            // Each sound event has its own default volume and pitch: break 1/0.8,
                            // place 1/0.8, hit 0.25/0.5, step 0.15/1 and fall 0.5/0.75. The sound
                            // name is null when not configured.
                            placeableBlock.playBreakSound(
                                    itemRoot.getStringOr("specific_properties.block.sound.break.name", null),
                                    itemRoot.getFloatOr("specific_properties.block.sound.break.volume", 1F),
                                    itemRoot.getFloatOr("specific_properties.block.sound.break.pitch", 0.8F)
                            );

                            placeableBlock.playPlaceSound(
                                    itemRoot.getStringOr("specific_properties.block.sound.place.name", null),
                                    itemRoot.getFloatOr("specific_properties.block.sound.place.volume", 1F),
                                    itemRoot.getFloatOr("specific_properties.block.sound.place.pitch", 0.8F)
                            );

                            placeableBlock.playHitSound(
                                    itemRoot.getStringOr("specific_properties.block.sound.hit.name", null),
                                    itemRoot.getFloatOr("specific_properties.block.sound.hit.volume", 0.25f),
                                    itemRoot.getFloatOr("specific_properties.block.sound.hit.pitch", 0.5f)
                            );

                            placeableBlock.playStepSound(
                                    itemRoot.getStringOr("specific_properties.block.sound.step.name", null),
                                    itemRoot.getFloatOr("specific_properties.block.sound.step.volume", 0.15f),
                                    itemRoot.getFloatOr("specific_properties.block.sound.step.pitch", 1f)
                            );

                            placeableBlock.playFallSound(
                                    itemRoot.getStringOr("specific_properties.block.sound.fall.name", null),
                                    itemRoot.getFloatOr("specific_properties.block.sound.fall.volume", 0.5f),
                                    itemRoot.getFloatOr("specific_properties.block.sound.fall.pitch", 0.75f)
                            );

                            placeableBlock.setHidden(itemRoot.getBooleanOr("specific_properties.block.no_explosion", false));
                            placeableBlock.setHeight(itemRoot.getFloatOr("specific_properties.block.blast_resistance", -1.0f));

                            // The permissions are set only when their key exists, so an absent key
                            // leaves whatever the PlaceableBlock already holds instead of
                            // overwriting it with null.
                            if (itemRoot.isPresent("specific_properties.block.permission_suffix.break")) {
                                placeableBlock.setBreakPermission(itemRoot.getStringOr("specific_properties.block.permission_suffix.break", null));
                            }
                            if (itemRoot.isPresent("specific_properties.block.permission_suffix.place")) {
                                placeableBlock.setPlacePermission(itemRoot.getStringOr("specific_properties.block.permission_suffix.place", null));
                            }

                            // REAL_NOTE blocks that have no sound configured get their place
                            // sound set to BLOCK_STONE_PLACE at volume and pitch 1.
                            if (placeableBlock.placementType == CustomBlockType.REAL_NOTE
                                    && placeableBlock.soundSet.getSounds().isEmpty()) {
                                placeableBlock.soundSet.setPlaceSound("BLOCK_STONE_PLACE", 1.0f, 1.0f);
                            }

                            // The block is indexed by list, by namespaced ID and by numeric block
                            // ID here, before the general item registration at the end of the
                            // loop. Because blocks are forced to be non-templates, they also end
                            // up in the normal item maps.
                            registry.placeableBlocks.add(placeableBlock);
                            registry.placeableBlocksById.put(customItem.getNamespacedID(), placeableBlock);
                            registry.placeableBlocksByNumericId.put(blockId, placeableBlock);
                        }
                    }
                    else if (itemRoot.isPresent("specific_properties.seed.crop_block")) {
                        // The crop is registered under its cropKey as soon as it is built, so it
                        // is reachable by crop before its drops have item stacks.
                        customItem = new CropBehaviour(isTemplate, configAccessor, namespace, itemName, material, itemRoot.getMaterial("specific_properties.seed.crop_block"));
                        registry.cropBehaviours.put(customItem.cropKey, (CropBehaviour) customItem);

                        // Result item IDs are only collected here, in the same order as the
                        // addDrop calls, because they may name items from files that have not been
                        // loaded yet. resolveSeedResults turns them into item stacks during
                        // linkItems. The drop defaults are amount 1 to 1, 100% chance, and fortune
                        // applied.
                        List<String> results = new ArrayList<>();
                        for (String resultKey : itemRoot.getShallowKeys("specific_properties.seed.results")) {
                            Drop drop = new Drop(
                                    itemRoot.getIntOr("specific_properties.seed.results." + resultKey + ".min_amount", 1),
                                    itemRoot.getIntOr("specific_properties.seed.results." + resultKey + ".max_amount", 1),
                                    itemRoot.getFloatOr("specific_properties.seed.results." + resultKey + ".chance", 100f),
                                    itemRoot.getBooleanOr("specific_properties.seed.results." + resultKey + ".ignore_fortune", false)
                            );

                            ((CropBehaviour) customItem).addDrop(drop);
                            results.add(itemRoot.getString("specific_properties.seed.results." + resultKey + ".item"));
                        }
                        // Stored under the seed's namespaced ID, which is the key
                        // resolveSeedResults looks up later.
                        seedResults.put(customItem.getNamespacedID(), results);
                    }
                    else {
                        customItem = new CustomItem(isTemplate, configAccessor, namespace, itemName, material);
                    }

                    // The food component is taken from the item's meta, filled in, and written
                    // back through setItemMeta at the end. saturation takes priority over
                    // saturation_modifier.
                    if (itemRoot.isPresent("food")) {
                        ItemMeta itemMeta = customItem.getItemMeta();
                        FoodComponent foodComponent = itemMeta.getFood();
                        foodComponent.setNutrition(itemRoot.getInt("food.nutrition"));
                        foodComponent.setSaturation(itemRoot.getIntOr("food.saturation", itemRoot.getInt("food.saturation_modifier")));
                        foodComponent.setCanAlwaysEat(itemRoot.getBoolean("food.can_always_eat"));
                        foodComponent.setEatSeconds(itemRoot.getInt("food.eat_seconds"));
                        ConfigSection effectsConfig = itemRoot.getWrappedSection("food.effects");
                        if (effectsConfig != null) {
                            // Each child key of food.effects is one effect, looked up by
                            // namespaced key string such as minecraft:speed. The probability is
                            // passed as the chance of that effect being applied on eating.
                            for (String s : itemRoot.getShallowKeys("food.effects")) {
                                ConfigSection effectConfig = effectsConfig.getWrappedSection(s);
                                foodComponent.addEffect(new PotionEffect(
                                    PotionEffectType.getByKey(NamespacedKey.fromString(effectConfig.getString("potion"))),
                                    effectConfig.getInt("duration"),
                                    effectConfig.getInt("amplifier"),
                                    effectConfig.getBoolean("ambient"),
                                    effectConfig.getBoolean("particles"),
                                    effectConfig.getBoolean("icon"),
                                    null), effectConfig.getInt("probability"));
                            }
                        }
                        itemMeta.setFood(foodComponent);
                        customItem.setItemMeta(itemMeta);
                    }
                }
                else {
                    // Without a material, an item can still load as dyeable armor. The armor slot
                    // picks the base material, and a name that maps to no armor material skips the
                    // item.
                    if (itemRoot.isPresent("specific_properties.armor.slot")) {
                        String slot = itemRoot.getStringOr("specific_properties.armor.slot", null);
                        material = DyeableArmor.getArmorMaterial(EquipSlot.fromName(slot));
                        if (material == null) {
                            ConsoleLog.error("Failed to load item " + itemName + ". The slot '" + slot + "' is not a valid armor slot. File: " + configAccessor.getFilePath());
                            continue;
                        }

                        // The maximum defaults to the slot material's vanilla durability, and the
                        // current value defaults to that maximum. Only the max_custom_durability
                        // and custom_durability keys are read on this path.
                        int maxDurability = itemRoot.getIntOr("durability.max_custom_durability", material.getMaxDurability());
                        Color color = ArgUtils.parseColor(itemRoot.getStringOr("specific_properties.armor.color", null));

                        customItem = new DyeableArmor(
                                isTemplate, configAccessor, namespace, itemName, material,
                                maxDurability,
                                itemRoot.getIntOr("durability.custom_durability", maxDurability),
                                itemRoot.getBooleanOr("durability.disappear_when_broken", true),
                                itemRoot.getBooleanOr("durability.unbreakable", false),
                                color,
                                itemRoot.getBooleanOr("specific_properties.armor.can_wear", true));

                        DyeableArmor itemArmor = (DyeableArmor) customItem;

                        // A custom_armor preset is looked up with the namespace added when there
                        // is no colon. When found, it takes priority: the duplicate-colour
                        // handling below is skipped because getColorSet is no longer null.
                        String customArmor = itemRoot.getStringOr("specific_properties.armor.custom_armor", null);
                        if (customArmor != null) {
                            if (!customArmor.contains(":")) {
                                customArmor = namespace + ":" + customArmor;
                            }
                            // An unknown preset is only logged. The item still loads with its
                            // plain colour and goes through the duplicate check.
                            ColorPreset preset = registry.colorPresets.get(customArmor);
                            if (preset != null) {
                                if (Config.logArmorsLoading)
                                    ConsoleLog.info(ChatColor.GREEN + "Set custom_armor '" + customArmor + "' for item '" + itemArmor.getNamespacedID() + "'. File: " + itemArmor.getConfig().getFilePath());
                                itemArmor.setColorSet(preset);
                            }
                            else {
                                ConsoleLog.error("Unknown custom_armor '" + customArmor + "' for item '" + itemArmor.getNamespacedID() + "'. File: " + itemArmor.getConfig().getFilePath());
                            }
                        }

                        // Check if its same color as other armor parts
                        if (itemArmor.getColorSet() == null) {
                            // Colours are tracked per armor slot as RGB integer to the item that
                            // claimed it. A missing colour skips the check entirely, and such
                            // items never claim an entry.
                            if (color != null) {
                                int rgbColor = color.asRGB();
                                HashMap<Integer, CustomItem> existentArmorColors = registry.armorColorsBySlot.get(itemArmor.slot);
                                // The first item with a colour keeps it. A later piece in the same
                                // slot with the same RGB, for example two helmets both set to
                                // FF0000, is moved to a nearby colour chosen from the colours
                                // already taken.
                                if (existentArmorColors != null && existentArmorColors.containsKey(rgbColor)) {
                                    if (Config.logArmorsLoading)
                                        ConsoleLog.warn(ChatColor.YELLOW + "Armor piece " + itemArmor.slot + " " + existentArmorColors.get(rgbColor).getNamespacedID() + " is using the same color as " + itemArmor.getNamespacedID() + ". Trying to generate a new similar color...");

                                    Integer newColorRGB = ArmorTextureProvider.findSimilarColor(rgbColor, existentArmorColors);
                                    // When no nearby colour is found, the item keeps the duplicate
                                    // colour and is not recorded in the slot map, so the earlier
                                    // owner stays registered for that RGB.
                                    if (newColorRGB == null) {
                                        if (Config.logArmorsLoading)
                                            ConsoleLog.error(ChatColor.RED + "Failed to find a proper color for armor piece " + itemArmor.slot + " " + itemArmor.getNamespacedID() + ". Decide another color. File: " + configAccessor.getFilePath());
                                    }
                                    else {
                                        if (Config.logArmorsLoading)
                                            ConsoleLog.error(ChatColor.GREEN + "Fixed color for armor '" + itemArmor.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                                        // The new colour is applied to the item and also written
                                        // into the in-memory config as hex, which is why the file
                                        // is saved once its items are done.
                                        itemArmor.setColor(ArgUtils.colorFromRgb(newColorRGB));
                                        itemRoot.set("specific_properties.armor.color", ArgUtils.rgbToHex(newColorRGB));

                                        existentArmorColors = registry.armorColorsBySlot.computeIfAbsent(itemArmor.slot, k -> new HashMap<>());
                                        existentArmorColors.put(newColorRGB, itemArmor);
                                        armorColorChanged = true;
                                    }
                                }
                                else {
                                    // No clash for this slot and RGB, so this item becomes the
                                    // owner of the colour for later pieces to be compared against.
                                    existentArmorColors = registry.armorColorsBySlot.computeIfAbsent(itemArmor.slot, k -> new HashMap<>());
                                    existentArmorColors.put(rgbColor, itemArmor);
                                }
                            }
                        }
                    }
                    else {
                        // Reached when the material is missing or unknown, no entity behaviour
                        // gave it a fallback, and no armor slot is set. materialName may be null
                        // here if resource.material was absent.
                        ConsoleLog.error(ChatColor.RED + "Unknown material '" + materialName + "' for item '" + itemName + "'. File: " + configAccessor.getFilePath());
                        continue;
                    }
                }

                // Generic properties are read by loadConfig first. Every setting below is applied
                // on top, so anything here that touches the same property wins over what
                // loadConfig set.
                customItem.loadConfig(itemRoot);
                customItem.setVariantOf(variantOf);
                customItem.setTemplate(isTemplate);

                // resource.generate, resource.model_path
                if (!itemRoot.getBoolean("resource.generate")) {
                    // With generate false, the model is not built from textures. A missing
                    // model_path falls back to the barrier model and logs an error, and a path
                    // that fails isValidAssetFile is left unset without an error.
                    customItem.setGenerate(false);

                    String modelPathInFile = itemRoot.getString("resource.model_path");
                    if (modelPathInFile == null) {
                        customItem.setModelPath("minecraft:item/barrier");
                        ConsoleLog.error("Missing model_path attribute for item '" + customItem.getNamespacedID() + "' with attribute 'generate: false'. File: " + configAccessor.getFilePath());
                    }
                    else if (ResourcePackZipper.isValidAssetFile(modelPathInFile)) {
                        customItem.setModelPath(modelPathInFile);
                    }
                    if (Main.config.getBoolean("debug.items.log-items-loading"))
                        ConsoleLog.info("      generate = false, model_path: " + customItem.getModelPath());
                }
                else {
                    // With generate true, textures are required for every type except
                    // DyeableArmor. An empty or missing list is replaced by a single placeholder
                    // texture name so the item still loads, and the error points at the file.
                    customItem.setGenerate(true);
                    customItem.setTextures( itemRoot.getStringList("resource.textures"));
                    if (!(customItem instanceof DyeableArmor)) {
                        if (customItem.getTextures() == null || customItem.getTextures().size() == 0) {
                            ConsoleLog.error("No texture for '" + customItem.getNamespacedID() + "' with 'generate: true'. File: " + configAccessor.getFilePath());
                            customItem.setTextures(ListUtil.finalList(new String[]{"missing_texture_check_server_logs"}));
                        }
                    }

                    // A null parent is passed through when resource.parent is absent.
                    customItem.setParentModel(itemRoot.getStringOr("resource.parent", null));
                    if (Main.config.getBoolean("debug.items.log-items-loading"))
                        ConsoleLog.info("      parent: " + customItem.getModelPath());
                }

                // The HideFlags NBT value is written only for items with a mob behaviour.
                if (itemRoot.isPresent("behaviours.mob")) {
                    customItem.getNbt().setInt("HideFlags", 32);
                }

                // All three potion materials share this block. Mob or entity items that fell back
                // to POTION earlier also go through it with the WATER and WHITE defaults.
                if (customItem.getType() == Material.POTION || customItem.getType() == Material.SPLASH_POTION || customItem.getType() == Material.LINGERING_POTION) {
                    PotionType potionType = PotionType.valueOf(itemRoot.getStringOr("specific_properties.potion.type", "WATER"));
                    String potionColorString = itemRoot.getStringOr("specific_properties.potion.color", "WHITE");
                    // parseRgb returns -1 for a colour it cannot read. That case is logged, and
                    // the colour is simply not applied further down, so the item still loads.
                    int potionColor = ArgUtils.parseRgb(potionColorString);
                    if (potionColor == -1)
                        ConsoleLog.error("Missing potion.color '" + potionColorString + "' for item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());

                    PotionMeta potionMeta = (PotionMeta) customItem.getItemMeta();
                    // Existing custom effects are cleared before the configured ones are added, so
                    // the meta ends up with only the effects listed in the config.
                    potionMeta.clearCustomEffects();
                    potionMeta.setBasePotionType(potionType);

                    // Each child of potion.effects is one effect. An entry without a type, or with
                    // a type that cannot be resolved, is logged and skipped without stopping the
                    // others.
                    if (itemRoot.isPresent("specific_properties.potion.effects")) {
                        ConfigurationSection effectsSection = itemRoot.getConfigSection("specific_properties.potion.effects");
                        for (String effectName : effectsSection.getKeys(false)) {
                            String type = effectsSection.getString(effectName + ".type", null);
                            PotionEffectType potionEffectType = null;
                            if (type == null) {
                                ConsoleLog.error("Missing type for custom potion effect of item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                                continue;
                            }
                            // A plain name such as SPEED is resolved by name. A namespaced value
                            // such as minecraft:speed is split at the colon into a NamespacedKey
                            // lookup, using only the first two parts.
                            if (!type.contains(":")) {
                                potionEffectType = PotionEffectType.getByName(type);
                            }
                            else {
                                String[] s = type.split(":");
                                potionEffectType = PotionEffectType.getByKey(new NamespacedKey(s[0], s[1]));
                            }
                            if (potionEffectType == null) {
                                ConsoleLog.error("Unknown type for custom potion effect of item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                                continue;
                            }

                            // Duration is in ticks and, like the amplifier, defaults to 0 when
                            // absent. An amplifier of 0 is effect level one.
                            int duration = effectsSection.getInt(effectName + ".duration", 0);
                            int amplifier = effectsSection.getInt(effectName + ".amplifier", 0);
                            boolean ambient = effectsSection.getBoolean(effectName + ".ambient", false);
                            potionMeta.addCustomEffect(new PotionEffect(potionEffectType, duration, amplifier, ambient), false); // false: existing effects of the same type are kept
                        }
                    }
                    else {
                        // With no custom effects configured, the extra potion tooltip is hidden.
                        // When effects are present, the flag is not added.
                        potionMeta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
                    }

                    // The colour is applied only when parsing succeeded. Otherwise the potion
                    // keeps its default colour for the base type.
                    if (potionColor != -1) {
                        potionMeta.setColor(Color.fromRGB(potionColor));
                    }
                    customItem.setItemMeta(potionMeta);
                }
                else if (customItem.getType() == Material.LEATHER_HORSE_ARMOR) {
                    // Horse armor gets its own colour, defaulting to WHITE. An unreadable colour
                    // is logged and left unapplied, just as for potions.
                    String colorString = itemRoot.getStringOr("specific_properties.leather_horse_armor.color", "WHITE");
                    int color = ArgUtils.parseRgb(colorString);
                    if (color == -1)
                        ConsoleLog.error("Missing leather_horse_armor.color '" + colorString + "' for item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());

                    // Recolouring in the crafting table is opt-in and defaults to false.
                    customItem.recolorable = itemRoot.getBooleanOr("specific_properties.leather_horse_armor.can_be_recolored_in_crafting_table", false);
                    LeatherArmorMeta itemMeta = (LeatherArmorMeta) customItem.getItemMeta();
                    // A zero-amount armor modifier is added for the BODY slot, then attributes and
                    // dye are hidden from the tooltip. A fresh random UUID is used on each load.
                    itemMeta.addAttributeModifier(
                            Attribute.GENERIC_ARMOR,
                            new AttributeModifier(
                                    UUID.randomUUID(),
                                    "generic.armor",
                                    0,
                                    AttributeModifier.Operation.ADD_NUMBER,
                                    EquipmentSlot.BODY
                            )
                    );
                    itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    if (color != -1) {
                        itemMeta.setColor(Color.fromRGB(color));
                    }
                    itemMeta.addItemFlags(ItemFlag.HIDE_DYE);
                    customItem.setItemMeta(itemMeta);
                }
                else if (customItem.getType() == Material.WRITTEN_BOOK) {
                    // The book title reuses the resolved display name converted to a legacy
                    // string, so it follows the same language lookup as the item name.
                    BookUtil.setTitle(customItem, Comp.legacy(displayName));
                    // The author defaults to a single space and the generation to TATTERED. An
                    // unknown generation name throws from valueOf.
                    BookUtil.setAuthor(customItem, itemRoot.getStringOr("specific_properties.book.author", " "));
                    BookUtil.setGeneration(customItem, BookMeta.Generation.valueOf(itemRoot.getStringOr("specific_properties.book.generation", "TATTERED")));

                    // Pages are translated line by line. Without a pages key the book is given an
                    // empty page list rather than keeping any previous pages.
                    if (itemRoot.isPresent("specific_properties.book.pages")) {
                        BookUtil.setPages(customItem, itemRoot.getTranslatedStringList("specific_properties.book.pages"));
                    }
                    else {
                        BookUtil.setPages(customItem, new ArrayList<>());
                    }
                }

                // Check permission_suffix, permission
                customItem.setPermissionSuffix(itemRoot.getStringOr("permission_suffix", itemRoot.getString("permission")));
                // events_cooldown takes priority over events_settings.cooldown.ticks. When both
                // are absent the value is -1.
                customItem.setCooldownTicks(itemRoot.getIntOr("events_cooldown", itemRoot.getIntOr("events_settings.cooldown.ticks", -1)));

                // The indicator defaults to TITLE. An unreadable value becomes HIDDEN instead of
                // failing the item.
                DisplayMode indicator = EnumParser.parseEnumOr(
                        itemRoot.getStringOr("events_settings.cooldown.indicator", "TITLE"),
                        DisplayMode.class,
                        DisplayMode.HIDDEN);

                // Turning HUDs off in the main config forces every cooldown indicator to HIDDEN,
                // not only those set to HUD.
                if (!Main.config.getBoolean("huds.enabled"))
                    indicator = DisplayMode.HIDDEN;

                switch (indicator) {
                    // A HUD indicator uses the named HUD, or a built-in small cooldown bar when
                    // none is named. If the HUD cannot be found, no cooldown event is set at all
                    // for this item.
                    case HUD -> {
                        if (Main.config.getBoolean("huds.enabled")) {
                            Float maxValue = null;
                            @Nullable
                            String customHudName = itemRoot.getString("events_settings.cooldown.custom_hud");
                            if (customHudName == null) {
                                customHudName = "_iainternal:small_cooldown_bar";
                            }
                            // maxValue stays null unless the HUD is an image element, in which
                            // case its own maximum is passed to the cooldown event.
                            HudElement element = registry.hudLoader.huds.get(customHudName);
                            if (element instanceof HudImageElement) {
                                maxValue = ((HudImageElement) element).getMaxValue();
                            }
                            if (element == null) {
                                ConsoleLog.error("Unknown cooldown hud '" + customHudName + "' for item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                            }
                            else {
                                customItem.setCooldownEvent(new CooldownEvent(indicator, customHudName, maxValue));
                            }
                        }
                    }
                    // The boss bar colour and style fall back to the global config defaults when
                    // the item does not set them.
                    case BOSSBAR -> {
                        BarColor color = itemRoot.getEnumOr("events_settings.cooldown.bossbar.color", BarColor.class, Config.cooldownBossBarColor);
                        BarStyle style = itemRoot.getEnumOr("events_settings.cooldown.bossbar.style", BarStyle.class, Config.cooldownBossBarStyle);
                        customItem.setCooldownEvent(new CooldownEvent(indicator, color, style));
                    }
                    // Every other mode, including HIDDEN and TITLE, gets an event that carries
                    // only the mode.
                    default -> customItem.setCooldownEvent(new CooldownEvent(indicator));
                }

                // null is passed when the key is absent.
                customItem.setAllActionsPermission(itemRoot.getStringOr("all_actions_permission", null));

                // Each key under events_needed_player_stats is a stat name, and its value is kept
                // as the raw string to be interpreted later.
                if (itemRoot.isPresent("events_needed_player_stats")) {
                    ConfigurationSection neededPlayerStats = itemRoot.getConfigSection("events_needed_player_stats");
                    for (String key : neededPlayerStats.getKeys(false)) {
                        customItem.addNeededStat(key, neededPlayerStats.getString(key));
                    }
                }

                // The glow colour is stored only when the glow API is present, glow is enabled and
                // a colour is given. Otherwise the item is left unchanged.
                if (Main.hasGlowAPI && itemRoot.getBooleanOr("drop.glow.enabled", false)) {
                    String glowColor = itemRoot.getStringOr("drop.glow.color", null);
                    if (glowColor != null) {
                        customItem.setGlowColor(glowColor);
                    }
                }

                customItem.setShowName(itemRoot.getBooleanOr("drop.show_name", false));

                // Syncs the item meta after the properties above, before enchants, lore and flags
                // are added. It is called again after the lore is written into NBT.
                customItem.updateItemMeta();

                // Set Enchants
                if (itemRoot.isPresent("enchants")) {
                    // Each entry accepts the forms name, name:level, namespace:key and
                    // namespace:key:level. For example, sharpness:5 gives level 5, while
                    // minecraft:sharpness has a non-numeric second part and is looked up as a key
                    // with level 1. Entries with more than three parts resolve to nothing and go
                    // to the unknown branch.
                    HashMap<Enchantment, Integer> enchantments = new HashMap<>();
                    for (String s : (ArrayList<String>) itemRoot.getStringList("enchants")) {
                        String[] split = s.split(":");

                        Enchantment enchantment = null;
                        int level = 1;
                        String keyStr = split[0];

                        // A single part is parsed as a vanilla enchantment name at level 1.
                        if (split.length == 1) {
                            enchantment = EnumParser.parseEnchantment(keyStr);
                        }
                        else if (split.length == 2) {
                            // The second part decides the form: a number means name and level,
                            // anything else means namespace and key.
                            if (ArgUtils.isInteger(split[1])) {
                                enchantment = EnumParser.parseEnchantment(keyStr);
                                level = ArgUtils.parseInt(split[1], 1);
                            }
                            else {
                                enchantment = Enchantment.getByKey(new NamespacedKey(keyStr, split[1]));
                            }
                        }
                        else if (split.length == 3) {
                            // Three parts are namespace, key and level. A level that cannot be
                            // parsed falls back to 1.
                            enchantment = Enchantment.getByKey(new NamespacedKey(keyStr, split[1]));
                            level = ArgUtils.parseInt(split[2], 1);
                        }

                        // Entries that do not match a vanilla enchantment are handed to AeWrapper
                        // only when that integration is present and enabled, and only the first
                        // part is passed as its name. In either case the entry is left out of the
                        // vanilla map.
                        if (enchantment == null) {
                            if (Main.hasAdvancedEnchantments && Config.enableCustomEnchantsInItems) {
                                try {
                                    if (AeWrapper.isCustomEnchant(keyStr)) {
                                        AeWrapper.applyEnchant(customItem, keyStr, level);
                                        customItem.updateEnchants();
                                    }
                                }
                                catch (Throwable t) {
                                    // Any Throwable from the wrapper is caught, so a failing
                                    // custom enchant cannot abort the loading of the remaining
                                    // items.
                                    ConsoleLog.error("Error applying AdvancedEnchantments enchant '" + keyStr + "' for item '" + customItem.getNamespacedID(), t);
                                }
                            }
                            else {
                                ConsoleLog.error("Unknown vanilla/custom enchant '" + keyStr + "' for item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                            }
                            continue;
                        }

                        // If the same enchantment appears twice, the later entry's level replaces
                        // the earlier one in the map.
                        enchantments.put(enchantment, level);
                    }
                    // The unsafe variant applies levels and enchantments even when they exceed
                    // vanilla limits or do not fit the material. An immutable copy of the same map
                    // is kept on the item.
                    customItem.addUnsafeEnchantments(enchantments);
                    customItem.setEnchantments(ImmutableMap.copyOf(enchantments));
                    customItem.updateEnchants();
                }

                // Each lore line is resolved through the language registry, then written into the
                // item NBT and synced back with updateItemMeta.
                if (itemRoot.isPresent("lore")) {
                    List<Component> lore = new ArrayList<>();
                    for (String s : itemRoot.getStringList("lore")) {
                        lore.add(registry.languageRegistry.getComponent(s));
                    }
                    EmptySlots.setLore(customItem.getNbt(), lore);
                    customItem.updateItemMeta();
                }

                // Unknown flag names are logged and skipped. Collecting into a set means a flag
                // listed twice is applied once.
                if (itemRoot.isPresent("item_flags")) {
                    Set<ItemFlag> flags = new HashSet<>();

                    for (String s : itemRoot.getStringList("item_flags")) {
                        ItemFlag flag = EnumParser.parseItemFlag(s);
                        if (flag != null) {
                            flags.add(flag);
                        }
                        else {
                            ConsoleLog.error("Unknown item flag '" + s + "' for item '" + customItem.getNamespacedID() + "'. File: " + configAccessor.getFilePath());
                        }
                    }

                    customItem.setItemFlags(flags);
                }

                // Loading attribute_modifiers
                List<String> attributes = itemRoot.getShallowKeys("attribute_modifiers");
                // A null result means the item has no attribute_modifiers section. That only
                // matters for the debug log.
                if (attributes == null) {
                    if (Main.config.getBoolean("debug.recipes.log-attribute-modifiers-loading"))
                        ConsoleLog.info(ChatColor.YELLOW + "    No attribute_modifiers found for item " + customItem.getNamespacedID());
                }
                else {
                    // These two flags record whether any attack damage or attack speed modifier
                    // was configured, in either the camelCase or snake_case spelling.
                    boolean fixedMainhandDamage = false;
                    boolean fixedMainhandSpeed = false;

                    // Read before any modifier is added, so only a HIDE_ATTRIBUTES flag set
                    // earlier in the config counts here.
                    boolean hideAttributes = customItem.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES);
                    // Each top-level key under attribute_modifiers is passed to addAttribute
                    // alongside every modifier found beneath it. Keys inside are walked deeply, so
                    // nested paths arrive as dotted strings.
                    for (String attr : attributes) {
                        ConfigurationSection attributeSection = itemRoot.getConfigSection("attribute_modifiers." + attr);
                        for (String s : attributeSection.getKeys(true)) {
                            // Keys ending in operation or value are not modifiers themselves. They
                            // are read through their parent key in the section branch below.
                            if (s.endsWith("operation") || s.endsWith("value"))
                                continue;

                            double amount;
                            String operation;
                            // The nested form uses value and operation, for example attackSpeed:
                            // {value: -2, operation: multiply}. A section without a value key is
                            // skipped as a plain grouping level.
                            if (attributeSection.get(s) instanceof ConfigurationSection) {
                                if (attributeSection.contains(s + ".value")) {
                                    amount = attributeSection.getDouble(s + ".value", 0);
                                    operation = attributeSection.getString(s + ".operation", "add");
                                }
                                else {
                                    continue;
                                }
                            }
                            else {
                                // The short form is attackDamage: 5, which means amount 5 with the
                                // add operation.
                                amount = attributeSection.getDouble(s, 0.0d);
                                operation = "add";
                            }

                            if (s.contains("attackDamage") || s.contains("attack_damage")) {
                                fixedMainhandDamage = true;
                            }
                            if (s.contains("attackSpeed") || s.contains("attack_speed")) {
                                fixedMainhandSpeed = true;
                            }

                            customItem.addAttribute(s, attr, amount, operation);
                        }
                    }
                    // This runs only when that config switch is on, the config itself did not
                    // already hide attributes, and EmptySlots.hasNoAttributes returns true for the
                    // item.
                    if (Config.fixAttackDamageAsLore && !hideAttributes && EmptySlots.hasNoAttributes(customItem)) {
                        // When a damage or speed modifier was configured, the item's attributes
                        // are cleared, HIDE_ATTRIBUTES is added, and attachToSlot is applied for
                        // the main hand.
                        if (fixedMainhandDamage || fixedMainhandSpeed) {
                            EmptySlots.clearAttributes(customItem);
                            customItem.addItemFlag(ItemFlag.HIDE_ATTRIBUTES);
                            CustomItem.attachToSlot(customItem, EquipSlot.MAINHAND);
                        }
                    }
                }

                // Null is passed when max_stack_size is absent, so no stack size is set from here.
                customItem.setMaxStackSize(itemRoot.getIntegerOrNull("max_stack_size", null));
                customItem.setFireResistant(itemRoot.getBooleanOr("fire_resistant", false));
                customItem.setHideTooltip(itemRoot.getBooleanOr("hide_tooltip", false));
                customItem.setRepairCost(itemRoot.getIntOr("durability.repair_cost", 0));
                // getBooleanOrNull keeps three states, so a missing glint key reaches setGlint as
                // null rather than false.
                customItem.setGlint(itemRoot.getBooleanOrNull("glint", null));

                // durability.usages, when present, sets both the current and the maximum value.
                // For example, usages: 10 gives 10 out of 10, and -1 is the value for absent.
                int iaMaxDurability = itemRoot.getIntOr("durability.usages", -1);
                if (iaMaxDurability != -1) {
                    customItem.setDurability(iaMaxDurability);
                    customItem.setMaxDurability(iaMaxDurability);
                    customItem.updateDurability();
                }

                // The display name is set after the NBT-changing steps above and before the
                // integration hooks.
                customItem.setDisplayName(displayName);

                // The hook is called for every item, with null type and ID when the mmoitem keys
                // are absent.
                MmoItemsHook.injectMmoItem(customItem,
                        itemRoot.getStringOr("mmoitem.type", null),
                        itemRoot.getStringOr("mmoitem.id", null),
                        itemRoot.getBooleanOr("mmoitem.use_mmoitem_displayname", false));

                if (Main.hasExecutableItems) {
                    String exeItemId = itemRoot.getStringOr("executableitem.id", null);
                    if (exeItemId != null) {
                        try {
                            customItem.setExecutableItem(ExecutableItemsHook.getExecutableItem(exeItemId));
                        }
                        catch (NullPointerException error) {
                            // A NullPointerException from the lookup is reported as a missing
                            // ExecutableItems entry, and the item still loads without the link.
                            ConsoleLog.error(
                                    "Error loading ExecutableItems integration for item " + customItem.getNamespacedID() + "." +
                                            " Please check if the ExecutableItem of id '" + exeItemId + "' exists in ExecutableItems plugin." +
                                            " File: " + configAccessor.getFilePath()
                            );
                        }
                    }
                }

                // Raw NBT is applied last among the content settings. A value that fails to apply
                // is logged with the exception message, and the item still loads.
                String nbt = itemRoot.getStringOr("nbt", null);
                if (nbt != null) {
                    try {
                        customItem.setNbt(nbt);
                    }
                    catch (Exception e) {
                        ConsoleLog.error("Error injecting NBT in item '" + customItem.getNamespacedID() + "'. Check if the 'nbt' property is valid. Error: " + e.getMessage() + "\nFile: " + configAccessor.getFilePath());
                    }
                }

                // Custom model data is assigned only to non-templates that have none yet or have
                // 0.
                if (!customItem.template && (!customItem.hasCustomModelData() || customItem.getCustomModelData() == 0)) {
                    if (!itemRoot.isPresent("resource.model_id")) {
                        // Without resource.model_id, the ID cache allocates a number for this
                        // material, namespace and name. With it, setItemModelId records the
                        // requested number instead, and its return value becomes the model data.
                        customItem.setCustomModelData(IdCacheManager.getInstance().allocateItemId(material, namespace, itemName));
                    }
                    else {
                        customItem.setCustomModelData(IdCacheManager.getInstance().setItemModelId(material, namespace, itemName, itemRoot.getInt("resource.model_id")));
                    }
                }
                if (Main.config.getBoolean("debug.items.log-items-loading"))
                    ConsoleLog.info("      Assigned custom_model_data: " + customItem.getCustomModelData());

                // Names are looked up with Enchantment.getByName. The entry all sets block-all and
                // stops reading, so names after it are ignored, while names before it stay in the
                // list.
                if (itemRoot.isPresent("blocked_enchants")) {
                    ArrayList<Enchantment> blockedEnchants = new ArrayList<>();
                    for (String enchantName : (ArrayList<String>) itemRoot.getStringList("blocked_enchants")) {
                        if (enchantName.equalsIgnoreCase("all")) {
                            customItem.setBlockAllEnchants(true);
                            break;
                        }
                        blockedEnchants.add(Enchantment.getByName(enchantName));
                    }
                    customItem.setBlockedEnchants(blockedEnchants);
                }

                // The font-image replacement and text effects run after the name and lore are
                // final, so they see the finished text.
                if (Config.replaceInCustomItemNameAndLore) {
                    FontImageReplacer.apply(customItem);
                }

                if (Config.customItemTextEffectsEnabled) {
                    TextEffectHandler.apply(customItem);
                }

                // Finalizes the item before it is put into any registry map, so lookups only ever
                // see finalized items.
                CustomItem.finalizeItem(customItem);

                // Registering item namespacedID
                if (!customItem.template) {
                    // Non-templates go into the ID, default-ID and numeric-ID maps. A duplicate
                    // key in any of them replaces the earlier item.
                    registry.itemsById.put(customItem.getNamespacedID(), customItem);
                    registry.itemsByDefaultId.put(customItem.getId(), customItem);
                    registry.itemsByNumericId.put(customItem.numericId, customItem);

                    // The per-material list appends rather than replaces, so two items with the
                    // same namespaced ID both stay in the list, while the name map inside keeps
                    // only the later one.
                    registry.itemsByMaterial.computeIfAbsent(customItem.getType(), k -> new ArrayList<>()).add(customItem); // save by material
                    HashMap<String, CustomItem> materialItems = registry.itemsByMaterialAndName.computeIfAbsent(customItem.getType(), k -> new HashMap<>());
                    materialItems.put(customItem.getNamespacedID(), customItem);

                    registry.itemsByNamespace.computeIfAbsent(customItem.getNamespace(), k -> new HashMap<>()).put(customItem.getId(), customItem);
                }
                else {
                    // Templates are kept out of the normal lookups. They are reachable only by
                    // namespaced ID through the variant map and by plain ID through the hidden
                    // map.
                    registry.itemsByVariantId.put(customItem.getNamespacedID(), customItem);
                    registry.hiddenItemsById.put(customItem.getId(), customItem);
                }

                if (Main.config.getBoolean("debug.items.log-items-loading"))
                    ConsoleLog.info("Loaded item: " + customItem.getNamespacedID());
            }

            // The save writes the recoloured armor entries back to disk, and the reload makes the
            // cached file match what was saved.
            if (armorColorChanged) {
                configAccessor.save();
                configAccessor.reload();
            }

            // Liquids are processed only when the file has a liquids key. The foliage loop is
            // inside this branch too, so foliages are read only when the same file also declares
            // liquids and liquids are enabled.
            if (configAccessor.contains("liquids")) {
                if (Config.liquidsEnabled) {

                    List<String> liquids = configAccessor.getStringList("liquids");
                    for (String liquidName : liquids) {
                        // Each colour is parsed from the entry's color key, registered under the
                        // file's namespace, and sent to createColoredBiome. For a liquid, the
                        // colour goes in the first colour argument and -1 in the other two.
                        int color = ArgUtils.parseRgb(configAccessor.getConfigSection("liquids." + liquidName).getString("color"));
                        ColoredEntry liquid = new ColoredEntry(namespace, liquidName, color);
                        registry.liquids.put(liquid.getNamespacedID(), liquid);
                        BiomeDatapacks.createColoredBiome(
                                liquid.getNamespace(),
                                liquid.getId(),
                                color,
                                -1,
                                -1
                        );
                        if (Main.config.getBoolean("debug.other.log-liquids-loading"))
                            ConsoleLog.info("Loaded liquid: " + liquid.getNamespacedID());
                    }

                    // Foliages use the same steps as liquids, but the colour goes in the second
                    // colour argument and -1 in the first and third.
                    List<String> foliages = configAccessor.getStringList("foliages");
                    for (String foliageName : foliages) {
                        int color = ArgUtils.parseRgb(configAccessor.getConfigSection("foliages." + foliageName).getString("color"));
                        ColoredEntry liquid = new ColoredEntry(namespace, foliageName, color);
                        registry.foliages.put(liquid.getNamespacedID(), liquid);
                        BiomeDatapacks.createColoredBiome(
                                liquid.getNamespace(),
                                liquid.getId(),
                                -1,
                                color,
                                -1
                        );
                        if (Main.config.getBoolean("debug.other.log-liquids-loading"))
                            ConsoleLog.info("Loaded foliage: " + liquid.getNamespacedID());
                    }
                }
                else {
                    ConsoleLog.warn("Liquids load skipped. Enable them in config.yml if you want to load them. File: " + configAccessor.getFilePath());
                }
            }
        }

        // Runs once after all files are loaded, and only over itemsById, so templates are not
        // passed to the injected modifiers.
        if (registry.hasInjectedModifiers()) {
            registry.itemsById.forEach((namespacedID, item) -> registry.callInjectedModifiers((Plugin) null, item));
        }
    }

    /**
     * Converts a furniture entry to the item_display entity and records which legacy entity its
     * model was made for. The result is saved straight into the item's file, so a later load finds
     * item_display and returns early at the check below.
     */
    private void adjustFurnitureEntity(ConfigAccessor configAccessor, ConfigSection itemRoot) {
        if (!itemRoot.isPresent("behaviours.furniture"))
            return;

        // The entity type defaults to ARMOR_STAND when the key is absent.
        EntityType previousEntity = itemRoot.getEntityType("behaviours.furniture.entity", EntityType.ARMOR_STAND, null);
        if (previousEntity == null)
            return; // Unknown entity, do nothing

        if ("item_display".equals(itemRoot.getString("behaviours.furniture.entity"))) {
            return;
        }

        // The entity is rewritten for any type that reaches this point. Only ITEM_FRAME and
        // ARMOR_STAND also get an adjust_legacy_model value and the width change below.
        itemRoot.set("behaviours.furniture.entity", "item_display");
        boolean saveChanges = false;
        switch (previousEntity) {
            case ITEM_FRAME -> {
                itemRoot.set("behaviours.furniture.display_transformation.adjust_legacy_model", "item_frame");
                saveChanges = true;
            }
            case ARMOR_STAND -> {
                // The small flag is moved into the adjust_legacy_model value and removed from the
                // entry, so it is not carried into the converted entry.
                if (itemRoot.getBooleanOr("behaviours.furniture.small", false)) {
                    itemRoot.set("behaviours.furniture.display_transformation.adjust_legacy_model", "small_armor_stand");
                    itemRoot.set("behaviours.furniture.small", null);
                }
                else {
                    itemRoot.set("behaviours.furniture.display_transformation.adjust_legacy_model", "armor_stand");
                }
                saveChanges = true;
            }
        }

        // The hitbox width offset changes sign during conversion, for example 0.25 becomes -0.25.
        // This happens only for the two converted entity types and only when the key exists.
        if (saveChanges && itemRoot.isPresent("behaviours.furniture.hitbox.width_offset")) {
            itemRoot.set("behaviours.furniture.hitbox.width_offset", -itemRoot.getFloat("behaviours.furniture.hitbox.width_offset"));
        }

        // The file is saved even when only the entity key changed.
        configAccessor.save();
    }

    /**
     * Must run after loadItems, once every item and seed result ID exists in the registry.
     */
    public void linkItems() {
        // Template items load their behaviours before their actions and get no break-particle,
        // seed or variant resolution. Registered items load actions first and then resolve all
        // three.
        for (CustomItem customItemVariant : registry.itemsByVariantId.values()) {
            customItemVariant.behaviours.loadBehaviours(registry);
            customItemVariant.itemActions.load(registry);
        }

        for (CustomItem customItem : registry.itemsById.values()) {
            customItem.itemActions.load(registry);
            customItem.behaviours.loadBehaviours(registry);
            resolveBreakParticles(customItem);

            // Resolve Seed Results
            resolveSeedResults(customItem);
            resolveVariantOf(customItem);
        }
    }

    /**
     * Templates are skipped. A registered variant is attached to the item it names through
     * addVariant, and an unknown base item is logged without failing.
     */
    public void resolveVariantOf(CustomItem customItem) {
        if (customItem.variantOf != null) {
            if (!customItem.template) {
                CustomItem variantOfItem = registry.getItemById(customItem.variantOf, false);
                if (variantOfItem == null) {
                    ConsoleLog.error("Unknown variant_of for item '" + customItem.getNamespacedID() + "'. Make sure '" + customItem.variantOf + "' exists. '" + customItem.getNamespacedID() + "'. File: " + customItem.getConfig().getFilePath());
                }
                else {
                    variantOfItem.addVariant(registry, customItem);
                }
            }
        }
    }

    /**
     * Crops whose seed section gave no results still get an empty list in seedResults, so this
     * method only reports a missing entry when the lookup really finds nothing.
     */
    public void resolveSeedResults(final CustomItem customItem) {
        if (!(customItem instanceof CropBehaviour)) {
            return;
        }

        if (!seedResults.containsKey(customItem.getNamespacedID())) {
            ConsoleLog.info(ChatColor.YELLOW + "Seed '" + customItem.getNamespacedID() + "' has no results (file '" + customItem.getConfig().getPath() + "' )");
            return;
        }

        // Result IDs were stored in the same order as the drops were added, so each resolved stack
        // goes to the drop of its own result. Drops still without a stack afterwards (unknown
        // items) are removed, so the crop keeps only drops that have an item. A seed with an empty
        // results list ends with no drops.
        int index = 0;
        for (String result : seedResults.get(customItem.getNamespacedID())) {
            // getItemStackOrNull resolves the stored ID against the now-complete registry. A null
            // result leaves that drop without a stack, and it is logged.
            ItemStack itemStackResult = registry.getItemStackOrNull(result);
            if (itemStackResult != null) {
                ((CropBehaviour) customItem).getDrops().get(index).setItemStack(itemStackResult);
            }
            else {
                ConsoleLog.info(ChatColor.YELLOW + "Seed '" + customItem.getNamespacedID() + "' has unknown item result '" + result + "'. File: " + customItem.getConfig().getFilePath());
            }
            index++;
        }

        ((CropBehaviour) customItem).getDrops().removeIf(drop -> drop.getItemStack() == null);
    }

    /**
     * Resolves the break_particles_material key into either a vanilla block material or a custom
     * item, both stored on the placed model.
     */
    public void resolveBreakParticles(final CustomItem customItem) {
        // The key check comes before the type check, so the cheap config lookup filters most
        // items. Non-block items with the key set are then ignored without an error.
        if (!customItem.getSection().isPresent("specific_properties.block.placed_model.break_particles_material")) {
            return;
        }
        if (!(customItem instanceof PlaceableBlock)) {
            return;
        }

        String particlesMaterial = customItem.getSection().getStringOr("specific_properties.block.placed_model.break_particles_material", "");
        assert particlesMaterial != null;
        // Vanilla names are tried first, ignoring case, so stone becomes STONE. A value that
        // matches a Material wins over a custom item with the same text.
        if (EnumParser.isValidEnum(particlesMaterial.toUpperCase(), Material.class)) {
            // The material must be placeable as a block. An item-only material such as DIAMOND is
            // rejected with an error.
            if (Material.valueOf(particlesMaterial.toUpperCase()).isBlock()) {
                ((PlaceableBlock) customItem).placedModel.setMaterial(Material.valueOf(particlesMaterial.toUpperCase()));
            }
            else {
                ConsoleLog.error("Invalid break_particles_material '" + particlesMaterial + "' for item '" + customItem.getNamespacedID() + "'. It's an ITEM, not a BLOCK. Please use a BLOCK material name. File: " + customItem.getConfig().getFilePath());
            }
        }
        else if (registry.hasItem(particlesMaterial)) {
            ((PlaceableBlock) customItem).placedModel.setParticleItem(registry.getItem(particlesMaterial));
        }
        else {
            // Reached when the text is neither a Material name nor a registered item, for example
            // a misspelled namespaced ID.
            ConsoleLog.error("Invalid break_particles_material '" + particlesMaterial + "' for item '" + customItem.getNamespacedID() + "' please make sure " +
                    "it's a vanilla material or a custom item. File: " + customItem.getConfig().getFilePath());
        }
    }

}
