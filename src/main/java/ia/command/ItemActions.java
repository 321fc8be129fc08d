/*
 * Builds and runs the event-driven actions of one custom item. load reads the item's events
 * section. For each trigger key and each action key, it picks an action type by the key's prefix,
 * reads that action's options and registers it through addAction, along with an optional cooldown
 * for the trigger. runActions later takes the list for a trigger, updates held and equipment
 * tracking, and checks the item's permission and usage rules. It then passes each action to the
 * supplied executor, using the results of earlier actions to stop or skip later ones when an
 * action carries a flow condition. The static equipmentListening flag is shared by every instance
 * and becomes true once any item registers an equipment trigger.
 */
package ia.command;

import dev.lone.LoneLibs.NullableLists;
import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

/**
 * One instance belongs to one custom item. Both maps start empty, so the lookup and run methods
 * see no actions until load or copyTo has filled them.
 */
public class ItemActions
{
    /**
     * Set by addAction the first time any item registers HELD, UNHELD, WEAR, UNWEAR, HELD_OFFHAND
     * or UNHELD_OFFHAND; no shown code sets it back to false. runActions updates the equipment
     * tracker only while it is true.
     */
    public static boolean equipmentListening = false;

    /**
     * Source of the configuration read by load, and of the permission, usage checks and tracking
     * identity used by runActions.
     */
    final CustomItem item;
    /**
     * Stores the owning item only; no configuration is read until load is called.
     */
    public ItemActions(CustomItem item)
    {
        this.item = item;
    }

    /**
     * Actions per trigger, in the order addAction received them. runActions executes each list in
     * that order, so the order of keys in the configuration decides which earlier results a flow
     * condition can see.
     */
    public final HashMap<ItemTrigger, List<ItemAction>> actions = new HashMap<>();
    /**
     * Cooldown per trigger, already scaled by load. Triggers without a configured cooldown have no
     * entry, and getCooldown reports 0 for them.
     */
    public final HashMap<ItemTrigger, Long> cooldowns = new HashMap<>();

