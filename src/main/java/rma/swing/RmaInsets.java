/*
 * Shared Insets for GridBag layouts, named by top, left, bottom and right. GridBagLayout copies
 * the constraints, so the constants may be shared; insets() gives a fresh instance.
 */
package rma.swing;

import java.awt.Insets;

public final class RmaInsets {
    public static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
    public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
    public static final Insets INSETS5555 = new Insets(5, 5, 5, 5);
    public static final Insets INSETS0505 = new Insets(0, 5, 0, 5);
    public static final Insets INSETS5005 = new Insets(5, 0, 0, 5);

    private RmaInsets() {
    }

    public static Insets insets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }
}
