// Stand-in for LibsDisguises: DisguiseParser, disguises to and from one line of text, with the members the plugin calls.
package me.libraryaddict.disguise.utilities.parser;

import java.util.Map;

import me.libraryaddict.disguise.disguisetypes.Disguise;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;

/**
 * The line is the type, "adult" or "baby", then each custom data entry as key=value, separated by
 * tabs.
 */
public class DisguiseParser {
    public static String parseToString(Disguise disguise, boolean outputSkinData, boolean includeCustomData) {
        MobDisguise mob = (MobDisguise) disguise;
        StringBuilder sb = new StringBuilder(mob.getType().name()).append('\t').append(mob.isAdult() ? "adult" : "baby");
        if (includeCustomData) {
            for (Map.Entry<String, Object> entry : disguise.getCustomData().entrySet()) {
                sb.append('\t').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public static Disguise parseDisguise(String line) {
        String[] parts = line.trim().split("\t");
        MobDisguise disguise = new MobDisguise(DisguiseType.valueOf(parts[0]), parts.length < 2 || parts[1].equals("adult"));
        for (int i = 2; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) disguise.addCustomData(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        return disguise;
    }
}
