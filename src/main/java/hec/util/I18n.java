package hec.util;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import rma.swing.RmaColor;
import rma.swing.RmaImage;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

/**
 * Provides several utilities for setting of various JComponent properties from
 * PropertyResourceBundle properties. For example, text, labels, tooltips,
 * mneumonics, icons, keystrokes, etc.
 *
 */
public class I18n {

    /**
     * Every bundle key is this prefix plus a suffix such as ".text", ".tooltip" or ".array".
     */
    private String _prefix; // Prefix for all entries
    private String _bundle; // Name of bundle
    private ResourceBundle _resourceBundle;

    /**
     * The bundle name is checked before lookup, so an empty name fails with
     * IllegalArgumentException rather than a bundle lookup error.
     */
    protected I18n(String prefix, String bundleName) {
        _prefix = prefix;
        _bundle = bundleName;
        if (bundleName == null || bundleName.length() == 0) {
            throw new IllegalArgumentException(
                    "Resource Bundle name must be specified");
        }
        _resourceBundle = ResourceBundle.getBundle(bundleName);
    }

    protected I18n(String prefix, String bundleName, Locale locale, ClassLoader classloader) {
        _prefix = prefix;
        _bundle = bundleName;
        if (bundleName == null || bundleName.length() == 0) {
            throw new IllegalArgumentException(
                    "Resource Bundle name must be specified");
        }
        _resourceBundle = ResourceBundle.getBundle(bundleName, locale, classloader);
    }

    /**
     * Return label associated with prefix. If the string cannot be found,
     * returns a placeholder like "!prefix.label!".
     *
     * @return Label string
     */
    @Deprecated
    public String getLabel() {
        return getString(_prefix + ".label", false /* returnNull */);
    }

    /**
     * Return text associated with prefix, falling back to the label. If neither
     * can be found, returns a placeholder like "!prefix.label!".
     *
     * @return Label string
     */
    public String getText() {
        // ".text" wins over ".label"; only a miss on both yields the "!prefix.label!" placeholder.
        String txt = this.getString(_prefix + ".text", true /* returnNull */);
        if (txt == null){
            txt = getString(_prefix + ".label", false /* returnNull */);
        }
        return txt;
    }

    /**
     * returnNull applies only to the ".label" fallback, so with true this gives null when neither
     * key exists.
     */
    protected String getText(boolean returnNull) {
        String txt = this.getString(_prefix + ".text", true /* returnNull */);
        if (txt == null){
            txt = getString(_prefix + ".label", returnNull);
        }
        return txt;
    }

    /**
     * Return Name associated with prefix. If the string cannot be found or null
     * was specified, returns null.
     *
     * @return Name string
     */
    public String getName() {
        return getString(_prefix + ".name", true /* returnNull */);
    }

    /**
     * Return Help associated with prefix. If the string cannot be found or null
     * was specified, returns null.
     *
     * @return Help string
     */
    public String getHelp() {
        return getString(_prefix + ".help", true /* returnNull */);
    }

    /**
     * Return foreground color associated with prefix. If the string cannot be
     * found or null was specified, returns null.
     *
     * @return foreground Color, or null
     */
    public Color getForeground() {
        String s = getString(_prefix + ".foreground", true /* returnNull */);
        if (s != null) {
            return RmaColor.parseColorString(s);
        }
        return null;
    }

    /**
     * Return background color associated with prefix. If the string cannot be
     * found or null was specified, returns null.
     *
     * @return background Color, or null
     */
    public Color getBackground() {
        String s = getString(_prefix + ".background", true /* returnNull */);
        if (s != null) {
            return RmaColor.parseColorString(s);
        }
        return null;
    }

    /**
     * Utility routine for getting strings from a bundle.
     */
    protected String getString(String key, boolean returnNull) {
        // A missing key gives null or a visible marker, e.g. key "open.label" gives
        // "!open.label!".
        try {
            return _resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            if (returnNull) {
                return null;
            }
            return "!" + key + "!";
        }
    }

    /**
     * Return string associated with prefix, parsed into an array for delimiter.
     * If the string cannot be found or null was specified, returns array
     * containing single string like "!prefix.array!".
     *
     * @return String array
     */
    public String[] getStringArray() {
        // Every character of the delimiter separates tokens, and StringTokenizer skips empty
        // tokens, so "a,,b" gives {"a","b"}.
        String arrayKey = _prefix + ".array";
        String delimiter = getArrayDelimiter(arrayKey);
        String arrayData
                = getString(arrayKey, true /* returnNull */);
        if (arrayData != null) {
            StringTokenizer tokenizer = new StringTokenizer(arrayData,
                    delimiter);
            // countTokens is taken before any token is read, so it sizes the array exactly.
            String[] array = new String[tokenizer.countTokens()];
            int idx = 0;
            while (tokenizer.hasMoreTokens()) {
                array[idx++] = tokenizer.nextToken();
            }
            return array;
        } else {
            return new String[]{"!" + arrayKey + "!"};
        }
    }

