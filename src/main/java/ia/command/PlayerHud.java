/*
 * Keeps one player's HUD elements in insertion order, also indexing image elements separately, and
 * turns them into a single action-bar line. buildText joins each element's shown or hidden text
 * and formats it to half the summed width. send delivers that text and reuses a cached packet
 * while the text is unchanged. recalculateOffsets, updateVisibility and updateItems change the
 * elements in place.
 */
package ia.command;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class PlayerHud {
    final Player player;
    public final List<HudElement> elements = new CopyOnWriteArrayList<>();
    public final List<HudImageElement> images = new CopyOnWriteArrayList<>();
    public final HashMap<String, HudElement> elementsById = new HashMap<>();
    public final HashMap<String, HudImageElement> imagesById = new HashMap<>();
    private String lastText;
    private Object lastPacket;
    private long lastSendTime;

    public PlayerHud(Player player) {
        this.player = player;
    }

    public HudElement getElementById(String id) {
        return elementsById.get(id);
    }

    public HudImageElement getImageById(String id) {
        return imagesById.get(id);
    }

    public void addElement(HudElement e) {
        this.elements.add(e);
        // Both lists append even when an ID is already present, while the maps keep only the
        // newest element for that ID.
        this.elementsById.put(e.getNamespacedID(), e);
        if (e instanceof HudImageElement) {
            images.add((HudImageElement) e);
            imagesById.put(e.getNamespacedID(), (HudImageElement) e);
        }
    }

    /**
     * Element i gets minus the summed widths of elements 0 to i-1, so widths 10, 6 and 4 give
     * offsets unchanged, -10 and -16. The work grows with the square of the element count.
     */
    public void recalculateOffsets() {
        if (elements.size() > 1) {
            // Offset 0 exists by default
            for (int i = 1; i < elements.size(); i++) {
                int sum = 0;
                for (int i1 = 0; i1 < i; i1++) {
                    sum -= elements.get(i1).getWidth();
                }
                elements.get(i).setOffset(sum);
            }
        }
    }

    public String buildText() {
        var text = new StringBuilder();

        for (HudElement e : elements) {
            if (e.isShownTo(player)) {
                text.append(e.getShownText());
            } else {
                text.append(e.getHiddenText());
            }
        }

        return "" + TextUtils.formatWithWidth(text.toString(), computeWidth());
    }

    public int computeWidth() {
        float w = 0;
        for (HudElement e : elements) {
            w += e.getWidth();
        }
        // The cast binds before the division, so the float total is truncated first and then
        // halved with integer division: widths 3.5 and 2 sum to 5.5, become 5 and give 2.
        return (int) w / 2;
    }

    @SuppressWarnings("deprecation")
    public void send() {
        // Nothing is sent when the config hides the HUD and packHost does not report the player's
        // pack as installed.
        if (Config.hideHudIfPackNotAccepted && !Core.getInstance().packHost.isInstalled(player)) {
            return;
        }

        var title = buildText();
        if (title == null || title.length() == 0 || title.equals(" ")) {
            return;
        }

        // Unchanged text skips building a new component. lastSendTime is reset on each resend, so
        // the next resend waits a full interval again.
        if (title.equals(lastText)) {
            // Resend the cached packet at most every 1200 ms
            if (System.currentTimeMillis() - lastSendTime < 1200) {
                return;
            }
            MessageUtil.sendActionBarComponent(player, lastPacket);
            lastSendTime = System.currentTimeMillis();
            return;
        }
        // lastText is updated before the component is built. A non-null Config.forcedHudColor
        // selects createColoredComponent in place of createComponent.
        lastText = title;

        if (Config.forcedHudColor == null)
            lastPacket = MessageUtil.createComponent(title);
        else
            lastPacket = MessageUtil.createColoredComponent(title, Config.forcedHudColor);

        MessageUtil.sendActionBarComponent(player, lastPacket);
        lastSendTime = System.currentTimeMillis();
    }

    public void clearDisplay() {
        MessageUtil.clearActionBar(player);
    }

    public BaseComponent toComponent() {
        // Returns only the first component that fromLegacyText produces from the built text.
        return TextComponent.fromLegacyText(buildText())[0];
    }

    public void updateVisibility() {
        for (HudElement e : elements) {
            // Elements whose visibility is not dynamic and that are already hidden are skipped and
            // stay hidden. Every other element becomes visible only if it is visible in the
            // player's current world.
            if (!e.visibilityDynamic && !e.isVisible()) continue;
            e.setVisible(e.isVisibleIn(player.getWorld()));
        }
    }

    public void updateItems() {
        for (HudElement e : elements) {
            e.setValue(dev.lone.itemsadder.HudValueResolver.resolve(player, e));
        }
    }

    /**
     * Matches on getIdentifier, not the namespaced ID that keys imagesById. It scans images in
     * insertion order and returns the first hit, or null if none matches.
     */
    public HudImageElement findImageByKey(String key) {
        for (var image : images) {
            if (image.getIdentifier().equals(key)) return image;
        }
        return null;
    }
}
