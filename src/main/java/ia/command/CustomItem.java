package ia.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.jetbrains.annotations.Nullable;

/**
 * A custom item of an item file: the stack handed out, whose custom data carries the "itemsadder"
 * compound (namespace, id and the custom durability), with the item's actions, behaviours and
 * settings. The static helpers read that compound on any stack.
 */
public class CustomItem extends ItemStack implements ModelInfo {
    private static final String DATA = "itemsadder";
    private static final String DURABILITY = "custom_durability";
    private static final String MAX_DURABILITY = "max_custom_durability";
    private static final String DISAPPEAR_WHEN_BROKEN = "disappear_when_broken";
    private static final DecimalFormat NUMBER = new DecimalFormat("#.##");
    private static final Random RANDOM = new Random();
    private static int lastNumericId;

    final String namespace;
    final String id;
    public final String namespacedId;
    final ConfigAccessor config;
    public final int numericId = ++lastNumericId;
    public final ItemActions itemActions = new ItemActions(this);
    public final ItemBehaviours behaviours = new ItemBehaviours(this);
    /** Templates are not registered as items: they lend their actions and behaviours to their variants. */
    public boolean template;
    public String cropKey;
    @Nullable public String variantOf;
    public boolean recolorable;
    /** The permission every action of the item needs, null for none. */
    @Nullable public String permission;
    @Nullable public Set<ItemFlag> sharedFlags;

    @Nullable private NItem nbt;
    private ConfigSection section;
    @Nullable private String itemPermission;
    @Nullable private Map<String, String> neededStats;
    /** Custom durability, 0 for none. */
    private int durability, maxDurability;
    private boolean disappearWhenBroken = true;
    @Nullable private EquipSlot attackDamageLoreSlot;
    private boolean blockAllEnchants;
    @Nullable private ArrayList<Enchantment> blockedEnchants;
    @Nullable private Map<Enchantment, Integer> enchantments;
    private boolean generate;
    @Nullable private String modelPath;
    @Nullable private String parentModel;
    @Nullable private List<String> textures;
    @Nullable private CooldownEvent cooldownEvent;
    private int cooldownTicks = -1;
    @Nullable private String glowColor;
    private boolean showName;
    @Nullable private ExecutableItemInterface executableItem;

    public CustomItem(boolean isTemplate, ConfigAccessor config, String namespace, String id, Material material) {
        super(material);
        this.template = isTemplate;
        this.config = config;
        this.namespace = namespace;
        this.id = id;
        this.namespacedId = namespace + ":" + id;
        NCompound data = getNbt().getOrAddCompound(DATA);
        data.setString("namespace", namespace);
        data.setString("id", id);
        getNbt().save();
    }

    public CustomItem(boolean isTemplate, ConfigAccessor config, String namespace, String id, Material material,
                      Integer maxDurability, Integer durability, boolean disappearWhenBroken, Boolean unbreakable) {
        this(isTemplate, config, namespace, id, material);
        this.maxDurability = maxDurability;
        this.durability = durability;
        this.disappearWhenBroken = disappearWhenBroken;
        editMeta(meta -> meta.setUnbreakable(unbreakable));
        updateDurability();
    }

    // ---- the custom data of any stack ----

    @Nullable
    private static NCompound dataOf(NItem nbt) {
        return nbt.getCompound(DATA);
    }

    /** The data compound of a stack with custom durability, null for other stacks. */
    @Nullable
    private static NCompound durabilityData(NItem nbt) {
        NCompound data = dataOf(nbt);
        return data != null && data.hasKey(MAX_DURABILITY) ? data : null;
    }

    public static boolean isCustomItem(@Nullable ItemStack item) {
        return NItem.hasNBT(item) && new NItem(item).hasKey(DATA);
    }

    /** "namespace:id" of a custom stack. */
    public static String getNamespacedIdOf(ItemStack item) {
        NCompound data = dataOf(new NItem(item));
        return data.getString("namespace") + ":" + data.getString("id");
    }

    public static boolean hasNamespacedId(@Nullable ItemStack item, String namespacedId) {
        return isCustomItem(item) && getNamespacedIdOf(item).equals(namespacedId);
    }

    /** Custom stacks are the same item when their ids match; other stacks when they are similar. */
    public static boolean matches(@Nullable ItemStack item, @Nullable ItemStack other) {
        if (item == null || other == null) {
            return false;
        }
        if (isCustomItem(item)) {
            return hasNamespacedId(other, getNamespacedIdOf(item));
        }
        return !isCustomItem(other) && item.isSimilar(other);
    }

