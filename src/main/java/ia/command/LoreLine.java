package ia.command;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

class LoreLine
{
    public final String text;

    public final Component component;
    public Object nmsComponent;

    /**
     * Default lore color is gray, 0xAAAAAA.
     */
    LoreLine(String text)
    {
        this(text, 0xAAAAAA);
    }

    LoreLine(String text, int color)
    {
        // Text is used as a translation key, and italics are turned off unless already set.
        this.component = Component.translatable(text).color(TextColor.color(color)).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
        this.text = text;
        // The converted component is built once, at construction.
        nmsComponent = Comp.componentToNms(component);
    }

    /**
     * Recolors to green, 0x00AA00, and drops the default italics.
     */
    public static Component styleLore(Component component)
    {
        return component.color(TextColor.color(0x00AA00)).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }
}