    /**
     * Return string associated with prefix, parsed into an array of doubles for
     * delimiter. If the string cannot be found or null was specified, returns
     * an empty array.
     *
     * @return double array
     */
    public double[] getDoubleArray() {
        String arrayKey = _prefix + ".array";
        String delimiter = getArrayDelimiter(arrayKey);
        String arrayData
                = getString(arrayKey, true /* returnNull */);
        if (arrayData != null) {
            StringTokenizer tokenizer = new StringTokenizer(arrayData,
                    delimiter);
            // An absent key gives an empty array here, unlike the placeholder element of
            // getStringArray.
            double[] array = new double[tokenizer.countTokens()];
            int idx = 0;
            while (tokenizer.hasMoreTokens()) {
                array[idx++] = RMAIO.parseDouble(tokenizer.nextToken());
            }
            return array;
        } else {
            return new double[0];
        }
    }

    /**
     * Return string associated with prefix, parsed into an array of ints for
     * delimiter. If the string cannot be found or null was specified, returns
     * an empty array.
     *
     * @return int array
     */
    public int[] getIntArray() {
        String arrayKey = _prefix + ".array";
        String delimiter = getArrayDelimiter(arrayKey);
        String arrayData
                = getString(arrayKey, true /* returnNull */);
        if (arrayData != null) {
            StringTokenizer tokenizer = new StringTokenizer(arrayData,
                    delimiter);
            int[] array = new int[tokenizer.countTokens()];
            int idx = 0;
            while (tokenizer.hasMoreTokens()) {
                array[idx++] = RMAIO.parseInt(tokenizer.nextToken());
            }
            return array;
        } else {
            return new int[0];
        }
    }

    /**
     * Return array delimiter character for the key. If the string cannot be
     * found or null was specified, returns default delimiter.
     *
     * @return String
     */
    protected String getArrayDelimiter(String key) {
        // A per-key "<key>.delimiter" entry overrides the default, e.g. "open.array.delimiter" for
        // "open.array".
        String defDelimiter = getDefaultArrayDelimiter();
        String delimiter
                = getString(key + ".delimiter", true /* returnNull */);
        if (delimiter != null) {
            return delimiter;
        } else {
            return defDelimiter;
        }

    }

    /**
     * Return default array delimiter character. For now, the default is comma.
     *
     * @return String
     */
    protected String getDefaultArrayDelimiter() {
        return ",";
    }

    /**
     * Return keystroke associated with prefix. If the string cannot be found or
     * null was specified, returns null.
     *
     * @return KeyStroke, or null
     */
    public KeyStroke getKeyStroke() {
        String keyStroke = getString(_prefix + ".keystroke",
                true /*
                 * returnNull
                 */);
        if (keyStroke != null) {
            // KeyStroke.getKeyStroke returns null for a malformed string, so a bad entry behaves
            // like a missing one.
            return KeyStroke.getKeyStroke(keyStroke);
        } else {
            return null;
        }
    }

    /**
     * Return Icon associated with prefix.bundle. If the string cannot be found
     * or null was specified, returns null.
     *
     * @return Icon, or null
     */
    public Icon getIcon() {
        String iconName = getString(_prefix + ".icon", true /* returnNull */);
        if (iconName != null) {
            return RmaImage.getImageIcon(iconName);
        } else {
            return null;
        }
    }

    /**
     * Return Icon associated with prefix.bundle. If the string cannot be found
     * or null was specified, returns null.
     *
     * @return Icon, or null
     */
    public Icon getSelectedIcon() {
        String iconName = getString(_prefix + ".selectedIcon",
                true /* returnNull */);
        if (iconName != null) {
            return RmaImage.getImageIcon(iconName);
        } else {
            return null;
        }
    }

    /**
     * Return tooltip associated with prefix. If the string cannot be found or
     * null was specified, returns null.
     *
     * @return Tooltip, or null
     */
    public String getToolTipText() {
        return getString(_prefix + ".tooltip", true /* return null on miss */);
    }

