package ia.command;

import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * One element of a player's HUD line, drawn from its font image. shiftLeft/ia_width hold the
 * offset set by PlayerHud.recalculateOffsets, shiftRight/xOffset the configured x position.
 */
public abstract class HudElement extends NamespacedId implements Cloneable
{
    protected String cachedText;
    @Nullable protected FontImage image;
    protected int shiftLeft;
    protected int shiftRight;
    protected int gap;
    protected int ia_width;
    protected int xOffset;
    final int imagesCount;
    final boolean showCreative;
    final boolean showUnderwater;
    final boolean showRiding;
    final List<String> worlds;
    boolean visible;
    /**
     * Elements shown automatically follow the player's world; the others stay hidden until shown
     * by /iahud.
     */
    public boolean visibilityDynamic;

    public HudElement(String namespace, String id, @Nullable FontImage image, int xPosition, int imagesCount, boolean showAuto,
                      boolean showCreative, boolean showUnderwater, boolean showRiding, List<String> worlds)
    {
        super(namespace, id);
        this.image = image;
        this.shiftRight = xPosition;
        this.xOffset = xPosition;
        this.imagesCount = imagesCount;
        this.showCreative = showCreative;
        this.showUnderwater = showUnderwater;
        this.showRiding = showRiding;
        this.worlds = worlds;
        this.visible = showAuto;
        this.visibilityDynamic = showAuto;
    }

    public Object getContent()
    {
        return this;
    }

    public void setValue(float value)
    {
    }

    public int getTotalWidth()
    {
        return image == null ? 0 : image.getWidth() * imagesCount;
    }

    public int getWidth()
    {
        return getTotalWidth();
    }

    public void setOffset(int offset)
    {
        this.shiftLeft = offset;
        this.ia_width = offset;
        this.cachedText = null;
    }

    public String getText()
    {
        return image == null ? "" : TextUtils.offset(TextUtils.offset(image.getFormattedCharacter(), shiftLeft), shiftRight);
    }

    public String getSpacingText()
    {
        return TextUtils.offset(TextUtils.offset(TextUtils.spaces("", getTotalWidth()), shiftLeft), shiftRight);
    }

    public String getFormattedText()
    {
        return getText();
    }

    public String getSpacerText()
    {
        return getSpacingText();
    }

    public String getShownText()
    {
        return getFormattedText();
    }

    public String getHiddenText()
    {
        return getSpacerText();
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisibleIn(World world)
    {
        if (worlds == null || worlds.isEmpty())
            return true;
        for (String name : worlds)
        {
            if (FilenameUtils.wildcardMatch(world.getName(), name))
                return true;
        }
        return false;
    }

    public boolean isShownTo(Player player)
    {
        if (!visible)
            return false;
        if (player.getGameMode() == GameMode.CREATIVE && !showCreative)
            return false;
        if (player.isInWater() && !showUnderwater)
            return false;
        return showRiding || !player.isInsideVehicle();
    }

    public HudElement cloneHud()
    {
        try
        {
            return (HudElement) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone()
    {
        return cloneHud();
    }
}