    /**
     * Reads items.<id>.events from the item's config and returns without changes when that section
     * is absent. Triggers are visited in ItemTrigger declaration order, and only those present as
     * keys are processed. Calling it twice on one instance appends the actions a second time,
     * because addAction adds to any existing list.
     */
    public void load(Core plugin)
    {
        ConfigAccessor config = item.getConfig();
        ConfigurationSection section = config.getConfigSection("items."+ item.getId() +".events");
        if(section==null)
            return;
        for (ItemTrigger trigger : ItemTrigger.values())
        {
            if(!section.contains(trigger.toString()))
                continue;
            // The cooldown is read only when its key is present, so hasCooldown stays false for
            // triggers that do not declare one.
            if(config.contains("items."+ item.getId() +".events."+trigger+".cooldown"))
            {
                int intCooldown = config.getIntOr("items." + item.getId() + ".events." + trigger + ".cooldown", 0);
                // The multiplication happens in long arithmetic before dividing, so large values
                // do not overflow int. For example, 40 becomes 40 * 1000 / 20 = 2000, and 30
                // becomes 1500; a value of 1 becomes 50.
                long cooldown = intCooldown == 0 ? 0 : intCooldown * 1000L / 20;
                cooldowns.put(trigger, cooldown);
            }
            ConfigurationSection eventsSection = section.getConfigurationSection(trigger.toString());
            // Each child key of the trigger section is one action. Because the prefix selects the
            // type, several actions of one type can coexist under distinct keys such as play_sound
            // and play_sound_2.
            for (String actionKey : ConfigAccessor.getKeys(eventsSection, ""))
            {
                ConfigurationSection eventConfigurationSection = eventsSection.getConfigurationSection(actionKey);
                // A key whose value is a scalar rather than a section is accepted only when it is
                // exactly cancel; any other scalar key is ignored without a message.
                if(eventConfigurationSection==null)
                {
                    if(actionKey.equals("cancel"))
                        this.addAction(trigger, actionKey, new CancelAction());
                    continue;
                }
                // The chain matches with startsWith, so order matters where one prefix begins
                // another. damage_entity_in_sight is tested before damage_entity so that its keys
                // do not fall into the plain damage branch.
                if (actionKey.startsWith("play_sound"))
                {
                    // Volume and pitch default to 1, and a missing category is passed on as null.
                    // addAction returns the action itself, so the permission, delay and condition
                    // setters can be chained. A delay of -1 is the value used when no delay is
                    // configured.
                    this.addAction(trigger, actionKey, new PlaySoundAction(
                            eventConfigurationSection.getString("name"),
                            (float) eventConfigurationSection.getDouble("volume", 1),
                            (float) eventConfigurationSection.getDouble("pitch", 1),
                            eventConfigurationSection.getString("category", null)))//null -> default
                            .setPermission(eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) );
                }
                else if (actionKey.startsWith("stop_sound"))
                {
                    // Only the sound name is read here; permission, delay and condition follow the
                    // same pattern as the other branches.
                    this.addAction(trigger, actionKey, new StopSoundAction(eventConfigurationSection.getString("name")))
                            .setPermission(eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) );
                }
                else if (actionKey.startsWith("execute_commands"))
                {
                    // Every child key of this section is one command, except the flow keys, which
                    // hold the condition shared by the whole group. Each command becomes its own
                    // action under the same action key. It gets the group's permission and
                    // condition but its own delay.
                    for (String commandAction : eventConfigurationSection.getKeys(false))
                    {
                        if( FlowStep.isFlowKey(commandAction) )
                            continue;
                        // silent defaults to true and as_console to false. The last argument is
                        // null when the command has no flow_success_if_message_contains text.
                        this.addAction(
                                trigger,
                                actionKey,
                                new RunCommandAction(
                                        eventConfigurationSection.getString(commandAction+".command"),
                                        eventConfigurationSection.getBoolean(commandAction+".as_console"),
                                        eventConfigurationSection.getBoolean(commandAction+".silent", true),
                                        eventConfigurationSection.getString(commandAction+".flow_success_if_message_contains", null)
                                )
                        )
                                .setPermission(eventConfigurationSection.getString("permission", null))
                                .setDelay(eventConfigurationSection.getInt(commandAction+".delay", -1))
                                .setCondition( createCondition(eventConfigurationSection) );
                    }
                }
                else if (actionKey.startsWith("play_particle"))
                {
                    String particleName = eventConfigurationSection.getString("name");
                    // The name is parsed into a nullable result, so an unknown name logs an error
                    // and skips only this action, not the rest of the trigger.
                    @Nullable Particle particle = EnumParser.parseParticle(particleName);
                    if(particle==null)
                    {
                        ConsoleLog.error("&cUnknown particle &e"+ particleName +"&c for action &e"+actionKey+"&c of item &e"+item.getNamespacedID()+"" +
                                ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        continue;
                    }
                    Class<?> dataType = particle.getDataType();
                    // Particles that need extra data are rejected with an error, because the
                    // action is built from the particle alone.
                    if(dataType!=Void.class)
                    {
                        ConsoleLog.error("&cParticle &e"+ particleName +"&c for action &e" + actionKey+"&c of item &e"+item.getNamespacedID()+" "+"" +
                                "is currently not supported by the plugin.");
                        continue;
                    }
                    this.addAction(trigger, actionKey, new PlayParticleAction(particle))
                            .setPermission(eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) );
                    continue;
                }
                else if (actionKey.startsWith("shoot_particle"))
                {
                    String name = eventConfigurationSection.getString("name");
                    // An unknown name is reported and skipped here; otherwise the same name is
                    // converted with Particle.valueOf. distance defaults to 7.
                    if(EnumParser.parseParticle(name)==null)
                    {
                        ConsoleLog.error("&cUnknown particle &e"+name+"&c for action &e"+actionKey+"&c of item &e"+item.getNamespacedID()+"" +
                                ". Available particles: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Particle.html");
                        continue;
                    }
                    int distance = eventConfigurationSection.getInt("distance", 7);
                    this.addAction(trigger, actionKey, new ShootParticleAction(Particle.valueOf(name), distance))
                            .setPermission(eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                            ;
                }
                else if (actionKey.startsWith("play_effect"))
                {
                    String effectName = eventConfigurationSection.getString("name");
                    // The validity check runs before Effect.valueOf, which throws
                    // IllegalArgumentException for a name that is not a constant.
                    if(!EnumParser.isValidEnum(effectName, Effect.class))
                    {
                        ConsoleLog.error("&cUnknown effect &e"+ effectName +"&c for action &e"+ actionKey +"&c of item &e"+ item.getNamespacedID()+"" +
                                ". Available effects: https://hub.spigotmc.org/javadocs/spigot/org/bukkit/Effect.html");
                        continue;
                    }
                    this.addAction(trigger, actionKey, new PlayEffectAction(Effect.valueOf(effectName)))
                            .setPermission(eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) );
                }
                else if (actionKey.startsWith("increment_durability"))
                {
                    // increment_durability and decrement_durability build different action types.
                    // amount falls back to 0 when absent, as Bukkit's getInt does for missing
                    // keys.
                    this.addAction(trigger, actionKey, new DurabilityEffect(eventConfigurationSection.getInt("amount")))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("decrement_durability"))
                {
                    this.addAction(trigger, actionKey, new ItemUseAction(eventConfigurationSection.getInt("amount")))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("decrement_usages"))
                {
                    // Same shape as the durability branches: one amount, defaulting to 0, passed
                    // to the consuming action.
                    this.addAction(trigger, actionKey, new ConsumeItemAction(eventConfigurationSection.getInt("amount")))
                            .setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("increment_amount"))
                {
                    // amount is passed as read, so a configured negative amount subtracts.
                    this.addAction(trigger, actionKey, new AddAmountEffect(eventConfigurationSection.getInt("amount")))
                            .setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("decrement_amount"))
                {
                    // Reuses the increment type with the amount negated, so an amount of 3 is
                    // stored as -3.
                    this.addAction(trigger, actionKey, new AddAmountEffect(-eventConfigurationSection.getInt("amount")))
                            .setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("drop_exp"))
                {
                    // chance defaults to 0 here, while min_amount and max_amount fall back to 0
                    // through getInt.
                    this.addAction(trigger, actionKey, new DropExperienceAction(eventConfigurationSection.getDouble("chance", 0),
                            eventConfigurationSection.getInt("min_amount"),
                            eventConfigurationSection.getInt("max_amount")
                    ))
                            .setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("drop_item"))
                {
                    // The item key is resolved to a stack once at load time, so the stack to drop
                    // is fixed when the configuration is read.
                    ItemStack is = Core.getInstance().getItemStackOrNull( eventConfigurationSection.getString("item") );
                    if(is==null)
                    {
                        ConsoleLog.error("Invalid item for 'drop_item' action of item '"+ item.getNamespacedID()+"'. File: "+config.getFilePath());
                        break;
                    }
                    // Unlike drop_exp, chance defaults to 100 and both amounts default to 1.
                    this.addAction(trigger, actionKey, new DropItemAction(is,
                            eventConfigurationSection.getDouble("chance", 100),
                            eventConfigurationSection.getInt("min_amount", 1),
                            eventConfigurationSection.getInt("max_amount", 1)
                    ))
                            .setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                    continue;
                }
                else if (actionKey.startsWith("feed"))
                {
                    // saturation is read as a double and narrowed to float; amount falls back to 0
                    // when absent.
                    int amount = eventConfigurationSection.getInt("amount");
                    float saturation = (float) eventConfigurationSection.getDouble("saturation", 0.0);
                    this.addAction(trigger, actionKey, new FoodEffect(amount, saturation))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("replace_properties"))
                {
                    // Only the item named under custom_model_data.copy_from_item is looked up. An
                    // unknown name logs the file path and skips the action, and restorable
                    // defaults to false.
                    String oldItemName = eventConfigurationSection.getString("custom_model_data.copy_from_item");
                    CustomItem oldItem = plugin.getItem(oldItemName);
                    if(oldItem==null)
                    {
                        ConsoleLog.error("&cUnknown item &e'"+oldItemName+"'&c for action &e'"+actionKey+"'&c of item &e'"+item.getNamespacedID()+"'&c"+
                                ". File: "+config.getFilePath()+"");
                        continue;
                    }
                    this.addAction(trigger, actionKey, new ReplacePropertiesAction(oldItem,
                                    eventConfigurationSection.getBoolean("custom_model_data.restorable", false)))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("give_item"))
                {
                    String itemName = eventConfigurationSection.getString("item");
                    // The name may resolve either to a custom item or to a material; amount
                    // defaults to 1.
                    ItemStack is = plugin.getItemStackOrMaterial(itemName, config.getFilePath());
                    if(is==null)
                    {
                        ConsoleLog.error("&cUnknown item &e'"+itemName+"'&c for action &e'"+actionKey+"'&c of item &e'"+item.getNamespacedID()+"&c'"+
                                ". File: "+config.getFilePath());
                        continue;
                    }
                    this.addAction(trigger, actionKey, new GiveItemEffect(is, eventConfigurationSection.getInt("amount", 1)))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("replace_near_blocks"))
                {
                    // from and the entries of from_multiple are merged into a set, so a value
                    // listed in both produces a single action. Each distinct source value becomes
                    // a separate action sharing the same key, target, radius and options.
                    HashSet<String> fromList = new HashSet<>( eventConfigurationSection.getStringList("from_multiple") );
                    fromList.add( eventConfigurationSection.getString("from") );
                    for (String from : fromList)
                    {
                        this.addAction(trigger, actionKey, new ReplaceNearBlocksAction(from,
                            eventConfigurationSection.getString("to"),
                            eventConfigurationSection.getInt("radius.x"),
                            eventConfigurationSection.getInt("radius.y"),
                            eventConfigurationSection.getInt("radius.z"),
                            eventConfigurationSection.getInt("decrement_durability"),
                            eventConfigurationSection.getInt("decrement_amount"),
                            eventConfigurationSection.getBoolean("no_physics", false)
                        )).setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                        ;
                    }
                }
                else if (actionKey.startsWith("glow_near_blocks"))
                {
                    // material is parsed with a null fallback, and ticks defaults to 40; the three
                    // radius values fall back to 0.
                    this.addAction(trigger, actionKey, new AreaBlockEffect(
                        ConfigAccessor.parseMaterial(eventConfigurationSection.getString("material"), null),
                        eventConfigurationSection.getInt("radius.x"),
                        eventConfigurationSection.getInt("radius.y"),
                        eventConfigurationSection.getInt("radius.z"),
                        eventConfigurationSection.getInt("ticks", 40)
                    )).setPermission( eventConfigurationSection.getString("permission", null))
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("replace_block"))
                {
                    // from and to are passed on as raw strings. decrement_durability and
                    // decrement_amount fall back to 0, and no_physics to false.
                    this.addAction(trigger, actionKey, new ReplaceBlockAction(
                            eventConfigurationSection.getString("from"),
                            eventConfigurationSection.getString("to"),
                            eventConfigurationSection.getInt("decrement_durability"),
                            eventConfigurationSection.getInt("decrement_amount"),
                            eventConfigurationSection.getBoolean("no_physics", false)
                    )).setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("multiple_break"))
                {
                    // depth is stored minus one, so the default depth of 1 becomes 0 and a depth
                    // of 3 becomes 2. vertical defaults to false, and the other flags to false
                    // through getBoolean.
                    this.addAction(trigger, actionKey, new MultipleBreakAction(
                        eventConfigurationSection.getInt("size"),
                        eventConfigurationSection.getInt("depth", 1)-1,
                        eventConfigurationSection.getBoolean("vertical", false),
                        eventConfigurationSection.getBoolean("keep_ores"),
                        eventConfigurationSection.getBoolean("drop_all_blocks.enabled"),
                        eventConfigurationSection.getBoolean("drop_all_blocks.need_silk_touch")
                    )).setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("set_block"))
                {
                    // target falls back to RELATIVE when absent.
                    BlockTarget target = BlockTarget.fromString(eventConfigurationSection.getString("target", BlockTarget.RELATIVE.toString()));
                    String materialKey = eventConfigurationSection.getString("block");
                    SetBlockAction setBlockAction;
                    // A vanilla material name is tried first; any other name is looked up as a
                    // custom block.
                    if(EnumParser.isValidEnum(materialKey, Material.class))
                        setBlockAction = new SetBlockAction(
                            Material.valueOf(materialKey),
                            target,
                            eventConfigurationSection.getBoolean("decrement_amount", false)
                        );
                    else
                    {
                        PlaceableBlock customBlock = Core.getInstance().getCustomBlock(materialKey);
                        if(customBlock==null)
                        {
                            ConsoleLog.error("Invalid block for 'set_block' action of item '"+ item.getNamespacedID()+"'. File: "+config.getFilePath());
                            break;
                        }
                        setBlockAction = new SetBlockAction(
                            customBlock,
                            target,
                            eventConfigurationSection.getBoolean("decrement_amount", false)
                        );
                    }
                    this.addAction(trigger, actionKey, setBlockAction).setPermission( eventConfigurationSection.getString("permission", null))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("place_furniture"))
                {
                    String furnitureId = eventConfigurationSection.getString("furniture");
                    // The furniture is fetched as an item behaviour registered under furniture and
                    // cast; a null lookup result is reported with the file path.
                    FurnitureEntity itemFurniture = (FurnitureEntity) Core.getInstance().getItemBehaviour("furniture", furnitureId);
                    if(itemFurniture==null)
                    {
                        ConsoleLog.error("Invalid furniture '"+ eventConfigurationSection.getString("furniture") +"' for 'place_furniture' action of item '"+
                                item.getNamespacedID()+
                                "'. File: "+config.getFilePath());
                        break;
                    }
                    PlaceFurnitureAction itemAction = new PlaceFurnitureAction(itemFurniture,
                            eventConfigurationSection.getBoolean("decrement_amount", false)
                    );
                    this.addAction(trigger, actionKey, itemAction).setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("potion_effect"))
                {
                    // amplifier defaults to 1, duration to 40, and ambient to false.
                    PotionEffectType potionEffectType = ConfigAccessor.parsePotionEffectType(eventConfigurationSection.getString("type"));
                    if(potionEffectType==null)
                    {
                        ConsoleLog.error("Invalid potion effect 'type' for action '"+actionKey+"' of item '"+ item.getNamespacedID() +"'. " +
                                "File: "+config.getFilePath());
                        continue;
                    }
                    this.addAction(trigger, actionKey, new PotionEffectAction(potionEffectType,
                            eventConfigurationSection.getInt("amplifier", 1),
                            eventConfigurationSection.getInt("duration", 40),
                            eventConfigurationSection.getBoolean("ambient")
                    )).setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("remove_potion_effect"))
                {
                    // Shares the type parsing and error reporting of potion_effect but builds an
                    // action that takes only the type.
                    PotionEffectType potionEffectType = ConfigAccessor.parsePotionEffectType(eventConfigurationSection.getString("type"));
                    if(potionEffectType==null)
                    {
                        ConsoleLog.error("Invalid potion effect 'type' for action '" + actionKey + "' of item '" + item.getNamespacedID() + "'. " +
                                "File: "+config.getFilePath());
                        continue;
                    }
                    this.addAction(trigger, actionKey, new RemovePotionEffectAction(potionEffectType))
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("explosion"))
                {
                    // power defaults to 1, fire to false, and break_blocks to true.
                    this.addAction(trigger, actionKey, new ExplosionAction(eventConfigurationSection.getInt("power", 1),
                        eventConfigurationSection.getBoolean("fire", false),
                        eventConfigurationSection.getBoolean("break_blocks", true)))
                        .setPermission( eventConfigurationSection.getString("permission", null))
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("damage_near_entities"))
                {
                    // Unknown group names are reported and dropped one at a time. The action still
                    // registers with the groups that did parse, which may be an empty list.
                    List<String> entityGroupsStr = eventConfigurationSection.getStringList("entity_groups");
                    List<EntityCategory> entityGroups = new ArrayList<>();
                    for (String group : entityGroupsStr)
                    {
                        EntityCategory parse = EntityCategory.fromName(group);
                        if(parse==null)
                        {
                            ConsoleLog.error("&cUnknown entity group &e"+group+"&c for action &e"+actionKey+"&c of item &e"+item.getNamespacedID()+
                                    ". Available entity groups: HOSTILE, PLAYERS, PASSIVE");
                            continue;
                        }
                        entityGroups.add(parse);
                    }
                    int range;
                    // range takes priority whenever its key exists; otherwise radius is read, and
                    // both default to 3. The full path is checked on the config so that a present
                    // range of any value wins over radius.
                    if( config.contains("items."+item.getId()+".events."+trigger+"."+actionKey+".range") )
                        range = eventConfigurationSection.getInt("range", 3);
                    else
                        range = eventConfigurationSection.getInt("radius", 3);
                    this.addAction(trigger, actionKey, new NearbyEntityCheckAction((float) eventConfigurationSection.getDouble("damage", 1),
                            range,
                            entityGroups))
                            .setPermission( eventConfigurationSection.getString("permission", null) )
                            .setDelay(eventConfigurationSection.getInt("delay", -1))
                            .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("damage_entity_in_sight"))
                {
                    // damage defaults to 1 and distance to 3.
                    this.addAction(trigger, actionKey, new DamageTargetAction((float) eventConfigurationSection.getDouble("damage", 1),
                        eventConfigurationSection.getInt("distance", 3)
                    )).setPermission( eventConfigurationSection.getString("permission", null) )
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("damage_entity"))
                {
                    // Reached only by keys that did not match damage_entity_in_sight above; damage
                    // defaults to 1.
                    this.addAction( trigger, actionKey,
                        new DamageEntityAction(
                            (float) eventConfigurationSection.getDouble("damage", 1)
                        )
                    ).setPermission( eventConfigurationSection.getString("permission", null) )
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("target_potion_effect"))
                {
                    // Same type check and error as potion_effect; the action takes amplifier,
                    // defaulting to 1, and duration, defaulting to 40.
                    PotionEffectType potionEffectType = ConfigAccessor.parsePotionEffectType(eventConfigurationSection.getString("type"));
                    if(potionEffectType==null)
                    {
                        ConsoleLog.error("Invalid potion effect 'type' for action '" + actionKey + "' of item '" + item.getNamespacedID() + "'. " +
                                "File: "+config.getFilePath());
                        continue;
                    }
                    this.addAction(trigger, actionKey, new TargetPotionEffectAction(potionEffectType,
                        eventConfigurationSection.getInt("amplifier", 1),
                        eventConfigurationSection.getInt("duration", 40)
                    )).setPermission( eventConfigurationSection.getString("permission", null) )
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                else if (actionKey.startsWith("target_remove_potion_effect"))
                    this.addAction(trigger, actionKey, new TargetRemovePotionEffectAction(ConfigAccessor.parsePotionEffectType(eventConfigurationSection.getString("type"))))
                        .setPermission( eventConfigurationSection.getString("permission", null) )
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                else if (actionKey.startsWith("play_totem_animation"))
                {
                    String totemName = eventConfigurationSection.getString("item");
                    // The totem is looked up by id with the second argument false; an unknown id
                    // is reported and the action is skipped.
                    CustomItem totem = plugin.getItemById(totemName, false);
                    if(totem==null)
                    {
                        ConsoleLog.error("&cUnknown totem &e"+totemName+"&c for action &e"+actionKey+"&c of item &e"+item.getNamespacedID());
                        continue;
                    }
                    this.addAction( trigger, actionKey, new PlayTotemAnimationAction(totem))
                        .setPermission( eventConfigurationSection.getString("permission", null))
                        .setDelay(eventConfigurationSection.getInt("delay", -1))
                        .setCondition( createCondition(eventConfigurationSection) )
                    ;
                }
                // Player stat actions are registered only while the HUD loader exists and is
                // enabled. This check runs after the chain above for every key, and no branch of
                // that chain matches a stat key, so when the HUD is off such keys are dropped
                // without a message.
                if( Core.getInstance().hudLoader!=null && Core.getInstance().hudLoader.isEnabled() )
                {
                    if (actionKey.startsWith("increment_player_stat"))
                        this.addAction( trigger, actionKey,
                                new StatIncrementEffect(
                                        eventConfigurationSection.getString("name"),
                                        (float) eventConfigurationSection.getDouble("amount")
                                )
                        )
                                .setPermission( eventConfigurationSection.getString("permission", null) )
                                .setDelay(eventConfigurationSection.getInt("delay", -1))
                                .setCondition( createCondition(eventConfigurationSection) )
                        ;
                    else if (actionKey.startsWith("decrement_player_stat"))
                        this.addAction( trigger, actionKey,
                                new DecrementStatAction(
                                        eventConfigurationSection.getString("name"),
                                        (float) eventConfigurationSection.getDouble("amount")
                                )
                        )
                                .setPermission( eventConfigurationSection.getString("permission", null) )
                                .setDelay(eventConfigurationSection.getInt("delay", -1))
                                .setCondition( createCondition(eventConfigurationSection) )
                        ;
                }
            }
        }
    }

    /**
     * Returns the first FlowCondition, in enum declaration order, whose key exists in the section,
     * or null when none does, so an action keeps at most one condition. A Boolean value yields a
     * step with a null argument. Any other value is kept as a string, which the named
     * STOP_IF_/SKIP_IF_ variants in runActions compare with action ids.
     */
    public FlowStep createCondition(ConfigurationSection eventConfigurationSection)
    {
        for (FlowCondition value : FlowCondition.values())
        {
            if (eventConfigurationSection.contains(value.key))
            {
                String string = null;
                if(!(eventConfigurationSection.get( value.key ) instanceof Boolean))
                    string = eventConfigurationSection.getString( value.key );
                return new FlowStep(value, string);
            }
        }
        return null;
    }

    /**
     * Appends to the trigger's existing list or creates one, stores it, and then sets the action's
     * id. Several actions can share an id when one key expands into many, as with execute_commands
     * or replace_near_blocks. Returns the same action for chaining.
     */
    public ItemAction addAction(ItemTrigger trigger, String id, ItemAction action)
    {
        List<ItemAction> list;
        if(actions.containsKey(trigger))
            list = actions.get(trigger);
        else
            list = new ArrayList<>();
        list.add(action);
        actions.put(trigger, list);
        action.setId(id);
        if(!equipmentListening)
        {
            // Only equipment-related triggers turn the shared flag on; other triggers leave it as
            // it is.
            switch (trigger)
            {
                case HELD:
                case UNHELD:
                case WEAR:
                case UNWEAR:
                case HELD_OFFHAND:
                case UNHELD_OFFHAND:
                    equipmentListening = true;
                    break;
            }
        }
        return action;
    }

    public boolean hasActions(ItemTrigger trigger)
    {
        // True only when a list is registered for the trigger. In the shown code such a list is
        // never empty, because addAction adds the action before storing the list.
        return !this.actions.isEmpty() && this.actions.containsKey(trigger);
    }

    public List<ItemAction> getActions(ItemTrigger trigger)
    {
        // Returns the stored list itself when present, so changes made through it alter this
        // item's actions; otherwise it returns a new empty list.
        if(hasActions(trigger))
            return actions.get(trigger);
        return new ArrayList<>();
    }

    /**
     * Applies the same item-permission and player checks as runActions but returns the list
     * instead of running it. Any failed check yields a new empty list, and a missing item
     * permission also sends the no-permission message to the entity.
     */
    @Deprecated
    public List<ItemAction> getActionsFor(LivingEntity entity, ItemTrigger trigger)
    {
        if( hasActions(trigger) )
        {
            if (item.hasPermission() && !entity.hasPermission(item.permission))
            {
                ConsoleLog.send(entity,
                        Main.language.translate("no-permission-detail").replace("{permission}", item.permission));
                return new ArrayList<>();
            }
            if (entity instanceof Player)
            {
                if( !ConditionChecker.getInstance().check(entity, item, trigger) )
                    return new ArrayList<>();
                if( !item.canUse((Player) entity) )
                    return new ArrayList<>();
                if( (item instanceof PlaceableBlock) && !((PlaceableBlock)item).canBreakWith(((Player)entity).getItemInHand()) )
                    return new ArrayList<>();
            }
            return this.actions.get(trigger);
        }
        return new ArrayList<>();
    }

    /**
     * Runs the actions bound to the trigger for the entity.
     *
     * @param entity
     * @param trigger
     * @param executor performs an action
     */
    public <T extends Event> void runActions(Entity entity, ItemTrigger trigger, ActionExecutor<ItemAction> executor)
    {
        // Non-living entities are ignored before any tracking takes place.
        if(!(entity instanceof LivingEntity))
            return;
        if(entity instanceof Player)
        {
            // Held tracking is updated before checking whether the trigger has actions, so it also
            // happens for items with no actions on HELD or UNHELD.
            if (trigger == ItemTrigger.HELD)
                Core.getInstance().itemHandlers.heldItemTracker.setHeld(item, (Player) entity, true);
            else if (trigger == ItemTrigger.UNHELD)
                Core.getInstance().itemHandlers.heldItemTracker.setHeld(item, (Player) entity, false);

            if (
                trigger == ItemTrigger.PLACED_BLOCK_INTERACT ||
                trigger == ItemTrigger.PLACED_BLOCK_BREAK ||
                trigger == ItemTrigger.PLACED_FURNITURE_BREAK ||
                trigger == ItemTrigger.PLACED_FURNITURE_INTERACT ||
                trigger == ItemTrigger.PLACED_ARMORSTAND_INTERACT
            )
            {
                // Interacting with or breaking a placed block, furniture or armor stand marks the
                // item as not held for this player, passing 25 as the last argument.
                Core.getInstance().itemHandlers.heldItemTracker.setHeldFor(this.item, (Player) entity, false, 25);
            }
        }
        if(hasActions(trigger))
        {
            // Equipment tracking needs both the shared flag and a player. A null slot from
            // getEquipmentSlot means this item has no slot for the trigger, so nothing is tracked.
            if( equipmentListening && entity instanceof Player )
            {
                @Nullable EquipmentSlot eSlot = ItemTrigger.getEquipmentSlot(item, trigger);
                if (eSlot != null)
                {
                    // WEAR, HELD and HELD_OFFHAND equip; every other trigger that reaches here
                    // with a slot unequips.
                    if (
                        trigger == ItemTrigger.WEAR ||
                        trigger == ItemTrigger.HELD ||
                        trigger == ItemTrigger.HELD_OFFHAND
                    )
                        Core.getInstance().equipmentHandlers.equipmentTracker.equip((Player) entity, item, eSlot);
                    else
                        Core.getInstance().equipmentHandlers.equipmentTracker.unequip((Player) entity, item, eSlot);
                }
            }

            // Runs after tracking, so a player without the item's permission is still tracked but
            // gets no actions, only the message.
            if(item.hasPermission() && !entity.hasPermission(item.permission))
            {
                ConsoleLog.send(entity,
                        Main.language.translate("no-permission-detail").replace("{permission}", item.permission));
                return;
            }
            boolean isPlayer = entity instanceof Player;
            // Three player-only checks: the configured conditions, canUse, and for placeable
            // blocks whether the item in hand can break it. Any failure aborts every action
            // without a message.
            if(
                (
                        isPlayer &&
                        !ConditionChecker.getInstance().check(((LivingEntity) entity), item, trigger)
                )
                ||
                (
                        isPlayer && !item.canUse((Player) entity)
                )
                ||
                (
                        isPlayer &&
                        (item instanceof PlaceableBlock) && !((PlaceableBlock)item).canBreakWith(((Player)entity).getItemInHand())
                )
            )
                return;
            // State for flow conditions: the last tracked result, whether any tracked action
            // succeeded or failed, and the ids of those actions. The id lists stay null until
            // their first entry.
            boolean permissionErrorDisplayed = false;
            ActionResult lastResult = null;
            boolean anyActionSucceed = false;
            boolean anyActionFailed = false;
            @Nullable List<String> successActionsId = null;
            @Nullable List<String> failActionsId = null;
            List<ItemAction> actionsList = actions.get(trigger);
            for (ItemAction a : actionsList)
            {
                // A missing action permission skips only that action. The message is sent at most
                // once per call, even when several actions are denied.
                if(a.hasPermission() && !entity.hasPermission(a.permission))
                {
                    if(!permissionErrorDisplayed)
                    {
                        ConsoleLog.send(entity,
                                Main.language.translate("no-permission-detail").replace("{permission}", a.permission));
                        permissionErrorDisplayed = true;
                    }
                    continue;
                }
                // Delayed actions are scheduled and their outcome is never recorded, so they
                // neither apply nor influence flow conditions.
                if(a.hasDelay())
                    Scheduler.runLater(() -> executor.accept(a), a.getDelay());
                else
                {
                    // a single action is executed without tracking its result
                    if(actionsList.size()<=1)
                    {
                        // The size test counts every registered action, including delayed or
                        // denied ones, so one immediate action among several still takes the
                        // tracked path below.
                        executor.accept(a);
                        continue;
                    }
                    //check conditions to filter action
                    FlowStep condition = a.getCondition();
                    // Conditions are ignored until a tracked action has produced a result, so the
                    // first tracked action always runs. return ends the whole run, including later
                    // actions; continue skips only this action and leaves lastResult and the flags
                    // unchanged. For example, if A succeeds and B has SKIP_IF_LAST_SUCCESS, B is
                    // skipped, and C still sees SUCCESS as the last result.
                    if(condition!=null && lastResult!=null)
                        switch (condition.condition)
                        {
                            case STOP_IF_LAST_SUCCESS:
                                if(lastResult==ActionResult.SUCCESS)
                                    return;
                                break;
                            case STOP_IF_LAST_FAIL:
                                if(lastResult==ActionResult.FAIL)
                                    return;
                                break;
                            case SKIP_IF_LAST_SUCCESS:
                                if(lastResult==ActionResult.SUCCESS)
                                    continue;
                                break;
                            case SKIP_IF_LAST_FAIL:
                                if(lastResult==ActionResult.FAIL)
                                    continue;
                                break;

                            case STOP_IF_ANY_SUCCESS:
                                if(anyActionSucceed)
                                    return;
                                break;
                            case STOP_IF_ANY_FAIL:
                                if(anyActionFailed)
                                    return;
                                break;
                            case SKIP_IF_ANY_SUCCESS:
                                if(anyActionSucceed)
                                    continue;
                                break;
                            case SKIP_IF_ANY_FAIL:
                                if(anyActionFailed)
                                    continue;
                                break;

                            // The id-based variants compare the step's argument with the ids
                            // recorded so far. If action A has failed, STOP_IF_FAIL with argument
                            // A ends the run before the current action executes.
                            case STOP_IF_SUCCESS:
                                if(anyActionSucceed && NullableLists.has(successActionsId, condition.argument))
                                    return;
                                break;
                            case STOP_IF_FAIL:
                                if(anyActionFailed && NullableLists.has(failActionsId, condition.argument))
                                    return;
                                break;
                            case SKIP_IF_SUCCESS:
                                if(anyActionSucceed && NullableLists.has(successActionsId, condition.argument))
                                    continue;
                                break;
                            case SKIP_IF_FAIL:
                                if(anyActionFailed && NullableLists.has(failActionsId, condition.argument))
                                    continue;
                                break;
                        }
                    //execute action
                    ActionOutcome result = executor.accept(a);
                    // A result other than SUCCESS or FAIL still becomes the last result but sets
                    // neither flag nor id list.
                    lastResult = result.result;
                    if(result.result==ActionResult.SUCCESS)
                    {
                        anyActionSucceed = true;
                        // The returned list is stored back, since the variable starts out null.
                        successActionsId = NullableLists.add(successActionsId, a.getId());
                    }
                    else if(result.result==ActionResult.FAIL)
                    {
                        anyActionFailed = true;
                        failActionsId = NullableLists.add(failActionsId, a.getId());
                    }
                }
            }
        }
    }

    public boolean hasCooldown(ItemTrigger trigger)
    {
        return cooldowns.containsKey(trigger);
    }

    /**
     * Returns a boxed Long, or 0 when the trigger has no configured cooldown.
     */
    public Long getCooldown(ItemTrigger trigger)
    {
        if(hasCooldown(trigger))
            return cooldowns.get(trigger);
        return 0L;
    }

    /** Copy all actions to another item */
    public void copyTo(CustomItem item)
    {
        // The parameter shadows the field, so this.item is the source. Triggers the target already
        // has are kept. Other triggers receive this item's list objects themselves, so both items
        // share those lists afterwards. The target's shared flags and permission are then
        // replaced, even when the source's permission is null.
        for (Map.Entry<ItemTrigger, List<ItemAction>> e : this.actions.entrySet())
        {
            if(item.itemActions.actions.containsKey(e.getKey()))
                continue;
            item.itemActions.actions.put(e.getKey(), e.getValue());
        }
        item.setSharedFlags( this.item.sharedFlags );
        item.permission = this.item.permission;
    }
}