    /** True when the stack is this item. */
    public boolean matches(@Nullable ItemStack item) {
        return hasNamespacedId(item, namespacedId);
    }

    public static void setOwnerTag(ItemStack item, String owner) {
        NItem nbt = new NItem(item);
        nbt.getOrAddCompound(DATA).setString("owner", owner);
        nbt.save();
    }

    // ---- durability and usages of any stack ----

    /** The durability left: the custom one when the stack has it, else the vanilla one (0 without durability). */
    public static int getDurability(ItemStack item) {
        NCompound data = durabilityData(new NItem(item));
        if (data != null) {
            return data.getInt(DURABILITY);
        }
        if (!EmptySlots.hasDurability(item) || !(item.getItemMeta() instanceof org.bukkit.inventory.meta.Damageable meta)) {
            return 0;
        }
        return item.getType().getMaxDurability() - meta.getDamage();
    }

    /** Sets the durability left, clamped to the maximum, and shows it on the stack. */
    public static void setDurability(ItemStack item, int durability) {
        NItem nbt = new NItem(item);
        NCompound data = durabilityData(nbt);
        if (data == null) {
            EmptySlots.setDurability(item, durability);
            return;
        }
        int max = data.getInt(MAX_DURABILITY);
        data.setInt(DURABILITY, ArgUtils.clamp(durability, 0, max));
        nbt.save();
        showDurability(item, data.getInt(DURABILITY), max);
    }

    public static void changeDurability(ItemStack item, int amount) {
        setDurability(item, getDurability(item) + amount);
    }

    /**
     * Takes durability from the stack; unless ignoreUnbreaking, Unbreaking may spare it as in vanilla.
     * With canBreak, a stack left without durability loses one item, unless its custom durability
     * keeps broken items.
     */
    public static void damageItem(ItemStack item, int amount, Player player, boolean ignoreUnbreaking, boolean canBreak) {
        ItemMeta meta = item.getItemMeta();
        if (!isRepairable(item) || meta.isUnbreakable()) {
            return;
        }
        int unbreaking = meta.getEnchantLevel(Enchantment.UNBREAKING);
        if (!ignoreUnbreaking && unbreaking > 0 && RANDOM.nextInt(unbreaking + 1) != 0) {
            return;
        }
        int left = getDurability(item) - amount;
        setDurability(item, left);
        NCompound data = durabilityData(new NItem(item));
        if (left <= 0 && canBreak && (data == null || data.getInt(DISAPPEAR_WHEN_BROKEN) != 0)) {
            EmptySlots.decrementAmount(item);
        }
    }

    public static boolean isRepairable(@Nullable ItemStack item) {
        return !EmptySlots.isEmpty(item) && (durabilityData(new NItem(item)) != null || EmptySlots.hasDurability(item));
    }

    public static void repair(ItemStack item) {
        NCompound data = durabilityData(new NItem(item));
        setDurability(item, data != null ? data.getInt(MAX_DURABILITY) : item.getType().getMaxDurability());
    }

    /** Usages are the custom durability; null for a stack without it. */
    @Nullable
    public static Integer getUsages(ItemStack item) {
        NCompound data = durabilityData(new NItem(item));
        return data == null ? null : data.getInt(DURABILITY);
    }

    public static void decrementUsages(ItemStack item, int amount) {
        setDurability(item, getUsages(item) - amount);
    }

    /** Gives back every spent usage, for the items left in the stack once one is used up. */
    public static void clearUsages(ItemStack item) {
        repair(item);
    }

    public static void updateUsagesLore(ItemStack item) {
        NCompound data = durabilityData(new NItem(item));
        if (data != null) {
            showDurability(item, data.getInt(DURABILITY), data.getInt(MAX_DURABILITY));
        }
    }

