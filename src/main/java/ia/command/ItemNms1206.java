/*
 * Carries out item and player operations against the server's internal classes, turning Bukkit
 * stacks into internal copies with CraftItemStack.asNMSCopy and writing the edited copy back
 * through setItemMeta. setNbtString accepts either a component-style or a legacy SNBT string, and
 * both paths end by merging a compound into the given NItem and saving it. The only shared state
 * is the static baseAttackDamage, which is read once at class load and added to modifier amounts.
 */
package ia.command;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Dynamic;

import dev.lone.LoneLibs.chat.Comp;

import java.util.ArrayList;
import java.util.Optional;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.net.kyori.adventure.text.Component;

import net.minecraft.commands.CommandDispatcher;
import net.minecraft.commands.arguments.item.ArgumentParserItemStack;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.MojangsonParser;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.game.PacketPlayOutOpenWindow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.item.AdventureModePredicate;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.Unbreakable;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R4.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as the NmsItemBridge implementation for Version.v1_20_6; instances hold no fields, so
 * they all behave alike.
 */
@NmsImplementation(type = NmsItemBridge.class, version = Version.v1_20_6)
public class ItemNms1206 implements NmsItemBridge {
    /**
     * Evaluated once when the class loads; getModifierAmount adds it to every amount it returns.
     */
    static double baseAttackDamage = EntityHuman.fQ().a().b(GenericAttributes.e);

    @Override
    public void sendMessage(Player p, Component comp) {
        EntityPlayer eplayer = ((CraftPlayer) p).getHandle();
        // The packet reuses eplayer.cb.j and eplayer.cb.a() and carries comp, converted by
        // Comp.componentToNms, as its title; updateInventory afterwards forces Bukkit to resend
        // the inventory.
        PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(eplayer.cb.j, eplayer.cb.a(),
                (IChatBaseComponent) Comp.componentToNms(comp));
        eplayer.c.b(packet);
        p.updateInventory();
    }

    @Override
    public int getPing(Player p) {
        return ((CraftPlayer) p).getHandle().cb.j;
    }

    @Override
    public String getMaterialName(Material material) {
        Item item = CraftMagicNumbers.getItem(material);
        return item.a();
    }

    public boolean hasItemsAdderData(ItemStack stack) {
        // Returns false before the cast, so the CustomData cast and the "itemsadder" lookup only
        // run on stacks that pass stack.b(DataComponents.b).
        if (!stack.b(DataComponents.b)) {
            return false;
        }

        CustomData nbttagcompound = (CustomData) stack.a(DataComponents.b);
        return nbttagcompound.d().e("itemsadder");
    }

    @Override
    public void setItemKey(org.bukkit.inventory.ItemStack is, String key) {
        net.minecraft.world.item.ItemStack nmsItem = org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.asNMSCopy(is);

        PropertyMap propertyMap = new PropertyMap();
        propertyMap.put("textures", new Property("textures", key, null));

        // The profile has an empty name, a fresh random UUID and one unsigned "textures" property
        // holding key, so two calls with the same key still give different profile ids.
        nmsItem.b(DataComponents.V, new ResolvableProfile(
                Optional.empty(),
                Optional.of(UUID.randomUUID()),
                propertyMap
        ));
        // asNMSCopy gave a copy, so the new component reaches is only through this meta taken from
        // a mirror of that copy.
        is.setItemMeta(org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.asCraftMirror(nmsItem).getItemMeta());
    }

    @Override
    public Double getNbtDouble(org.bukkit.inventory.ItemStack is) {
        // Matches by the UUID Item.f, so the result is null when no modifier on the stack carries
        // it.
        return getModifierAmount(is, Item.f);
    }

    public Double getModifierAmount(org.bukkit.inventory.ItemStack is, java.util.UUID modifierUUID) {
        ItemStack nmsItemStack = org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.asNMSCopy(is);

        ItemAttributeModifiers modifier = nmsItemStack.g().p().a(DataComponents.n);
        if (modifier != null) {
            for (ItemAttributeModifiers.b entry : modifier.b()) {
                if (entry.b().b().equals(modifierUUID)) {
                    // The first matching entry wins; with baseAttackDamage at 1.0 and an amount of
                    // 6.0 the result is 7.0.
                    return baseAttackDamage + entry.b().d();
                }
            }
        }
        return null;
    }

