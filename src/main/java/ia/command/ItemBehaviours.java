/*
 * Turns the "behaviours" section of one item's configuration into behaviour objects and records
 * which items have which behaviours. loadBehaviours walks each key under that section, builds the
 * matching behaviour from its sub-keys, and stores it in the behaviours map under the key's id.
 * After the loop, registerBehaviours adds the item to three plugin-wide indexes keyed by behaviour
 * id. hasBehaviour, getBehaviour and getFurnitureOrVehicle only read that map, so they find
 * nothing until loadBehaviours has run. inheritBehaviours copies behaviours the other item lacks
 * onto it, and readQuaternion parses rotation blocks for item-display furniture.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.Nullable;
import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemBehaviours {
    /**
     * The item whose config is read and which every built behaviour receives as its holder.
     */
    final CustomItem item;
    /**
     * One behaviour per id, keyed by the config key such as "gun" or "furniture". A second put
     * under the same id replaces the first.
     */
    public final HashMap<String, BaseBehavior> behaviours = new HashMap<>();

    public ItemBehaviours(CustomItem customItem) {
        this.item = customItem;
    }

    public void loadBehaviours(Core plugin) {
        ConfigAccessor config = item.getConfig();
        // A null key list means the item has no behaviours section, so the method returns without
        // calling registerBehaviours.
        List<String> behaviours = config.getShallowKeys(item.getConfigPath() + ".behaviours");
        if (behaviours == null) return;
        for (String behaviourId : behaviours) {
            String path = item.getConfigPath() + ".behaviours." + behaviourId;
            // A missing "enabled" flag counts as true. A disabled key skips both the switch and
            // the sound setup below.
            if (!config.getBooleanOr(path + ".enabled", true)) continue;

            // Keys with no matching case build nothing, but the sound block after the switch still
            // runs for them.
            switch (behaviourId) {
                case "gun" -> {
                    String projectileItem = config.getString(path + ".projectile");
                    CustomItem projectile = plugin.getItem(projectileItem);
                    if (projectile == null) {
                        // The two messages differ only in whether the "projectile" key was missing
                        // or named an item that could not be resolved.
                        if (projectileItem == null)
                            ConsoleLog.error("Projectile item not found for gun '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                        else
                            ConsoleLog.error("Projectile item '" + projectileItem + "' not found for gun '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                        // continue rather than break, so this key also skips the sound setup at
                        // the end of the loop body.
                        continue;
                    }
                    GunBehaviour gun = new GunBehaviour(item, projectile);
                    this.behaviours.put("gun", gun);
                }
                case "hat" -> {
                    // For hat and keep_on_death the behaviour key itself holds the boolean, for
                    // example "hat: true", not an "enabled" sub-key.
                    if (config.getBoolean(path))
                        this.behaviours.put("hat", new HatBehaviour(item));
                }
                case "keep_on_death" -> {
                    if (config.getBoolean(path))
                        this.behaviours.put("keep_on_death", new KeepOnDeathBehaviour(item));
                }
                case "fuel" -> {
                    // burn_ticks is stored as a short, so only the upper bound is clamped. For
                    // example, 40000 becomes 32767 with a warning, while 1600 passes through
                    // unchanged.
                    int burnTicks = config.getIntOr(path + ".burn_ticks", 1600);
                    if (burnTicks > Short.MAX_VALUE) {
                        burnTicks = Short.MAX_VALUE;
                        ConsoleLog.warn("'burn_ticks' for fuel '" + item.getNamespacedID() + "' is greater than the max value '" + Short.MAX_VALUE + "'. Capped to it. File: " + config.getFilePath());
                    }
                    FuelSource fuel = new FuelSource(item, (short) burnTicks);

                    if (config.isPresent(path + ".machines")) {
                        for (String machine : config.getStringList(path + ".machines")) {
                            // Names are matched case-insensitively by upper-casing them, so
                            // "blast_furnace" becomes BLAST_FURNACE. Names that match no Material
                            // are logged and left out, and the rest are still added.
                            if (EnumParser.isValidEnum(machine.toUpperCase(), Material.class))
                                fuel.fuelMaterials.add(Material.valueOf(machine.toUpperCase()));
                            else
                                ConsoleLog.error("machine '" + machine + "' set for fuel '" + item.getNamespacedID() + "' is not a furnace machine. Please fix it. File: " + config.getFilePath());
                        }
                    }

                    this.behaviours.put("fuel", fuel);
                }
                case "music_disc" -> {
                    MusicDisc discBehaviour = new MusicDisc(item,
                            config.getString(path + ".song.description"),
                            config.getString(path + ".song.name")
                    );
                    this.behaviours.put("music_disc", discBehaviour);
                }
                case "vehicle" -> {
                    // For "small", the newer key is read first and "small_hitbox" is only the
                    // fallback. Furniture below checks them in the opposite order and defaults to
                    // false.
                    VehicleEntity vehicle = new VehicleEntity(
                            item,
                            config.getBooleanOr(path + ".fixed_rotation", false),
                            config.getBooleanOr(path + ".small", config.getBooleanOr(path + ".small_hitbox", true)),
                            config.getFloatOr(path + ".step_height", 0.3f),
                            config.getFloatOr(path + ".sit_height", 1f),

                            config.getFloatOr(path + ".speed.drive", 0.3f),
                            config.getFloatOr(path + ".speed.jump", 0.3f),
                            config.getFloatOr(path + ".speed.fly", 0f),

                            config.getIntOr(path + ".fuel.start", -1),
                            config.getIntOr(path + ".fuel.max", -1)
                    );

                    // Each dimension is read from "hitbox.*" first, then from the older
                    // "size.x/y/z" key, then defaults to 1.0. Length comes from size.x, width from
                    // size.y and height from size.z.
                    float lenght = config.getFloatOr(path + ".hitbox.length", config.getFloatOr(path + ".size.x", 1.0F));
                    float width = config.getFloatOr(path + ".hitbox.width", config.getFloatOr(path + ".size.y", 1.0F));
                    float height = config.getFloatOr(path + ".hitbox.height", config.getFloatOr(path + ".size.z", 1.0F));

                    // One axis above 6 rejects the whole hitbox. For example, 7 x 1 x 1 logs an
                    // error and setHitbox is never called, so the vehicle keeps whatever hitbox
                    // its constructor set.
                    if (lenght > 6 || width > 6 || height > 6)
                        ConsoleLog.error("Hitbox too big (max 6) for item " + item.getNamespacedID() + "'. File " + config.getFilePath());
                    else
                        vehicle.setHitbox(lenght, width, height);

                    vehicle.setSeat(
                            config.getIntOr(path + ".smoke.amount", 0),
                            config.getDoubleOr(path + ".smoke.offset.x", 0.0D),
                            config.getDoubleOr(path + ".smoke.offset.y", 0.0D),
                            config.getDoubleOr(path + ".smoke.offset.z", -0.8D)
                    );

                    // fuels
                    String fuelPath = path + ".fuel.items.";
                    for (String fuelItem : config.getShallowKeys(path + ".fuel.items")) {
                        ItemStack fuel = plugin.getItemStackOrNull(fuelItem);
                        if (fuel == null) {
                            ConsoleLog.error("Fuel item '" + fuelItem + "' not found for vehicle '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                            continue;
                        }
                        // A fuel entry can be a plain int, read as the fuel amount with no return
                        // item, or a section with "fuel_amount" (default 1) and an optional
                        // "return_item".
                        if (config.getYaml().isInt(fuelPath + fuelItem))
                            vehicle.addSeat(new DisguiseItemData(fuel, null, config.getInt(fuelPath + fuelItem)));
                        else {
                            String replaceItem = config.getStringOr(fuelPath + fuelItem + ".return_item", null);
                            // An unresolvable return_item id yields null here, just like an
                            // omitted one, and no error is logged.
                            ItemStack returnItem = replaceItem != null ? plugin.getItemStackOrNull(replaceItem) : null;
                            vehicle.addSeat(new DisguiseItemData(fuel, returnItem, config.getIntOr(fuelPath + fuelItem + ".fuel_amount", 1)));
                        }
                    }

                    this.behaviours.put("vehicle", vehicle);
                }
                case "furniture" -> {
                    ConfigSection furnitureSection = config.getWrappedSection(path);
                    // The entity type defaults to ARMOR_STAND. The callback logs an invalid name,
                    // and a null result then ends this case.
                    boolean small = config.getBooleanOr(path + ".small_hitbox", config.getBooleanOr(path + ".small", false));
                    EntityType type = config.getEntityType(path + ".entity", EntityType.ARMOR_STAND, entityType -> ConsoleLog.error("Entity type '" + entityType + "' not valid for item '" + item.getNamespacedID() + "'. File " + config.getFilePath()));

                    // break leaves only the switch, so no furniture is stored. The sound block
                    // after the switch still runs, but getFurnitureOrVehicle finds nothing unless
                    // a vehicle was stored.
                    if (type == null) break;
                    // Only armor stands, both item frame kinds and item displays are accepted. Any
                    // other valid entity type stops the furniture from being created.
                    if (type != EntityType.ARMOR_STAND && !EntityHelper.isItemFrameType(type) && type != EntityType.ITEM_DISPLAY) {
                        ConsoleLog.error("Entity type '" + type + "' not allowed (only ARMOR_STAND, ITEM_FRAME or GLOW_ITEM_FRAME, ITEM_DISPLAY) for item '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                        break;
                    }

                    FurnitureEntity furn = new FurnitureEntity(item, type,
                            config.getBooleanOr(path + ".gravity", false),
                            config.getBooleanOr(path + ".fixed_rotation", false),
                            small,
                            config.getIntOr(path + ".light_level", -1),
                            config.getBooleanOr(path + ".solid", false),
                            config.getBooleanOr(path + ".opposite_direction", false),
                            config.getBooleanOr(path + ".cancel_drop", false),
                            config.getBooleanOr(path + ".shift_interact_rotate", true)
                    );

                    // A display_transformation block on a non-display entity is only reported. The
                    // furniture is still built, without a transformation.
                    if (furnitureSection.isPresent("display_transformation")) {
                        if (type != EntityType.ITEM_DISPLAY)
                            ConsoleLog.error("Error loading furniture '" + item.getNamespacedID() + "'. 'display_transformation' is available only for 'item_display'. File " + config.getFilePath());
                        else {
                            ConfigSection transformationSection = furnitureSection.getWrappedSection("display_transformation");
                            if (transformationSection != null) {
                                if (transformationSection.isPresent("adjust_legacy_model")) {
                                    // The preset name is lower-cased with Locale.ROOT, so
                                    // "Armor_Stand" also matches. An unrecognised name matches no
                                    // case and sets neither the transform nor the transformation.
                                    switch (transformationSection.getStringOr("adjust_legacy_model", "").toLowerCase(Locale.ROOT)) {
                                        case "armor_stand" -> {
                                            // The armor_stand preset shows the model in HEAD mode,
                                            // raised 1.7 blocks and scaled to 0.65 on every axis.
                                            furn.setDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
                                            furn.setTransformation(
                                                    new Transformation(
                                                            new Vector3f(0f, 1.7f, 0f),
                                                            new Quaternionf(),
                                                            new Vector3f(0.65f, 0.65f, 0.65f),
                                                            new Quaternionf()
                                                    )
                                            );
                                        }
                                        case "small_armor_stand" -> {
                                            // The small armor stand preset is the same as
                                            // armor_stand but lower and smaller: raised 0.92 and
                                            // scaled to 0.45.
                                            furn.setDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
                                            furn.setTransformation(
                                                    new Transformation(
                                                            new Vector3f(0f, 0.92f, 0f),
                                                            new Quaternionf(),
                                                            new Vector3f(0.45f, 0.45f, 0.45f),
                                                            new Quaternionf()
                                                    )
                                            );
                                        }
                                        case "item_frame" -> {
                                            // The item_frame preset uses FIXED mode at half scale,
                                            // with a right rotation of 270 degrees about the X
                                            // axis and no translation.
                                            furn.setDisplayTransform(ItemDisplay.ItemDisplayTransform.FIXED);
                                            furn.setTransformation(
                                                    new Transformation(
                                                            new Vector3f(0f, 0f, 0f),
                                                            new Quaternionf(),
                                                            new Vector3f(0.5f, 0.5f, 0.5f),
                                                            new Quaternionf(new AxisAngle4f((float) Math.toRadians(270), 1, 0, 0))
                                                    )
                                            );
                                        }
                                    }
                                } else {
                                    // Without a preset, "transform" is parsed as an
                                    // ItemDisplayTransform name. A missing or unknown name falls
                                    // back to FIXED.
                                    furn.setDisplayTransform(
                                            EnumParser.parseEnumOr(transformationSection.getStringOr("transform", null), ItemDisplay.ItemDisplayTransform.class, ItemDisplay.ItemDisplayTransform.FIXED)
                                    );

                                    Quaternionf rightRotation = readQuaternion(transformationSection, "right_rotation");

                                    Quaternionf leftRotation = readQuaternion(transformationSection, "left_rotation");

                                    // The defaults are unit scale and zero translation. When the
                                    // "scale" or "translation" section is present, any axis
                                    // missing inside it is read by getFloat instead of taking
                                    // these defaults.
                                    Vector3f scale = new Vector3f(1, 1, 1);
                                    Vector3f translation = new Vector3f(0, 0, 0);

                                    if (transformationSection.isPresent("scale"))
                                        scale = new Vector3f(transformationSection.getFloat("scale.x"), transformationSection.getFloat("scale.y"), transformationSection.getFloat("scale.z"));
                                    if (transformationSection.isPresent("translation"))
                                        translation = new Vector3f(transformationSection.getFloat("translation.x"), transformationSection.getFloat("translation.y"), transformationSection.getFloat("translation.z"));

                                    // The Transformation constructor takes translation, left
                                    // rotation, scale and right rotation, in that order, which is
                                    // why the rotations surround the scale.
                                    furn.setTransformation(
                                            new Transformation(
                                                    translation,
                                                    leftRotation,
                                                    scale,
                                                    rightRotation
                                            )
                                    );
                                }
                            }
                        }
                    }

                    float lenght = config.getFloatOr(path + ".hitbox.length", 1f);
                    float width = config.getFloatOr(path + ".hitbox.width", 1f);
                    float height = config.getFloatOr(path + ".hitbox.height", 1f);

                    // Attached furniture rejects any axis above 3 and sets no hitbox. Other
                    // furniture has each axis clamped to 3; for example, 5 x 1 x 2 becomes 3 x 1 x
                    // 2.
                    if (furn.isAttached() && (lenght > 3.0F || width > 3.0F || height > 3.0F))
                        ConsoleLog.error("Solid hitbox too big (max 3) for furniture '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                    else
                        furn.setHitbox(Math.min(lenght, 3.0F), Math.min(width, 3.0F), Math.min(height, 3.0F));

                    float lengthOff = config.getFloatOr(path + ".hitbox.length_offset", 0f);
                    float widthOff = config.getFloatOr(path + ".hitbox.width_offset", 0f);
                    float heightOff = config.getFloatOr(path + ".hitbox.height_offset", 0f);

                    // Offsets are only checked against the upper bound of 5. One axis above it
                    // discards all three offsets.
                    if (lengthOff > 5.0F || widthOff > 5.0F || heightOff > 5.0F)
                        ConsoleLog.error("Hitbox offsets too big (max 5) for furniture '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                    else
                        furn.setHitboxOffset(lengthOff, widthOff, heightOff);

                    // All three placement surfaces default to true, so furniture can go anywhere
                    // unless a surface is set to false.
                    furn.setPlaceableOn(
                            config.getBooleanOr(path + ".placeable_on.walls", true),
                            config.getBooleanOr(path + ".placeable_on.ceiling", true),
                            config.getBooleanOr(path + ".placeable_on.floor", true)
                    );

                    if (config.isPresent(path + ".permission_suffix.break"))
                        furn.setItemName(config.getStringOr(path + ".permission_suffix.break", null));
                    if (config.isPresent(path + ".permission_suffix.place"))
                        furn.setModel(config.getStringOr(path + ".permission_suffix.place", null));

                    this.behaviours.put("furniture", furn);
                }
                case "furniture_sit" -> {
                    SittableFurniture furn = new SittableFurniture(item,
                            config.getDoubleOr(path + ".sit_height", 0.0D),
                            config.getBooleanOr(path + ".opposite_direction", true),
                            config.getBooleanOr(path + ".sit_all_solid_blocks", true)
                    );

                    this.behaviours.put("furniture_sit", furn);
                }
                case "furniture_trade_machine", "block_trade_machine" -> {
                    // The two trade-machine ids share all the setup below. Only the class created
                    // and the map key differ.
                    MerchantBehavior machine = null;
                    if (behaviourId.equals("furniture_trade_machine")) {
                        machine = new FurnitureTradeMachineBehaviour(item, config.getStringOr(path + ".title", "Trades"));
                        this.behaviours.put("furniture_trade_machine", machine);
                    } else {
                        machine = new BlockTradeMachine(item, config.getStringOr(path + ".title", "Trades"));
                        this.behaviours.put("block_trade_machine", machine);
                    }

                    if (config.isPresent(path + ".permission"))
                        machine.setPermission(config.getString(path + ".permission"));

                    if (config.isPresent(path + ".gui_texture")) {
                        // Both left and right textures must be present. Each is looked up by
                        // namespaced id in the font image map, which returns null for an unknown
                        // id.
                        if (config.isPresent(path + ".gui_texture.left") && config.isPresent(path + ".gui_texture.right")) {
                            machine.setFirstText(Core.getInstance().fontImages.byNamespacedId.get(config.getString(path + ".gui_texture.left")));
                            machine.setSecondText(Core.getInstance().fontImages.byNamespacedId.get(config.getString(path + ".gui_texture.right")));
                            // title_offset defaults to -97 when absent. updateTitle runs after the
                            // two textures and the offset are set.
                            machine.setVillagerLevel(config.getIntOr(path + ".gui_texture.title_offset", -97));
                            machine.updateTitle();
                        } else
                            ConsoleLog.error("Missing texture for furniture_trade_machine " + item.getNamespacedID() + ". Check if left and right textures exist. File " + config.getFilePath());
                    }

                    // trades
                    String tradesPath = path + ".trades_list";
                    // The machine is already in the map at this point, so a missing trades_list
                    // leaves it stored with no trades. continue also skips the sound setup.
                    if (!config.isPresent(path + ".trades_list")) {
                        ConsoleLog.error("No trades_list found for item '" + item.getNamespacedID() + "'. File " + config.getFilePath());
                        continue;
                    }

                    for (String tradeId : config.getShallowKeys(path + ".trades_list")) {
                        // A trade without a result item is skipped with an error, and the
                        // remaining trades still load.
                        if (!config.isPresent(tradesPath + "." + tradeId + ".result.item")) {
                            ConsoleLog.error("No result for trade '" + tradeId + "' of " + item.getNamespacedID() + ". File " + config.getFilePath());
                            continue;
                        }
                        ItemStack result = plugin.getItemStackOrMaterial(config.getString(tradesPath + "." + tradeId + ".result.item"), config.getFilePath());
                        // A null result, or a null ingredient below, means the id could not be
                        // resolved. That one trade is dropped without a message of its own here.
                        if (result == null)
                            continue;
                        // Every amount defaults to 1, so a trade with only item ids exchanges one
                        // ingredient for one result.
                        result.setAmount(config.getIntOr(tradesPath + "." + tradeId + ".result.amount", 1));

                        ItemStack ingredient1 = plugin.getItemStackOrMaterial(config.getString(tradesPath + "." + tradeId + ".ingredients.slot1.item"), config.getFilePath());
                        if (ingredient1 == null)
                            continue;
                        ingredient1.setAmount(config.getIntOr(tradesPath + "." + tradeId + ".ingredients.slot1.amount", 1));

                        ItemStack ingredient2 = null;
                        // The second ingredient is optional. If the key is present but cannot be
                        // resolved, the whole trade is dropped rather than added with one
                        // ingredient.
                        if (config.isPresent(tradesPath + "." + tradeId + ".ingredients.slot2.item")) {
                            ingredient2 = plugin.getItemStackOrMaterial(config.getString(tradesPath + "." + tradeId + ".ingredients.slot2.item"), config.getFilePath());
                            if (ingredient2 == null)
                                continue;
                            ingredient2.setAmount(config.getIntOr(tradesPath + "." + tradeId + ".ingredients.slot2.amount", 1));
                        }

                        machine.addTrade(result, ingredient1, ingredient2);
                    }
                }
                case "mob" -> {
                    // A mob is built only when mobs are enabled in the config and the
                    // disguise-support flag on Main is set. Otherwise only a log line is written
                    // and nothing is stored.
                    if (Config.mobsEnabled) {
                        if (Main.hasLibsDisguises) {
                            String walk = config.getStringOr(path + ".animation.walk", null);
                            String attack = config.getStringOr(path + ".animation.attack", null);
                            MobType mob = new MobType(item,
                                    config.getStringOr(path + ".ai", "ZOMBIE"),
                                    config.getStringOr(path + ".visual", "ZOMBIE"),
                                    config.getBooleanOr(path + ".invisible", true),
                                    config.getBooleanOr(path + ".boss_bar.enabled", false),
                                    config.getBooleanOr(path + ".baby", false),
                                    config.getStringOr(path + ".hit_color", null),
                                    walk != null ? plugin.getItem(walk) : null,
                                    attack != null ? plugin.getItem(attack) : null
                            );
                            mob.setClearInventory(config.getBooleanOr(path + ".clear_inventory", true));
                            mob.setJumpOnAttack(config.getBooleanOr(path + ".jump_on_attack", false));
                            mob.setSwimming(config.getBooleanOr(path + ".swimming", false));
                            mob.setLockHeadYaw(config.getFloatOr(path + ".lock_head_rotation.y", -999F));
                            mob.setLockHeadPitch(config.getFloatOr(path + ".lock_head_rotation.x", -999F));
                            mob.setYOffset(config.getFloatOr(path + ".y_offset", 0f));
                            mob.setUpsideDown(config.getBooleanOr(path + ".upside_down", false));
                            mob.setSize(config.getIntOr(path + ".size", -999));
                            mob.setMaxHealth(config.getDoubleOr(path + ".max_health", -999D));
                            mob.setBossBarStyle(config.getStringOr(path + ".boss_bar.style", null));
                            mob.setBossBarColor(config.getStringOr(path + ".boss_bar.color", null));

                            mob.setMovementSpeed(config.getDoubleOr(path + ".speed.movement", -1D));
                            mob.setFlyingSpeed(config.getDoubleOr(path + ".speed.flying", -1D));
                            // The projectile name must match an EntityType constant exactly, since
                            // valueOf throws IllegalArgumentException for any other name.
                            mob.setWitherProjectile(EntityType.valueOf(config.getStringOr(path + ".special.wither_projectile", "WITHER_SKULL")));

                            ConfigurationSection potionEffects = config.getConfigSection(path + ".potion_effects");
                            if (potionEffects != null) {
                                // Each child key of potion_effects is one effect with "type",
                                // "duration" and "amplifier". Missing numbers read as 0 through
                                // Bukkit's getInt, and both the ambient and particle flags are
                                // false.
                                for (String effect : potionEffects.getKeys(false)) {
                                    mob.addPotionEffect(new PotionEffect(
                                            PotionEffectType.getByName(potionEffects.getString(effect + ".type")),
                                            potionEffects.getInt(effect + ".duration"),
                                            potionEffects.getInt(effect + ".amplifier"),
                                            false, false
                                    ));
                                }
                            }

                            this.behaviours.put("mob", mob);
                        } else
                            ConsoleLog.error("Failed loading " + ChatColor.YELLOW + item.getNamespacedID() + ChatColor.GRAY + " in file " + config.getFilePath().replace("\\data\\items_packs\\", "") + ChatColor.RED + " Download LibsDisguises: " + ChatColor.AQUA + "ci.md-5.net/job/LibsDisguises/");
                    } else
                        ConsoleLog.info(ChatColor.YELLOW + "Didn't load " + ChatColor.AQUA + item.getNamespacedID() + ChatColor.GRAY + " in file " + config.getFilePath().replace("\\data\\items_packs\\", "") + ChatColor.YELLOW + " mobs are disabled in config.yml");
                }
                case "mob_animation" -> {
                    MobAnimationBehaviour mobAnimation = new MobAnimationBehaviour(item);
                    this.behaviours.put("mob_animation", mobAnimation);
                }
                case "spawn_egg" -> {
                    String value = config.getStringOr(path + ".type", null);
                    SpawnEggBehavior spawnEgg = null;
                    // A vanilla entity type name is tried first, and only then a custom mob id. A
                    // value matching neither, or a missing "type", stores nothing and logs an
                    // error.
                    if (EntityUtils.isEntityType(value))
                        spawnEgg = new SpawnEggBehavior(this.item, EntityType.valueOf(value));
                    else if (plugin.isMobId(value))
                        spawnEgg = new SpawnEggBehavior(this.item, plugin.getItemById(value, true));

                    if (spawnEgg != null)
                        this.behaviours.put("spawn_egg", spawnEgg);
                    else
                        ConsoleLog.error("Cannot add spawn_egg behaviour  to  '" + item.getNamespacedID() + "' failed to load. File " + config.getFilePath());
                }
                case "liquid_bucket" -> {
                    // When liquids are disabled, this key is silently ignored.
                    if (Config.liquidsEnabled) {
                        LiquidBucketBehaviour liqBuckets = new LiquidBucketBehaviour(item, Core.getInstance().liquids.get(config.getStringOr(path + ".name", null)));
                        this.behaviours.put("liquid_bucket", liqBuckets);
                        // Records a reverse lookup from the liquid's item id to this bucket's id,
                        // which registerBehaviours does not do.
                        Core.getInstance().liquidBuckets.put(liqBuckets.getLiquidItem().getNamespacedID(), item.getNamespacedID());
                    }
                }
                case "liquid_analyzer" -> {
                    // The key itself must be true and liquids must be enabled. Either condition
                    // failing stores nothing, with no message.
                    if (config.getBoolean(path) && Config.liquidsEnabled) {
                        LiquidAnalyzerBehaviour liqAnalyzer = new LiquidAnalyzerBehaviour(item);
                        this.behaviours.put("liquid_analyzer", liqAnalyzer);
                    }
                }
                case "sapling" -> {
                    String populatorName = config.getStringOr(path + ".tree_populator", null);
                    // A sapling needs a tree_populator name that exists in
                    // TreeType2.treePopulators. A missing name or an unknown one logs an error and
                    // stores nothing.
                    if (populatorName == null) {
                        ConsoleLog.error("Cannot create sapling '" + item.getNamespacedID() + ". You didn't set tree_populator in sapling behaviour. File " + config.getFilePath());
                        break;
                    }
                    TreeType2 populator = TreeType2.treePopulators.get(populatorName);
                    if (populator == null) {
                        ConsoleLog.error("Cannot create sapling '" + item.getNamespacedID() + "'. tree_populator '" + populatorName + "' doesn't exist. File " + config.getFilePath());
                        break;
                    }
                    SaplingBehavior sapling = new SaplingBehavior(this.item, populator);
                    this.behaviours.put("sapling", sapling);
                }
            }

            // This runs once per enabled key, reading sound settings from the current key's path.
            // Each later key overwrites what an earlier one set, using defaults where its path has
            // no sound section.
            CustomEntity2 furnOrVehicle = getFurnitureOrVehicle();
            if (furnOrVehicle != null) {
                furnOrVehicle.sounds.playBreakSound(config.getStringOr(path + ".sound.break.name", "minecraft:entity.armor_stand.break"), config.getFloatOr(path + ".sound.break.volume", 1.0F), config.getFloatOr(path + ".sound.break.pitch", 0.8F));
                furnOrVehicle.sounds.setPlaceSound(config.getStringOr(path + ".sound.place.name", "minecraft:entity.armor_stand.place"), config.getFloatOr(path + ".sound.place.volume", 1.0F), config.getFloatOr(path + ".sound.place.pitch", 0.8F));
            }
        }
        // Registration happens once, after every key has been processed, so the indexes list
        // exactly the behaviours that ended up in the map.
        registerBehaviours(plugin);
    }

    private void registerBehaviours(Core plugin) {
        for (Map.Entry<String, BaseBehavior> entry : this.behaviours.entrySet()) {
            // Each behaviour id gets three plugin-wide entries for this item: its namespaced id
            // mapped to the item, its namespaced id in a list, and its plain id in a list.
            // computeIfAbsent creates each id's container on first use.
            plugin.itemsByBehaviour.computeIfAbsent(entry.getKey(), s -> new HashMap<>()).put(item.getNamespacedID(), this.item);
            plugin.namespacedIdsByBehaviour.computeIfAbsent(entry.getKey(), s -> new ArrayList<>()).add(item.getNamespacedID());
            plugin.idsByBehaviour.computeIfAbsent(entry.getKey(), s -> new ArrayList<>()).add(item.getId());
        }
    }

    public boolean hasBehaviour(String behaviour) {
        // Ids are the exact config keys used as map keys, for example "furniture_sit", and
        // matching is case-sensitive.
        return this.behaviours.containsKey(behaviour);
    }

    @Nullable
    public BaseBehavior getBehaviour(String behaviour) {
        return this.behaviours.get(behaviour);
    }

    @Nullable
    public CustomEntity2 getFurnitureOrVehicle() {
        // Looked up through item.behaviours, which for this instance is assumed to be this
        // same object; furniture wins when both exist.
        CustomEntity2 furnOrVeh = (CustomEntity2) item.behaviours.getBehaviour("furniture");
        // Returns null when the item has neither behaviour. The cast assumes that whatever is
        // stored under these two ids is a CustomEntity2.
        if (furnOrVeh == null) furnOrVeh = (CustomEntity2) item.behaviours.getBehaviour("vehicle");
        return furnOrVeh;
    }

    public void inheritBehaviours(Core plugin, CustomItem toInherit) {
        for (Map.Entry<String, BaseBehavior> entry : this.behaviours.entrySet()) {
            // Behaviours the target already has take precedence and are never replaced.
            if (toInherit.behaviours.behaviours.containsKey(entry.getKey()))
                continue;

            // withHolder makes a behaviour bound to the target item, so the source item's own
            // behaviours stay in its map.
            BaseBehavior behaviour = entry.getValue().withHolder(toInherit);
            toInherit.behaviours.behaviours.put(entry.getKey(), behaviour);
        }
        // This registers the behaviours of this instance's item in the plugin indexes, not those
        // of toInherit.
        registerBehaviours(plugin);
    }

    /**
     * Used for both right_rotation and left_rotation. Returns the identity rotation whenever the
     * named block is missing or holds neither form.
     */
    private static Quaternionf readQuaternion(ConfigSection transformationSection, String rotation) {
        if (transformationSection.isPresent(rotation)) {
            // A "quaternion" block takes priority over "axis_angle" when both are present. Its x,
            // y, z and w components are used exactly as written.
            if (transformationSection.isPresent(rotation + ".quaternion")) {
                return new Quaternionf(
                        transformationSection.getFloat(rotation + ".quaternion.x"),
                        transformationSection.getFloat(rotation + ".quaternion.y"),
                        transformationSection.getFloat(rotation + ".quaternion.z"),
                        transformationSection.getFloat(rotation + ".quaternion.w")
                );
            } else if (transformationSection.isPresent(rotation + ".axis_angle")) {
                // The angle is given in degrees and converted to radians. For example, angle 90
                // with axis (0, 1, 0) gives a quarter turn about Y, or about 1.5708 rad.
                return new Quaternionf(
                        new AxisAngle4f(
                                (float) Math.toRadians(transformationSection.getFloat(rotation + ".axis_angle.angle")),
                                transformationSection.getFloat(rotation + ".axis_angle.axis.x"),
                                transformationSection.getFloat(rotation + ".axis_angle.axis.y"),
                                transformationSection.getFloat(rotation + ".axis_angle.axis.z")
                        )
                );

            }
        }
        // The identity quaternion means no rotation. That is also what a missing rotation block
        // gives the display transformation.
        return new Quaternionf();
    }
}
