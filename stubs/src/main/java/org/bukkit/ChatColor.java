// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

/** Colour codes: each prints as the section sign and its code char. */
public enum ChatColor {
    AQUA('b'), BLUE('9'), DARK_AQUA('3'), DARK_GRAY('8'), GOLD('6'), GRAY('7'), GREEN('a'),
    LIGHT_PURPLE('d'), RED('c'), RESET('r'), WHITE('f'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /** Turns altChar followed by a colour code, such as "&b", into the real code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** The text without colour codes, as the console shows it. */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll(COLOR_CHAR + "[0-9a-fk-orx]", "");
    }
}
