package ia.command;

import org.bukkit.entity.Player;

public interface PlayerAbilityAccess {

    /* Sends a game state change packet carrying the given value to the player. */
    void sendGameStateValue(Player p, float value);

    /* Makes the server resend the player's own abilities. */
    void resendAbilities(Player p);

    /* Sends the player an abilities packet with the given flight flags and fly speed. */
    void setAbilities(Player p, boolean allowFlight, boolean flying, float flySpeed);
}
