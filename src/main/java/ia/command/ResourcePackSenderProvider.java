/*
 * Lazily creates one provider, which picks the ResourcePackSender implementation through
 * ConstructorFinder and registers itself as a listener; getSender and sendPack both go through
 * that instance.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.Nullable;

public final class ResourcePackSenderProvider implements Listener {
    private final ResourcePackSender sender;

    ResourcePackSenderProvider() {
        sender = ConstructorFinder.getImplementation(ResourcePackSender.class, true);
        EventBus.register(this, Main.getInstance());
    }

    private static ResourcePackSenderProvider instance;
    /**
     * The first call constructs the instance, so listener registration happens then, not at class
     * load.
     */
    public static ResourcePackSender getSender() {
        if (instance == null) {
            instance = new ResourcePackSenderProvider();
        }
        return instance.sender;
    }


    public static void sendPack(Player player, String url, @Nullable String uuid, String hash, boolean required, String prompt) {
        getSender().sendPack(player, url, uuid, hash, required, prompt);
    }
}
