/*
 * Lazily creates one PlayerAbilityManager holding the PlayerAbilityAccess that ConstructorFinder
 * returns, and uses it to send fly-speed values to players. resetFlySpeed sends 3, while
 * applyFlySpeedTemporarily sends the value mapped from the player's game mode and then schedules
 * resendAbilities through Scheduler.runLater. Both skip spectators. sendPacketSafely sends a
 * ProtocolLib packet and turns any exception into a false result.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class PlayerAbilityManager {
    public final PlayerAbilityAccess abilityHandler;
    private static PlayerAbilityManager instance;

    PlayerAbilityManager(){
        this.abilityHandler = ConstructorFinder.getImplementation(PlayerAbilityAccess.class);
    }

    /**
     * The first call from any static method creates the instance and runs the ConstructorFinder
     * lookup; later calls reuse it.
     */
    private static PlayerAbilityManager getInstance() {
        if (instance == null) {
            instance = new PlayerAbilityManager();
        }
        return instance;
    }

    public static PlayerAbilityAccess getAbilityHandler() {
        return getInstance().abilityHandler;
    }

    public static void resetFlySpeed(Player player){
        // Spectators are left untouched, so the SPECTATOR case of getFlySpeedForMode is never
        // reached from applyFlySpeedTemporarily.
        if (player.getGameMode() == GameMode.SPECTATOR) return;

        getInstance().abilityHandler.sendGameStateValue(player, 3);
    }

    public static void applyFlySpeedTemporarily(Player player){
        if (player.getGameMode() == GameMode.SPECTATOR) return;

        // For a creative player, 1.0f is sent now and resendAbilities runs later, after a delay of
        // 5L passed to Scheduler.runLater.
        getInstance().abilityHandler.sendGameStateValue(player, getFlySpeedForMode(player.getGameMode()));
        Scheduler.runLater(() -> getInstance().abilityHandler.resendAbilities(player), 5L);
    }

    /**
     * Any unlisted mode maps to -1.0f, and a null mode throws NullPointerException at the switch.
     */
    public static float getFlySpeedForMode(GameMode mode) {
        switch (mode) {
            case SURVIVAL:
                return 0.0f;
            case CREATIVE:
                return 1.0f;
            case ADVENTURE:
                return 2.0f;
            case SPECTATOR:
                return 3.0f;
            default:
                return -1.0f;
        }
    }

    @Deprecated
    private static void sendAbilities(Player player, float flySpeed) {
        // Only the first float field of the ABILITIES packet is written; a send failure is printed
        // and swallowed.
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ABILITIES);
        packet.getFloat().write(0, flySpeed);
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean sendPacketSafely(Player player, PacketContainer packetContainer){
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packetContainer);
            return true;
        } catch (Exception exception) {
            // The exception is dropped without logging, so the false return is the only sign of
            // failure.
            return false;
        }
    }

}
