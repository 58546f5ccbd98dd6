/*
 * Color to text and back, for settings files and resource bundles. color2String writes "r,g,b"
 * (",a" added when not opaque); parseColorString also reads "#RRGGBB", "0xRRGGBB", a decimal RGB
 * int and a ColorFormatter name in any case. Null or unreadable text gives null.
 */
package rma.swing;

import java.awt.Color;

import rma.text.ColorFormatter;

public final class RmaColor {
    private RmaColor() {
    }

    public static String color2String(Color c) {
        if (c == null) {
            return null;
        }
        String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
        return c.getAlpha() == 255 ? s : s + "," + c.getAlpha();
    }

    public static Color parseColorString(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        s = s.trim();
        try {
            if (s.indexOf(',') >= 0) {
                String[] parts = s.split(",");
                if (parts.length != 3 && parts.length != 4) {
                    return null;
                }
                int[] v = new int[4];
                v[3] = 255;
                for (int i = 0; i < parts.length; i++) {
                    v[i] = Integer.parseInt(parts[i].trim());
                }
                return new Color(v[0], v[1], v[2], v[3]);
            }
            if (s.startsWith("#")) {
                return new Color(Integer.parseInt(s.substring(1), 16));
            }
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return new Color(Integer.parseInt(s.substring(2), 16));
            }
            if (Character.isDigit(s.charAt(0)) || s.charAt(0) == '-') {
                return new Color(Integer.parseInt(s));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        String name = s.replace(" ", "").replace("_", "");
        for (int i = 0; i < ColorFormatter.colorNames.length; i++) {
            if (ColorFormatter.colorNames[i].replace(" ", "").equalsIgnoreCase(name)) {
                return ColorFormatter.colors[i];
            }
        }
        return null;
    }
}
