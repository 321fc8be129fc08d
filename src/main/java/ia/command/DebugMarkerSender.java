/*
 * Builds custom-payload packets that add or clear debug markers on one player's client. sendMarker
 * packs a block position, topDist, a length-prefixed UTF-8 color string and an int id into a Netty
 * buffer, wraps it as the packet's data serializer and sends it through ProtocolLibrary, turning
 * any send failure into a RuntimeException. clearMarkers sends the clear key with an empty buffer
 * through PacketSender.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.MinecraftKey;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DebugMarkerSender {
   private static final MinecraftKey GAME_TEST_ADD_MARKER_KEY = new MinecraftKey("debug/game_test_add_marker");
   private static final MinecraftKey GAME_TEST_CLEAR_KEY = new MinecraftKey("debug/game_test_clear");

   /**
    * The string argument is passed on as the color text, and the fixed int 999999999 becomes the
    * id.
    */
   public static void sendMarker(Player player, Location pos, int topDist, String id) {
      sendMarker(player, pos, topDist, 999999999, id);
   }

   public static void sendMarker(Player player, Location pos, int topDist, int id, String color) {
      PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
      ByteBuf buffer = Unpooled.buffer();
      // The write order is position, topDist, color, id, and the client reads the payload in this
      // order.
      buffer.writeLong(encodePosition(pos));
      buffer.writeInt(topDist);
      writeVarString(buffer, color);
      buffer.writeInt(id);
      packet.getMinecraftKeys().write(0, GAME_TEST_ADD_MARKER_KEY);
      packet.getModifier().withType(ByteBuf.class).write(0, toPacketDataSerializer(buffer));

      try {
         ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
      } catch (Exception e) {
         throw new RuntimeException("Cannot send packet " + packet, e);
      }
   }

   public static void clearMarkers(Player player) {
      PacketContainer packet = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
      packet.getMinecraftKeys().write(0, GAME_TEST_CLEAR_KEY);
      // The clear payload carries no data, so an empty buffer is wrapped and written to modifier
      // index 1.
      packet.getModifier().write(1, toPacketDataSerializer(Unpooled.wrappedBuffer(new byte[0])));
      PacketSender.sendPacket(player, packet);
   }

   private static Object toPacketDataSerializer(ByteBuf byteBuf) {
      return MinecraftReflection.getPacketDataSerializer(byteBuf);
   }

   // packs block coordinates into a single long: x in the top 26 bits, z in the middle 26, y in the low 12
   private static long encodePosition(Location l) {
      long encoded = 0L;
      // Masking keeps the two's-complement bits of negative values, e.g. x = -1 becomes 67108863
      // (all 26 bits set) and fills bits 38 to 63.
      encoded |= ((long)l.getBlockX() & 67108863L) << 38;
      encoded |= (long)l.getBlockY() & 4095L;
      return encoded | ((long)l.getBlockZ() & 67108863L) << 12;
   }

   // VarInt byte length followed by the UTF-8 bytes
   private static void writeVarString(ByteBuf buffer, String text) {
      byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
      int val = bytes.length;

      int part;
      // For example, a length of 300 writes 300 & 127 = 44 with the high bit set (172), shifts to
      // 2, leaves the loop and writes 2; an empty string writes a single 0 byte.
      for(; (val & -128) != 0; val >>>= 7) {
         part = val & 127;
         byte b = (byte)(part | 128);
         buffer.writeByte(b);
      }

      buffer.writeByte(val);
      buffer.writeBytes(bytes);
   }
}
