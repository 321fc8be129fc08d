/*
 * Maps category keys to text parsed through Comp.minimessage, with overrides taking priority over
 * messages. Each getter uses the stored JsonComponent when there is one. Otherwise it parses the
 * category string itself, and returns the result as a Component, as JSON or as legacy text.
 */
package ia.command;

import dev.lone.LoneLibs.chat.Comp;

import java.util.HashMap;

import lonelibs.net.kyori.adventure.text.Component;

import org.jetbrains.annotations.Nullable;

public class TextRegistry
{
    final HashMap<String, JsonComponent> messages = new HashMap<>();
    final HashMap<String, JsonComponent> overrides = new HashMap<>();

    public void putOverride(String category, String translationKey)
    {
        // Parsed once at registration; a later put for the same category replaces the earlier
        // entry.
        Component comp = Comp.minimessage(translationKey);
        overrides.put(category, JsonComponent.of(comp));
    }

    public void putMessage(String category, String translationKey)
    {
        messages.put(category, JsonComponent.of(Comp.minimessage(translationKey)));
    }

    public Component getComponent(String category)
    {
        // A category with no entry is treated as text and parsed again on each call.
        if (hasEntry(category))
        {
            JsonComponent entry = findEntry(category);
            if (entry == null)
                return Comp.minimessage(category);
            return entry.component;
        }
        else
            return Comp.minimessage(category);
    }

    public String getJson(String category)
    {
        if (hasEntry(category))
        {
            JsonComponent entry = findEntry(category);
            if (entry == null)
                return Comp.componentToJson(Comp.minimessage(category));
            return entry.json;
        }
        else
            return Comp.componentToJson(Comp.minimessage(category));
    }

    public String getLegacyWithoutWhite(String category)
    {
        return getLegacy(category, false);
    }

    public String getLegacy(String category, boolean includeWhite)
    {
        String result = "";
        if (hasEntry(category))
        {
            JsonComponent entry = findEntry(category);
            if (entry == null)
                result = Comp.legacy(Comp.minimessage(category));
            else
                result = entry.toLegacyText();
        }
        else
            result = Comp.legacy(Comp.minimessage(category));

        // Example: "§fHello" becomes "Hello" when includeWhite is false; only one leading white
        // code is removed.
        if (!includeWhite && result.startsWith("§f"))
            result = result.substring(2);
        return result;
    }

    @Nullable
    JsonComponent findEntry(String category)
    {
        // Override first, then message, so putOverride shadows putMessage for the same category.
        JsonComponent entry = overrides.get(category);
        if (entry == null)
            entry = messages.get(category);
        return entry;
    }

    public boolean hasEntry(String category)
    {
        return overrides.containsKey(category) || messages.containsKey(category);
    }
}
