/*
 * Renders list rows of the form Object[]{Color, name} as a color swatch and the name; any other
 * value is shown as text.
 */
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class RmaColorRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Object text = value;
        Icon icon = null;
        // Only arrays of at least two elements are split. Any other value reaches the default
        // renderer unchanged and shows as its toString.
        if (value instanceof Object[] && ((Object[]) value).length >= 2) {
            Object[] row = (Object[]) value;
            text = row[1];
            // When the first element is not a Color, the name shows with no icon.
            if (row[0] instanceof Color) {
                icon = new Swatch((Color) row[0]);
            }
        }
        super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        // The superclass call sets the icon itself from the value, so the swatch has to be set
        // after it. A null icon leaves rows without a colour bare.
        setIcon(icon);
        return this;
    }

    /**
     * A 24 by 12 filled rectangle with a one-pixel black border.
     */
    private static final class Swatch implements Icon {
        private final Color _color;

        Swatch(Color color) {
            _color = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(_color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.black);
            // drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the border
            // inside the 24 by 12 area.
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth() {
            return 24;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