    /**
     * Return the mnemonic associated with the prefix. If the string cannot be
     * found or null was specified, returns -1.
     *
     * @return Mnemonic, or -1
     */
    public int getMnemonic() {
        String mnemonic = getString(_prefix + ".mnemonic",
                true /*
                 * returnNull
                 */);
        // Only the first character is used, e.g. "Save" gives 'S' (83); an empty value counts as
        // absent and gives -1.
        if (mnemonic != null && mnemonic.length() > 0) {
            return mnemonic.charAt(0);
        } else {
            return -1;
        }
    }

    /**
     * Return a JMenu associated with the prefix. Text, tooltip, mnemonic, and
     * icon are the things the are set on the menu. Will always return a menu,
     * but ones properties may be null if those properties weren't specified.
     *
     * @return JMenu with at least the text set
     */
    public JMenu createMenu() {
        JMenu menu;

        // Any failure, including a loaded class that is not a JMenu, falls back to a plain JMenu.
        try {
            // created by reflection; falls back to a plain JMenu
            Class c = Class.forName("com.ixnebex.swing.EnablableJMenu");
            menu = (JMenu) c.newInstance();
        } catch (Exception e) {
            menu = new JMenu();
        }

        menu.setText(getText());
        return configureMenu(menu);
    }

    public JMenu createMenu(Object[] args) {
        JMenu menu;

        try {
            // created by reflection; falls back to a plain JMenu
            Class c = Class.forName("com.ixnebex.swing.EnablableJMenu");
            menu = (JMenu) c.newInstance();
        } catch (Exception e) {
            menu = new JMenu();
        }
        // Only the text is formatted with args; the tooltip is used as stored.
        menu.setText(format(args));
        return configureMenu(menu);
    }

    private JMenu configureMenu(JMenu menu) {
        int mnemnonic = getMnemonic();
        if (mnemnonic > -1) {
            menu.setMnemonic(mnemnonic);
        }
        String toolTip = getToolTipText();
        if (toolTip != null) {
            menu.setToolTipText(toolTip);
        }

        Icon icon = getIcon();
        if (icon != null) {
            menu.setIcon(icon);
        }
        return menu;
    }

    public JButton createJButton() {
        // getText(true) leaves the button text null when neither ".text" nor ".label" exists,
        // instead of showing the placeholder the other creators show.
        String text = getText(true);
        JButton button = new RmaJButton(text);
        configureButton(button);
        return button;

    }

    public JToggleButton createJToggleButton() {
        String text = getText(true);
        JToggleButton button = new JToggleButton(text);
        configureButton(button);
        return button;
    }

