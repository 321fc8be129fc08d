package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Text input through a sign editor: a menu shows the player a sign that exists only on their
 * client, and the lines they write are handed to the menu's response.
 */
public class ContentLoader
{
    final Plugin plugin;
    private final Map<Player, Menu> openMenus = new ConcurrentHashMap<>();

    public ContentLoader(Plugin plugin)
    {
        this.plugin = plugin;
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin, PacketType.Play.Client.UPDATE_SIGN) {
            @Override
            public void onPacketReceiving(PacketEvent event)
            {
                Player player = event.getPlayer();
                Menu menu = openMenus.remove(player);
                if (menu == null)
                    return;
                event.setCancelled(true);
                String[] lines = event.getPacket().getStringArrays().read(0);
                // The response runs on the main thread; a refused input opens the sign again.
                Scheduler.runSync(() -> {
                    player.sendBlockChange(menu.location, menu.location.getBlock().getBlockData());
                    if (!menu.response.test(player, lines))
                        menu.open();
                });
            }
        });
    }

    public Menu newMenu(Player player, List<String> text)
    {
        return new Menu(player);
    }

    public class Menu
    {
        final Player player;
        BiPredicate<Player, String[]> response = (player, lines) -> true;
        Location location;

        Menu(Player player)
        {
            this.player = player;
        }

        /**
         * Puts the sign at the block where the player stands.
         */
        public Menu prepare()
        {
            location = player.getLocation().getBlock().getLocation();
            return this;
        }

        public Menu response(BiPredicate<Player, String[]> response)
        {
            this.response = response;
            return this;
        }

        public void open()
        {
            openMenus.put(player, this);
            player.sendBlockChange(location, Material.OAK_SIGN.createBlockData());
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.OPEN_SIGN_EDITOR);
            packet.getBlockPositionModifier().write(0, new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
            packet.getBooleans().write(0, true);
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        }
    }
}
