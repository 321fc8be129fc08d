package ia.command;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;

/**
 * Holds a component and its JSON form, computed once in the constructor. toLegacyText converts
 * again on each call.
 */
public class JsonComponent {
    public final String json;
    public final Component component;

    public JsonComponent(Component component) {
        this.component = component;

        this.json = Comp.componentToJson(component);
    }

    public static JsonComponent of(Component component) {
        return new JsonComponent(component);
    }

    public String toLegacyText() {
        return Comp.legacy(component);
    }

}
