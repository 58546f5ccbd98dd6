/*
 * The library's palette of named colors: colorNames and colors are parallel arrays.
 */
package rma.text;

import java.awt.Color;

public final class ColorFormatter {
    public static final String[] colorNames = {
        "Black", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray",
        "Magenta", "Orange", "Pink", "Red", "White", "Yellow"
    };
    public static final Color[] colors = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray,
        Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow
    };

    private ColorFormatter() {
    }
}
