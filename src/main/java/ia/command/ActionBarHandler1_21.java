/*
 * Action bar support registered through NmsImplementation for Version.v1_21, built on the v1_21_R1
 * CraftBukkit classes. Every send method wraps a component in a ClientboundSetActionBarTextPacket
 * and passes it to `c.b` on the player's handle. Components come from literal text, with an
 * optional style made from an ARGB int.
 */
package ia.command;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.chat.ChatModifier;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.chat.IChatMutableComponent;
import net.minecraft.network.chat.SignedMessageBody;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_21_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;

@NmsImplementation(type = ActionBarHandler.class, version = Version.v1_21)
public class ActionBarHandler1_21 implements ActionBarHandler {
    /**
     * Created once per class load via CraftChatMessage; clearing sends this single space instead
     * of empty text.
     */
    private static final IChatBaseComponent EMPTY_COMPONENT = CraftChatMessage.fromStringOrNull(" ");

    @Override
    public void sendActionBar(Player player, String text) {
        ((CraftPlayer)player).getHandle().c.b((Packet)new ClientboundSetActionBarTextPacket((IChatBaseComponent) createComponent(text)));
    }

    /**
     * Casting the Object to IChatBaseComponent means any other type, such as a String, throws
     * ClassCastException; components from createComponent or createColoredComponent fit.
     */
    @Override
    public void sendActionBarComponent(Player player, Object iChatBaseComponent) {
        ((CraftPlayer)player).getHandle().c.b((Packet)new ClientboundSetActionBarTextPacket((IChatBaseComponent) iChatBaseComponent));
    }

    @Override
    public void clearActionBar(Player player) {
        ((CraftPlayer)player).getHandle().c.b((Packet)new ClientboundSetActionBarTextPacket(EMPTY_COMPONENT));
    }

    @Override
    public Object createComponent(String text) {
        return IChatMutableComponent.a(new LiteralContents.a(text));
    }

    @Override
    public Object createColoredComponent(String text, int argb) {
        return IChatMutableComponent.a(new LiteralContents.a(text)).c(ChatModifier.a.a(argb));
    }

    @Override
    public boolean containsText(Object iChatComponent, String text) {
        // Matching uses the flattened getString text, so an empty search string always matches;
        // anything that is not a component gets the interface default of false.
        if (iChatComponent instanceof IChatBaseComponent component) {
            return component.getString().contains(text);
        }
        return ActionBarHandler.super.containsText(iChatComponent, text);
    }

    @Override
    public String getContent(Object arg) {
        // An argument of any type other than SignedMessageBody.a throws ClassCastException.
        SignedMessageBody.a arrrg = (SignedMessageBody.a) arg;
        return arrrg.a();
    }
}
