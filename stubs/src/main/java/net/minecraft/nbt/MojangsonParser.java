// Stand-in for the Minecraft server internals: MojangsonParser, reads SNBT text (compounds of strings, numbers and compounds).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class MojangsonParser {
    private final String s;
    private int i;

    private MojangsonParser(String s) {
        this.s = s;
    }

    /** The compound the text writes; malformed text throws. */
    public static NBTTagCompound a(String text) throws CommandSyntaxException {
        MojangsonParser p = new MojangsonParser(text);
        NBTTagCompound tag = p.compound();
        p.skip();
        if (p.i != text.length()) throw p.error();
        return tag;
    }

    private CommandSyntaxException error() {
        return new CommandSyntaxException("Invalid SNBT at " + i + ": " + s);
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private void expect(char c) throws CommandSyntaxException {
        skip();
        if (i >= s.length() || s.charAt(i) != c) throw error();
        i++;
    }

    private NBTTagCompound compound() throws CommandSyntaxException {
        NBTTagCompound tag = new NBTTagCompound();
        expect('{');
        skip();
        if (i < s.length() && s.charAt(i) == '}') { i++; return tag; }
        while (true) {
            skip();
            String key = word();
            expect(':');
            skip();
            if (i < s.length() && s.charAt(i) == '{') tag.a(key, compound());
            else {
                boolean quoted = i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'');
                String value = word();
                Object number = quoted ? null : number(value);
                tag.put(key, number != null ? number : value);
            }
            skip();
            if (i < s.length() && s.charAt(i) == ',') { i++; continue; }
            expect('}');
            return tag;
        }
    }

    private String word() throws CommandSyntaxException {
        skip();
        if (i >= s.length()) throw error();
        char q = s.charAt(i);
        StringBuilder out = new StringBuilder();
        if (q == '"' || q == '\'') {
            i++;
            while (i < s.length() && s.charAt(i) != q) {
                if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
                out.append(s.charAt(i++));
            }
            expect(q);
            return out.toString();
        }
        while (i < s.length() && ",:{}[]".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i))) out.append(s.charAt(i++));
        if (out.length() == 0) throw error();
        return out.toString();
    }

    private static Object number(String v) {
        String body = v.replaceAll("[bBsSlLfFdD]$", "");
        try {
            return body.contains(".") || v.matches(".*[fFdD]$") ? (Object) Double.parseDouble(body) : (Object) Integer.parseInt(body);
        } catch (NumberFormatException e) {
            return v.equals("true") ? 1 : v.equals("false") ? 0 : null;
        }
    }
}
