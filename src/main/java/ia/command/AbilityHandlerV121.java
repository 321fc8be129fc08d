/*
 * Implements PlayerAbilityAccess for the v1_21 server internals, always casting the player to the
 * v1_21_R1 CraftPlayer. A ProtocolLib game-state-change packet carries the float value out through
 * PlayerAbilityManager.sendPacketSafely. A resend of abilities is z() on the handle. A custom
 * abilities packet is built from a new PlayerAbilities and handed to the handle's c.b.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.protocol.game.PacketPlayOutAbilities;
import net.minecraft.network.protocol.game.PacketPlayOutGameStateChange;
import net.minecraft.world.entity.player.PlayerAbilities;

import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

@NmsImplementation(type= PlayerAbilityAccess.class, version = Version.v1_21)
public class AbilityHandlerV121 implements PlayerAbilityAccess {

    @Override
    public void sendGameStateValue(Player p, float value) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.GAME_STATE_CHANGE);
        // Sets the first PacketPlayOutGameStateChange.a field to the constant e; the float goes
        // into float slot 0.
        packet.getSpecificModifier(PacketPlayOutGameStateChange.a.class).write(0, PacketPlayOutGameStateChange.e);
        packet.getFloat().write(0, value);
        PlayerAbilityManager.sendPacketSafely(p, packet);
    }
    @Override
    public void resendAbilities(Player p) { ((CraftPlayer)p).getHandle().z(); }

    @Override
    public void setAbilities(Player p, boolean allowFlight, boolean flying, float flySpeed) {
        net.minecraft.server.level.EntityPlayer pEntity = ((CraftPlayer)p).getHandle();
        PlayerAbilities oldPAbilities = pEntity.fZ();
        PlayerAbilities npAbilities = new PlayerAbilities();

        npAbilities.b = flying;
        npAbilities.c = allowFlight;
        npAbilities.f = flySpeed;
        // allowFlight, flying and flySpeed fill c, b and f, while d, a and g keep whatever the
        // object from fZ() holds.
        npAbilities.d = oldPAbilities.d;
        npAbilities.a = oldPAbilities.a;
        npAbilities.g = oldPAbilities.g;

        pEntity.c.b(new PacketPlayOutAbilities(npAbilities));
    }
}