    /**
     * Configure a button component using properties obtained from the
     * resource bundle
     *
     * @param button Component to be configured
     */
    public void configureButton(AbstractButton button) {
        int mnemnonic = getMnemonic();
        if (mnemnonic > -1) {
            button.setMnemonic(mnemnonic);
        }

        String toolTip = getToolTipText();
        if (toolTip != null) {
            button.setToolTipText(toolTip);
        }

        Icon icon = getIcon();
        if (icon != null) {
            button.setIcon(icon);
        }

        String name = getName();
        if (name != null) {
            button.setName(name);
        }

        icon = getSelectedIcon();
        if (icon != null) {
            button.setSelectedIcon(icon);
        }

        // The keystroke is bound for the whole focused window, keyed by its string form;
        // doClick(0) fires the button without a visible press delay.
        KeyStroke keyStroke = getKeyStroke();
        if (keyStroke != null) {
            InputMap imap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            imap.put(keyStroke, keyStroke.toString());

            ActionMap amap = button.getActionMap();
            Action buttonAction = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    button.doClick(0);
                }
            };
            amap.put(keyStroke.toString(), buttonAction);
        }
    }

    public JRadioButton createJRadioButton() {
        String text = getText();
        JRadioButton button = new RmaJRadioButton(text);
        configureButton(button);
        return button;
    }

    public JRadioButton createJRadioButton(Object[] args) {
        JRadioButton button = new RmaJRadioButton(format(args));
        configureButton(button);
        return button;
    }

    public JCheckBox createJCheckBox() {
        JCheckBox checkBox = new RmaJCheckBox(getText());
        configureButton(checkBox);
        return checkBox;
    }

    public JCheckBox createJCheckBox(Object[] args) {
        JCheckBox checkBox = new RmaJCheckBox(format(args));
        configureButton(checkBox);
        return checkBox;
    }

    public JMenuItem createMenuItem(Object[] formatArgs) {
        JMenuItem menu = new JMenuItem(format(formatArgs));
        configureButton(menu);
        // The accelerator is set in addition to the window-wide binding made by configureButton.
        KeyStroke keystroke = this.getKeyStroke();
        if (keystroke != null) {
            menu.setAccelerator(keystroke);
        }
        return menu;
    }

    public JMenuItem createMenuItem() {
        JMenuItem menu = new JMenuItem(getText());
        configureButton(menu);
        KeyStroke keystroke = this.getKeyStroke();
        if (keystroke != null) {
            menu.setAccelerator(keystroke);
        }
        return menu;
    }

    /**
     * @param formatArgs Arguments used to format the text and tooltip
     * @return a JLabel using text, icon, and mnemonic specified in bundle for
     * the prefix.
     */
    public JLabel createJLabel(Object[] formatArgs) {
        JLabel label = new JLabel(format(formatArgs));
        int mnemnonic = getMnemonic();
        if (mnemnonic > -1) {
            label.setDisplayedMnemonic(mnemnonic);
        }
        // The tooltip is formatted with the same args as the text.
        String toolTip = formatToolTipText(formatArgs);
        if (toolTip != null) {
            label.setToolTipText(toolTip);
        }
        Icon icon = getIcon();
        if (icon != null) {
            label.setIcon(icon);
        }
        return label;
    }

    /**
     * @return a JLabel using text, icon, and mnemonic specified in bundle for
     * the prefix.
     */
    public JLabel createJLabel() {
        JLabel label = new RmaJLabel(getText());
        int mnemnonic = getMnemonic();
        if (mnemnonic > -1) {
            label.setDisplayedMnemonic(mnemnonic);
        }
        String toolTip = getToolTipText();
        if (toolTip != null) {
            label.setToolTipText(toolTip);
        }
        String name = getName();
        if (name != null) {
            label.setName(name);
        }
        Icon icon = getIcon();
        if (icon != null) {
            label.setIcon(icon);
        }
        Color foreground = getForeground();
        if (foreground != null) {
            label.setForeground(foreground);
        }
        Color background = getBackground();
        // A background colour is painted only on an opaque label.
        if (background != null) {
            label.setBackground(background);
            label.setOpaque(true);
        }
        return label;
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem() {
        JCheckBoxMenuItem menu = new JCheckBoxMenuItem(getText());
        configureButton(menu);
        KeyStroke keystroke = this.getKeyStroke();
        if (keystroke != null) {
            menu.setAccelerator(keystroke);
        }

        return menu;
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(Object... args) {
        JCheckBoxMenuItem menu = new JCheckBoxMenuItem(format(args));
        configureButton(menu);
        KeyStroke keystroke = this.getKeyStroke();
        if (keystroke != null) {
            menu.setAccelerator(keystroke);
        }

        return menu;
    }

    public String format(Object... args) {
        // The text is a MessageFormat pattern, e.g. "Open {0}" with "x" gives "Open x"; single
        // quotes act as escapes and are dropped.
        return new MessageFormat(getText()).format(args);
    }

    /**
     * Wraps a lone argument into a one-element array.
     */
    public String format(Object arg) {
        return new MessageFormat(getText()).format(new Object[]{arg});
    }

    /**
     * Returns null, unformatted, when there is no ".tooltip" entry.
     */
    public String formatToolTipText(Object[] args) {
        String toolTip = getToolTipText();
        if (toolTip != null) {
            return new MessageFormat(toolTip).format(args);
        }
        return toolTip;
    }

    public int getIntValue() {
        String s = getText();
        return RMAIO.parseInt(s);
    }

    public boolean getBooleanValue() {
        String s = getText();
        // Only "true", in any case, gives true; a missing key yields the placeholder and so false.
        return Boolean.valueOf(s);
    }

    /**
     * Given an action configure name, description, icon keystroke, and mnemonic
     */
    public void configureAction(Action action) {
        if (action == null) {
            return;
        }
        // Null values are put as well, so absent entries clear what the action held for these
        // keys.
        action.putValue(Action.SMALL_ICON, getIcon());
        action.putValue(Action.SHORT_DESCRIPTION, getToolTipText());
        action.putValue(Action.ACCELERATOR_KEY, getKeyStroke());
        int mnemonic = getMnemonic();
        if (mnemonic > -1) {
            // MNEMONIC_KEY takes an Integer, so the char code is boxed; -1 leaves the value
            // unchanged.
            action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
        }
        action.putValue(Action.NAME, getText());

    }

}