    /** Scales the vanilla durability bar to the custom durability and writes the durability lore line. */
    private static void showDurability(ItemStack item, int durability, int max) {
        if (EmptySlots.hasDurability(item)) {
            EmptySlots.setDurability(item, (int) Math.ceil((double) item.getType().getMaxDurability() * durability / max));
        }
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        removeLoreLines(lore, Config.durabilityLoreFormat);
        lore.add(ArgUtils.colorize(LocalizedLang.current.translate("lore-durability", "&7Durability: {value} / {max}")
                .replace("{value}", String.valueOf(durability)).replace("{max}", String.valueOf(max))));
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    /** Removes the lines written from the format, whose placeholders were deleted: numbers are ignored in the match. */
    private static void removeLoreLines(List<String> lore, String format) {
        String plain = ArgUtils.colorize(format).replaceAll("[0-9.]", "");
        lore.removeIf(line -> line.replaceAll("[0-9.]", "").equals(plain));
    }

    // ---- attack damage shown as lore ----

    /** Shows the item's attack damage and speed in the slot as lore lines, as the vanilla tooltip would. */
    public static void refreshAttackDamageLore(ItemStack item, EquipSlot slot) {
        ItemMeta meta = item.getItemMeta();
        double damage = 1 + sumModifiers(meta, Attribute.GENERIC_ATTACK_DAMAGE, slot);
        int sharpness = meta.getEnchantLevel(Enchantment.SHARPNESS);
        if (sharpness > 0) {
            damage += 0.5 * sharpness + 0.5;
        }
        double speed = 4 + sumModifiers(meta, Attribute.GENERIC_ATTACK_SPEED, slot);
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        removeLoreLines(lore, Config.attackDamageLoreFormat);
        removeLoreLines(lore, Config.attackSpeedLoreFormat);
        lore.removeIf(line -> !Config.mainHandLoreText.isEmpty() && ChatColor.stripColor(line).equals(Config.mainHandLoreText));
        lore.add(ArgUtils.colorize(LocalizedLang.current.translate("attribute-when-in-main-hand", "&7When in Main Hand:")));
        lore.add(ArgUtils.colorize(LocalizedLang.current.translate("attribute-attack-damage", " &2{value} Attack Damage").replace("{value}", NUMBER.format(damage))));
        lore.add(ArgUtils.colorize(LocalizedLang.current.translate("attribute-attack-speed", " &2{value} Attack Speed").replace("{value}", NUMBER.format(speed))));
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    private static double sumModifiers(ItemMeta meta, Attribute attribute, EquipSlot slot) {
        double sum = 0;
        if (meta.getAttributeModifiers(attribute) != null) {
            for (AttributeModifier modifier : meta.getAttributeModifiers(attribute)) {
                if (modifier.getOperation() == AttributeModifier.Operation.ADD_NUMBER && (modifier.getSlot() == null || modifier.getSlot() == slot.bukkitSlot)) {
                    sum += modifier.getAmount();
                }
            }
        }
        return sum;
    }

    /** The item's attributes count in the slot only, and are shown there as lore. */
    public static void attachToSlot(CustomItem item, EquipSlot slot) {
        item.attackDamageLoreSlot = slot;
        refreshAttackDamageLore(item, slot);
    }

    public boolean isAttackDamageLoreEnabled() {
        return attackDamageLoreSlot != null;
    }

    /** Run once all the meta is in place: the lore set after construction gets the durability line back. */
    public static void finalizeItem(CustomItem item) {
        if (item.maxDurability > 0) {
            showDurability(item, item.durability, item.maxDurability);
        }
        item.getNbt().save();
    }

    // ---- identity and config ----

    @Override
    public String getNamespacedID() {
        return namespacedId;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getId() {
        return id;
    }

    /** The item file the item was loaded from. */
    public ConfigAccessor getConfig() {
        return config;
    }

    /** The item's path in its file. */
    public String getConfigPath() {
        return "items." + id;
    }

    public ConfigSection getSection() {
        return section;
    }

    public void loadConfig(ConfigSection section) {
        this.section = section;
    }

    @Override
    public boolean isHidden() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public void setVariantOf(@Nullable String variantOf) {
        this.variantOf = variantOf;
    }

    /** The variant gets the actions and behaviours of this item that it has not got itself. */
    public void addVariant(Core registry, CustomItem variant) {
        itemActions.copyTo(variant);
        behaviours.inheritBehaviours(registry, variant);
    }

    /** A plain stack of one item, to hand out, whatever amount a caller set on the registered item. */
    public ItemStack getItemStack() {
        ItemStack stack = new ItemStack(getType(), 1);
        stack.setItemMeta(getItemMeta());
        return stack;
    }

    /** The item's custom data; save() on it, or finalizeItem, writes changes into the item. */
    public NItem getNbt() {
        if (nbt == null) {
            nbt = new NItem(this);
        }
        return nbt;
    }

    /** Merges NBT text (SNBT) into the item's custom data. */
    public void setNbt(String nbtText) throws CommandSyntaxException {
        ItemSlotSender.getBridge().setNbtString(getNbt(), nbtText);
    }

    /** Writes the custom data into the meta, for meta read after data edits. */
    public void updateItemMeta() {
        getNbt().save();
    }

    private void editMeta(Consumer<ItemMeta> edit) {
        ItemMeta meta = getItemMeta();
        edit.accept(meta);
        setItemMeta(meta);
    }

    // ---- permissions and actions ----

    public void setPermissionSuffix(@Nullable String suffix) {
        itemPermission = suffix == null ? null : "ia.user.item." + suffix;
    }

    /** The permission to have the item, null for none. */
    @Nullable
    public String getPermission() {
        return itemPermission;
    }

    public void setAllActionsPermission(@Nullable String permission) {
        this.permission = permission;
    }

    public boolean hasPermission() {
        return permission != null;
    }

    /** The player stat must be at least the value for the item's actions to run. */
    public void addNeededStat(String stat, String value) {
        if (neededStats == null) {
            neededStats = new HashMap<>();
        }
        neededStats.put(stat, value);
    }

    public boolean canUse(Player player) {
        if (neededStats != null) {
            for (Map.Entry<String, String> stat : neededStats.entrySet()) {
                if (Core.getInstance().statsAccess.getFloatStatOrDefault(player, stat.getKey(), 0F) < Float.parseFloat(stat.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void runActions(Player player, ItemTrigger trigger, ActionExecutor<ItemAction> executor) {
        itemActions.runActions(player, trigger, executor);
    }

    /** Adds the flags of the item this one is a variant of. */
    public void setSharedFlags(@Nullable Set<ItemFlag> flags) {
        if (flags != null) {
            editMeta(meta -> meta.addItemFlags(flags.toArray(new ItemFlag[0])));
        }
    }

    public void setCooldownTicks(int cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }

    /** The cooldown of the item's actions, -1 for none. */
    public int getCooldownTicks() {
        return cooldownTicks;
    }

    public void setCooldownEvent(CooldownEvent cooldownEvent) {
        this.cooldownEvent = cooldownEvent;
    }

    /** How the cooldown of the item's actions is shown. */
    public DisplayMode getDisplayMode() {
        return cooldownEvent == null ? DisplayMode.HIDDEN : cooldownEvent.indicator;
    }

    public void setExecutableItem(ExecutableItemInterface executableItem) {
        this.executableItem = executableItem;
    }

    // ---- durability ----

    public void setDurability(int durability) {
        this.durability = durability;
    }

    public void setMaxDurability(int maxDurability) {
        this.maxDurability = maxDurability;
    }

    /** Writes the custom durability into the item and shows it. */
    public void updateDurability() {
        NCompound data = getNbt().getOrAddCompound(DATA);
        data.setInt(DURABILITY, durability);
        data.setInt(MAX_DURABILITY, maxDurability);
        data.setInt(DISAPPEAR_WHEN_BROKEN, disappearWhenBroken ? 1 : 0);
        getNbt().save();
        showDurability(this, durability, maxDurability);
    }

    // ---- enchantments ----

    public boolean isBlockAllEnchants() {
        return blockAllEnchants;
    }

    public void setBlockAllEnchants(boolean blockAllEnchants) {
        this.blockAllEnchants = blockAllEnchants;
    }

    /** Enchantments the item may not get, null for none. */
    @Nullable
    public ArrayList<Enchantment> getBlockedEnchants() {
        return blockedEnchants;
    }

    public void setBlockedEnchants(ArrayList<Enchantment> blockedEnchants) {
        this.blockedEnchants = blockedEnchants;
    }

    public void setEnchantments(Map<Enchantment, Integer> enchantments) {
        this.enchantments = enchantments;
    }

    /** Shows the changed enchantments where the item's lore depends on them. */
    public void updateEnchants() {
        if (isAttackDamageLoreEnabled()) {
            refreshAttackDamageLore(this, attackDamageLoreSlot);
        }
    }

    // ---- meta ----

    public void setDisplayName(Component name) {
        EmptySlots.setDisplayName(this, name);
    }

    public boolean hasCustomModelData() {
        return getItemMeta().hasCustomModelData();
    }

    public int getCustomModelData() {
        return getItemMeta().getCustomModelData();
    }

    @Override
    public int getModelNumber() {
        return getCustomModelData();
    }

    /** Items with a custom model data have a model override. */
    @Override
    public boolean isModelled() {
        return hasCustomModelData();
    }

    public void setCustomModelData(int customModelData) {
        editMeta(meta -> meta.setCustomModelData(customModelData));
    }

    public void addItemFlag(ItemFlag flag) {
        editMeta(meta -> meta.addItemFlags(flag));
    }

    public boolean hasItemFlag(ItemFlag flag) {
        return getItemMeta().hasItemFlag(flag);
    }

    /** Replaces the item's flags; its variants get them too. */
    public void setItemFlags(Set<ItemFlag> flags) {
        sharedFlags = flags;
        editMeta(meta -> {
            meta.removeItemFlags(ItemFlag.values());
            meta.addItemFlags(flags.toArray(new ItemFlag[0]));
        });
    }

    /**
     * Adds a modifier of the attribute (as "attackDamage", "attack_damage" or "generic.attack_damage")
     * for the slot. The operation is "add", "multiply_base" or "multiply".
     */
    public void addAttribute(String attributeName, String slot, double amount, String operation) {
        String key = attributeName.replace("generic.", "").replace("player.", "").replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
        Attribute attribute = EnumParser.isValidEnum("GENERIC_" + key, Attribute.class) ? Attribute.valueOf("GENERIC_" + key)
                : EnumParser.isValidEnum("PLAYER_" + key, Attribute.class) ? Attribute.valueOf("PLAYER_" + key) : null;
        if (attribute == null) {
            ConsoleLog.error("Unknown attribute '" + attributeName + "' for item '" + namespacedId + "'. File: " + config.getFilePath());
            return;
        }
        AttributeModifier.Operation op = switch (operation) {
            case "multiply_base" -> AttributeModifier.Operation.ADD_SCALAR;
            case "multiply" -> AttributeModifier.Operation.MULTIPLY_SCALAR_1;
            default -> AttributeModifier.Operation.ADD_NUMBER;
        };
        editMeta(meta -> meta.addAttributeModifier(attribute, new AttributeModifier(UUID.randomUUID(), attributeName, amount, op, EquipSlot.bukkitSlotOf(slot))));
    }

    public void setMaxStackSize(@Nullable Integer maxStackSize) {
        editMeta(meta -> meta.setMaxStackSize(maxStackSize));
    }

    public void setFireResistant(boolean fireResistant) {
        editMeta(meta -> meta.setFireResistant(fireResistant));
    }

    public void setHideTooltip(boolean hideTooltip) {
        editMeta(meta -> meta.setHideTooltip(hideTooltip));
    }

    public void setRepairCost(int repairCost) {
        editMeta(meta -> ((Repairable) meta).setRepairCost(repairCost));
    }

    /** Forces the enchantment glint on or off; null leaves it to the enchantments. */
    public void setGlint(@Nullable Boolean glint) {
        editMeta(meta -> meta.setEnchantmentGlintOverride(glint));
    }

    public void setGlowColor(String glowColor) {
        this.glowColor = glowColor;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    // ---- resource pack model ----

    public void setGenerate(boolean generate) {
        this.generate = generate;
    }

    /** The model_path of an item not generated, null for a generated one. */
    @Override
    @Nullable
    public String getModelPath() {
        return modelPath;
    }

    /** The model_path, in the item's namespace when it has none; a generated model lies in ia_auto_gen. */
    @Override
    public String getModelPathFor(boolean fileExt, boolean namespaces) {
        if (modelPath != null) {
            return modelPath.contains(":") ? modelPath : (namespaces ? namespace + ":" : "") + modelPath;
        }
        return (namespaces ? namespace + ":" : "") + "ia_auto_gen/" + id + (fileExt ? ".json" : "");
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    @Nullable
    public List<String> getTextures() {
        return textures;
    }

    /** A generated item with several textures has one model per texture. */
    public boolean hasModelMap() {
        return generate && textures != null && textures.size() > 1;
    }

    public void setTextures(List<String> textures) {
        this.textures = textures;
    }

    public void setParentModel(@Nullable String parentModel) {
        this.parentModel = parentModel;
    }
}