    @Override
    public void setNbtString(NItem nItem, String s) throws CommandSyntaxException {
        // The id comes from the current stack's Material rather than from s, so the stored item
        // type follows the stack.
        String stringId = CraftMagicNumbers.getItem(nItem.getItem().getType()).o().h().a().toString();

        NBTTagCompound tag = MojangsonParser.a(s);
        // Strings with a "components" key take the component path with a lowercase "count"; all
        // others are handled as legacy NBT with "tag" and a capitalised "Count".
        if (tag.e("components")) {
            tag.a("id", stringId);
            tag.a("count", nItem.getItem().getAmount());
            NCompound n = new NCompound(tag);
            // Merge and save run before the command parse below, so a syntax error thrown there
            // reaches the caller after nItem has been updated.
            nItem.merge(n.toBukkitItem());
            nItem.save();

            // Parses the string as a command item argument; invalid syntax throws
            ArgumentParserItemStack argumentParserItemStack = new ArgumentParserItemStack(CommandDispatcher.a(MinecraftServer.getDefaultRegistryAccess()));
            StringReader stringreader = new StringReader(s);

            argumentParserItemStack.a(stringreader);
        } else {
            // A flat legacy string such as {Damage:5} has its top-level keys moved under "tag",
            // giving {tag:{Damage:5}} before id and Count are added.
            if (!tag.e("tag")) {
                NBTTagCompound newTag = new NBTTagCompound();
                // Iterates a copied key list because tag loses each key inside the loop, and
                // walking the live key set while it shrinks would fail.
                for (String key : new ArrayList<>(tag.e())) {
                    newTag.a(key, tag.c(key));
                    tag.r(key);
                }
                tag.a("tag", newTag);
            }

            tag.a("id", stringId);
            tag.a("Count", nItem.getItem().getAmount());
            // Runs the legacy item NBT through the data fixer up to data version 3816
            Dynamic<NBTBase> parsed = new Dynamic<>(net.minecraft.nbt.DynamicOpsNBT.a, tag);
            Dynamic<NBTBase> converted = net.minecraft.util.datafix.DataConverterRegistry.a().update(net.minecraft.util.datafix.fixes.DataConverterTypes.t, parsed, -1, 3816);

            // get() expects the converted data to parse; ItemDataUpdater1206 then updates it
            // before it is turned back into NBT.
            ItemStackDataA itemDataA = ItemStackDataA.parse(converted).get();
            ItemDataUpdater1206.update(itemDataA, converted);

            Dynamic<?> nbtbaseDynamic = itemDataA.toDynamic();
            NCompound n = new NCompound(nbtbaseDynamic.getValue());
            nItem.merge(n.toBukkitItem());
            nItem.save();
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack withNbtCleared(org.bukkit.inventory.ItemStack itemStack) {
        ItemStack stack = org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.asNMSCopy(itemStack);
        // Each of the five component types present on the copy is replaced by its own a(false)
        // result; absent ones stay absent.
        DataComponentMap componentMap = stack.a();

        ItemAttributeModifiers atributtes_ = componentMap.a(DataComponents.n);
        if (atributtes_ != null) {
            stack.b(DataComponents.n, atributtes_.a(false));
        }
        DyedItemColor dic_ = componentMap.a(DataComponents.z);
        if (dic_ != null) {
            stack.b(DataComponents.z, dic_.a(false));
        }
        ArmorTrim trim_ = componentMap.a(DataComponents.K);
        if (trim_ != null) {
            stack.b(DataComponents.K, trim_.a(false));
        }
        Unbreakable unb_ = componentMap.a(DataComponents.f);
        if (unb_ != null) {
            stack.b(DataComponents.f, unb_.a(false));
        }
        AdventureModePredicate amp_ = componentMap.a(DataComponents.m);
        if (amp_ != null) {
            stack.b(DataComponents.m, amp_.a(false));
        }
        // The copy is written back first, then the meta is fetched again, given every ItemFlag and
        // set a second time, because getItemMeta returns a copy; the same itemStack instance is
        // returned.
        itemStack.setItemMeta(org.bukkit.craftbukkit.v1_20_R4.inventory.CraftItemStack.asCraftMirror(stack).getItemMeta());
        ItemMeta meta = itemStack.getItemMeta();
        for (ItemFlag flag : ItemFlag.values()) {
            meta.addItemFlags(flag);
        }
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    @Override
    public boolean isItemsAdderItem(Object o) {
        // o must be a server-side ItemStack; a Bukkit ItemStack or any other type throws
        // ClassCastException.
        return hasItemsAdderData((ItemStack) o);
    }
}
