/*
 * Maps item and player operations onto the server's internal classes, copying each Bukkit stack
 * with CraftItemStack.asNMSCopy, editing the copy and pushing it back through setItemMeta.
 * setNbtString reads component-style or legacy SNBT, and either way merges a compound into the
 * given NItem and saves it. Attack modifiers are found by MinecraftKey, and the matching amount is
 * added to the static baseAttackDamage, the class's only state.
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
import net.minecraft.resources.MinecraftKey;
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
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as the NmsItemBridge implementation for Version.v1_21_1; it holds no instance fields.
 */
@NmsImplementation(type = NmsItemBridge.class, version = Version.v1_21_1)
public class ItemNms1211 implements NmsItemBridge {
    /**
     * Computed once on class load and added to every amount getModifierAmount returns.
     */
    static double baseAttackDamage = EntityHuman.fM().a().b(GenericAttributes.e);

    @Override
    public void sendMessage(Player p, Component comp) {
        EntityPlayer eplayer = ((CraftPlayer) p).getHandle();
        // The packet takes eplayer.cd.j and eplayer.cd.a() and uses comp, converted by
        // Comp.componentToNms, as its title; updateInventory then forces a full inventory resend.
        PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(eplayer.cd.j, eplayer.cd.a(),
                (IChatBaseComponent) Comp.componentToNms(comp));
        eplayer.c.b(packet);
        p.updateInventory();
    }

    @Override
    public int getPing(Player p) {
        return ((CraftPlayer) p).getHandle().cd.j;
    }

    @Override
    public String getMaterialName(Material material) {
        Item item = CraftMagicNumbers.getItem(material);
        return item.a();
    }

    public boolean hasItemsAdderData(ItemStack stack) {
        // Stacks failing stack.b(DataComponents.b) return false here, before the CustomData cast
        // and the "itemsadder" check.
        if (!stack.b(DataComponents.b)) {
            return false;
        }

        CustomData nbttagcompound = (CustomData) stack.a(DataComponents.b);
        return nbttagcompound.d().e("itemsadder");
    }

    @Override
    public void setItemKey(org.bukkit.inventory.ItemStack is, String key) {
        net.minecraft.world.item.ItemStack nmsItem = org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack.asNMSCopy(is);

        PropertyMap propertyMap = new PropertyMap();
        propertyMap.put("textures", new Property("textures", key, null));

        // Builds a profile with no name, a random UUID per call and a single unsigned "textures"
        // property set to key, so equal keys still give distinct profile ids.
        nmsItem.b(DataComponents.W, new ResolvableProfile(
                Optional.empty(),
                Optional.of(UUID.randomUUID()),
                propertyMap
        ));

        // The change lives on the asNMSCopy copy and reaches is only through this meta from its
        // mirror.
        is.setItemMeta(org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack.asCraftMirror(nmsItem).getItemMeta());
    }

    @Override
    public Double getNbtDouble(org.bukkit.inventory.ItemStack is) {
        // Matches the modifier keyed Item.f_2; null when none is present.
        return getModifierAmount(is, Item.f_2);
    }

    public Double getModifierAmount(org.bukkit.inventory.ItemStack is, MinecraftKey key) {
        ItemStack nmsItemStack = org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack.asNMSCopy(is);

        ItemAttributeModifiers modifier = nmsItemStack.g().p().a(DataComponents.n);
        if (modifier != null) {
            for (ItemAttributeModifiers.b entry : modifier.b()) {
                MinecraftKey minecraftKey = entry.b().b();
                if (minecraftKey.equals(key)) {
                    // First equal key wins: baseAttackDamage 1.0 plus 3.0 gives 4.0; no component
                    // or no match falls through to null.
                    return baseAttackDamage + entry.b().c();
                }
            }
        }

        return null;
    }

    @Override
    public void setNbtString(NItem nItem, String s) throws CommandSyntaxException {
        // The id written below comes from the stack's Material, so it overrides any item named in
        // s.
        String stringId = CraftMagicNumbers.getItem(nItem.getItem().getType()).o().h().a().toString();

        NBTTagCompound tag = MojangsonParser.a(s);
        // With a "components" key, s is used in the component format with lowercase "count";
        // without it, as legacy NBT with "tag" and capitalised "Count".
        if (tag.e("components")) {
            tag.a("id", stringId);
            tag.a("count", nItem.getItem().getAmount());
            NCompound n = new NCompound(tag);
            // Saving happens before the parse below, so a syntax error is raised after nItem was
            // already changed.
            nItem.merge(n.toBukkitItem());
            nItem.save();

            // Parses the string as a command item argument; invalid syntax throws
            ArgumentParserItemStack argumentParserItemStack = new ArgumentParserItemStack(CommandDispatcher.a(MinecraftServer.getDefaultRegistryAccess()));
            StringReader stringreader = new StringReader(s);

            argumentParserItemStack.a(stringreader);
        } else {
            // Input like {Damage:5} has every top-level key moved under "tag", giving
            // {tag:{Damage:5}} before id and Count are added.
            if (!tag.e("tag")) {
                NBTTagCompound newTag = new NBTTagCompound();
                // A copied key list is iterated because tag drops each key inside the loop.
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

            // get() expects the fixed data to parse; ItemDataUpdater1211 then updates it before
            // toDynamic.
            ItemStackDataC itemDataC = ItemStackDataC.parse(converted).get();
            ItemDataUpdater1211.update(itemDataC, converted);

            Dynamic<?> nbtbaseDynamic = itemDataC.toDynamic();
            NCompound n = new NCompound(nbtbaseDynamic.getValue());
            nItem.merge(n.toBukkitItem());
            nItem.save();
        }
    }

    @Override
    public org.bukkit.inventory.ItemStack withNbtCleared(org.bukkit.inventory.ItemStack itemStack) {
        ItemStack stack = org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack.asNMSCopy(itemStack);
        // Each of the five component types found on the copy is replaced by its a(false) result;
        // missing ones are skipped.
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
        // Writes the copy back, then refetches the meta to add every ItemFlag and sets it again
        // because getItemMeta returns a copy; returns the same itemStack.
        itemStack.setItemMeta(org.bukkit.craftbukkit.v1_21_R1.inventory.CraftItemStack.asCraftMirror(stack).getItemMeta());
        ItemMeta meta = itemStack.getItemMeta();
        for (ItemFlag flag : ItemFlag.values()) {
            meta.addItemFlags(flag);
        }
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    @Override
    public boolean isItemsAdderItem(Object o) {
        // Only a server-side ItemStack works here; anything else throws ClassCastException.
        return hasItemsAdderData((ItemStack) o);
    }
}
