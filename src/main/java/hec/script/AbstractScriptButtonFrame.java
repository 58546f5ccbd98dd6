/*
 * Shows a scrollable grid of buttons, one for each script that the subclass's ScriptManager lists
 * for the current scriptable name, filtered by this frame's group. Clicking a button loads its
 * script and runs it through ScriptEngine. Right-clicking a button makes it both the root pane's
 * default button and the active button, then shows a popup whose actions act on that button.
 * Making the frame visible rebuilds the buttons and registers it for config changes; hiding it
 * unregisters it. Config changes of type 1 and any script event also trigger a rebuild. Subclasses
 * supply the script manager, the scriptable name and the editor actions.
 */
package hec.script;

import hec.event.ConfigChangeListener;
import hec.event.ConfigFileChangeEvent;
import hec.event.ScriptEvent;
import hec.event.ScriptEventListener;
import hec.gui.MoverDialog;
import hec.lang.ClientAppCheck;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.ScriptingLoggingMarker;

/**
 * This frame provides generic functionality of the script buttons frame.
 */
public abstract class AbstractScriptButtonFrame extends RmaJFrame implements ScriptConstants, ConfigChangeListener, ScriptEventListener {

    /**
     * Besides logging, its info level decides whether the popup offers the Info item.
     */
    private final static MarkingClassLogger SCRIPTING_LOGGER = MarkingClassLogger.forMarkingClass(ScriptingLoggingMarker.class);
    JPanel buttonPanel;
    int cnt = 1;
    ActionListener _buttonAl;
    MouseListener _buttonMl;
    /**
     * Number of buttons stacked in one column before the layout starts a new column.
     */
    int _maxButtonsPerColumn;
    /**
     * Set by a right-click. deleteScript reads it before it falls back to the default button.
     */
    protected JButton _activeButton;

    public AbstractScriptButtonFrame(Frame parent) {
        this(parent, null);
    }

    public AbstractScriptButtonFrame(Frame parent, String groupName) {
        _groupName = groupName;
        // Read from the scriptFrame.buttonsPerColumn system property, which defaults to "10" when
        // unset.
        _maxButtonsPerColumn = RMAIO.parseInt(System.getProperty("scriptFrame.buttonsPerColumn", "10"), 10);
        SCRIPTING_LOGGER.atFine().log("buttons per column is %s", _maxButtonsPerColumn);
        // Provisional title, for example "Available Scripts -G" for group G. updateScriptButtons
        // replaces it every time the frame is shown.
        setTitle("Available Scripts " + (_groupName != null ? "-" + _groupName : ""));
        setSize(300, 300);
        GridBagLayout gbl = new GridBagLayout();
        this.getContentPane().setLayout(gbl);
        this.getContentPane().setBackground(Color.blue);
        buildMenus();
        buttonPanel = new JPanel(new GridBagLayout());
        JScrollPane sp = new JScrollPane(buttonPanel);
        JScrollBar hsb = sp.getHorizontalScrollBar();
        if (hsb != null) {
            hsb.setUnitIncrement(10);
        }
        JScrollBar vsb = sp.getVerticalScrollBar();
        if (vsb != null) {
            vsb.setUnitIncrement(10);
        }

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The internal padding keeps the scroll pane roughly 290 pixels wide and high even when
        // the panel has few buttons.
        gbc.ipadx = 290;
        gbc.ipady = 290;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        this.getContentPane().add(sp, gbc);
        /*
         * Place this frame near the lower right corner of the parent frame,
         * keeping it at least 10 pixels from the top left of the screen.
         */
        Rectangle bounds = parent.getBounds();
        // The frame is already sized to 300x300 here. For example, with a parent at x=100 of width
        // 800, ix = 100 + (800 - 300 - 10) = 590. A result below 10, as happens with a small
        // parent near the screen edge, is clamped to 10.
        Rectangle abounds = getBounds();
        int ix = bounds.x + (bounds.width - abounds.width - 10);
        if (ix < 10) {
            ix = 10;
        }
        int iy = bounds.y + (bounds.height - abounds.height - 10);
        if (iy < 10) {
            iy = 10;
        }
        setLocation(ix, iy);
        // One listener is shared by every button; it finds the script through the identifier
        // carried by the clicked button.
        _buttonAl = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object obj = e.getSource();
                if (!(obj instanceof ScriptJButton)) {
                    return;
                }
                ScriptIdentifier id = ((ScriptJButton) obj).getScriptIdentifier();
                // A button without an identifier only reports to standard output, and nothing
                // runs.
                if (id == null) {
                    System.out.println("sb:Null ScriptIdentifier for button labeled "
                            + ((ScriptJButton) obj).getText());
                    return;
                }
                runScript(id);
            }
        };

        /**
         * When a button is right clicked, make it the "default" button and
         * show a popup menu of actions for its script. Then when the user
         * decides to hit return, this default button will execute.
         */
        _buttonMl = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {

                // Testing the right button as well still catches the press on platforms that
                // report the popup trigger only on release.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    Component c = e.getComponent();
                    if (!(c instanceof JButton button)) {
                        return;
                    }

                    // Making it the default lets Enter run it. scriptInfo and scheduleJob(true)
                    // also take their target from the default button.
                    getRootPane().setDefaultButton(button);
                    setActiveButton(button);
                    button.requestFocusInWindow();

                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem item;
                    // Edit, Delete and scheduling are offered only when a client application is
                    // present.
                    if (ClientAppCheck.haveClientApp()) {
                        item = new JMenuItem("Edit");
                        menu.add(item);
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                editScript();
                            }
                        });

                        // Delete here opens the multi-select dialog of deleteScripts; it does not
                        // delete only the clicked button.
                        item = new JMenuItem("Delete");
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                deleteScripts();
                            }
                        });
                        menu.add(item);
                        menu.addSeparator();
                        item = new JMenuItem("Schedule Script Job...");
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                scheduleJob(true);
                            }
                        });
                        menu.add(item);
                    }

                    if (SCRIPTING_LOGGER.atInfo().isEnabled()) {
                        item = new JMenuItem("Info");
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent ae) {
                                scriptInfo();
                            }
                        });
                        menu.add(item);
                    }

                    // With no client application and info logging off the menu is empty and is not
                    // shown, though the button has still become the default.
                    if (menu.getComponentCount() > 0) {
                        menu.show(button, e.getX(), e.getY());
                    }
                }
            }
        };
    }

    /**
     * Loads and executes the script for the given identifier.
     *
     * @param id identifier of the script to run
     * @return true if the script was found and executed successfully
     */
    protected boolean runScript(ScriptIdentifier id) {
        // A script the manager cannot find yields false without anything being run.
        Script s = getScriptManager().getScript(id);
        if (s == null) {
            return false;
        }
        int rv = ScriptEngine.engine().execute(s, id.getUserDisplayedName(),
                id.getName());
        // Only an engine return value of 0 counts as success.
        return rv == 0;
    }

    /**
     * Method to add the menu bar to the frame. The editing and scheduling
     * items are only added when a client application is present.
     */
    private void buildMenus() {
        JMenuBar menuBar = new JMenuBar();

        JMenuItem menuItem;
        JMenu menu = new JMenu("Script");
        menu.setMnemonic('s');

        if (ClientAppCheck.haveClientApp()) {
            menuItem = new JMenuItem("Script Editor...", KeyEvent.VK_E);
            menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK, false));
            menu.add(menuItem);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    newScript();
                }
            });

            menuItem = new JMenuItem("Delete", 'd');
            // The Delete key opens the same selection dialog as the popup's Delete item.
            menuItem.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
            menu.add(menuItem);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteScripts();
                }
            });

            menuItem = new JMenuItem("Add to Panel...");
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addScriptMenu();
                }
            });

            menu.add(menuItem);
            menu.addSeparator();
            menuItem = new JMenuItem("Schedule Script Job...",
                    'j');
            menu.add(menuItem);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    scheduleJob(false);
                }
            });

            menuItem = new JMenuItem("Status...", 's');
            menu.add(menuItem);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    jobStatus();
                }
            });

            menu.addSeparator();
        }
        // Close is always present. It goes through setVisible(false), which also unregisters the
        // config listener.
        menuItem = new JMenuItem("Close", 'c');
        menu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeFrame();
            }
        });

        menuBar.add(menu);

        setJMenuBar(menuBar);
    }

    @Override
    public void addNotify() {

        // The size is captured before the native peer exists, because only afterwards does
        // getInsets report the real window decorations. For example, 300x300 with insets of 8, 8,
        // 30 and 8 becomes 316x338, so the content keeps its size.
        Dimension d = getSize();
        super.addNotify();

        if (fComponentsAdjusted) {
            return;
        }

        setSize(getInsets().left + getInsets().right + d.width, getInsets().top
                + getInsets().bottom + d.height);

        // Every component is shifted by the left and top insets so it clears the decorations.
        Component[] components = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        // Guarded so that a second addNotify does not grow the frame again.
        fComponentsAdjusted = true;
    }

    /**
     * Opens an editor for a new script.
     */
    protected abstract void newScript();
    /**
     * True once addNotify has adjusted the size and component positions.
     */
    boolean fComponentsAdjusted = false;
    private String _groupName;

    /**
     * Hook for the "Add to Panel..." menu item; it does nothing unless overridden.
     */
    protected void addScriptMenu() {
    }

    /**
     * Lets the user select scripts on this panel and deletes them after
     * confirmation.
     */
    private void deleteScripts() {
        // The identifiers are collected in panel order; with no script buttons the method returns
        // before any dialog opens.
        Component[] comps = buttonPanel.getComponents();
        List ids = new ArrayList(comps.length);
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ScriptJButton) {
                ids.add(((ScriptJButton) comps[i]).getScriptIdentifier());
            }
        }
        if (ids.size() == 0) {
            return;
        }

        MoverDialog mover = new MoverDialog(this, true);
        mover.setTitle("Select Scripts to Delete");
        mover.setDescVisible(false);
        // Every identifier is offered for selection, and the second list starts empty.
        mover.setData(ids, new ArrayList(0));
        mover.setVisible(true);
        if (mover.isCanceled()) {
            return;
        }
        Object[] selectedIds = mover.getSelectedObjects();
        if (selectedIds == null || selectedIds.length == 0) {
            return;
        }

        List deletedButtons = new ArrayList();
        String msg = "The following scripts will be deleted:\n";
        // The confirmation lists each selected identifier by its toString value, one per line.
        for (int i = 0; i < selectedIds.length; i++) {
            msg += selectedIds[i].toString();
            msg += "\n";
        }

        int opt = JOptionPane.showConfirmDialog(this, msg,
                "Confirm Delete", JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION) {
            return;
        }

        // Each confirmed identifier is deleted through the manager. The first button whose
        // identifier equals it is then queued, and the queued buttons are removed only after all
        // deletions are done.
        for (int i = 0; i < selectedIds.length; i++) {
            ScriptIdentifier id = (ScriptIdentifier) selectedIds[i];
            getScriptManager().deleteScript(id);
            for (int j = 0; j < comps.length; j++) {
                if (comps[i] instanceof ScriptJButton
                        && ((ScriptJButton) comps[j]).getScriptIdentifier().equals(id)) {
                    deletedButtons.add(comps[j]);
                    break;
                }
            }
        }
        for (int i = 0; i < deletedButtons.size(); i++) {
            buttonPanel.remove((Component) deletedButtons.get(i));
        }
        // The panel is revalidated and the frame validated and repainted so the remaining buttons
        // close up.
        buttonPanel.revalidate();
        invalidate();
        validate();
        repaint();
    }

    /**
     * used to delete a single script
     */
    private void deleteScript() {
        // The active button is preferred, with the default button as a fallback; a right-click
        // sets both to the same button.
        ScriptJButton button = (ScriptJButton) getActiveButton();

        if (button == null) {
            button = (ScriptJButton) getRootPane().getDefaultButton();
            if (button == null) {
                System.out.println("deleteScript: no script button selected");
                return;
            }
        }
        // The dialog offers yes, no and cancel. OK_OPTION equals YES_OPTION, so only yes deletes.
        int ok = JOptionPane.showConfirmDialog(this, "Ok to delete button " + button.getText());
        if (ok == JOptionPane.OK_OPTION) {
            ScriptManager sm = getScriptManager();
            // The button disappears only when the manager reports that the delete succeeded.
            if (sm.deleteScript(button.getScriptIdentifier())) {
                buttonPanel.remove(button);
                buttonPanel.revalidate();
                invalidate();
                validate();
                repaint();
            }
        } else {
            buttonPanel.repaint();
        }
    }

    protected abstract void editScript();

    private void closeFrame() {
        setVisible(false);
    }

    @Override
    public void setVisible(boolean b) {
        // The buttons are rebuilt before the frame appears. The listener is removed on hide, so a
        // hidden frame does not rebuild on config changes.
        if (b) {
            updateScriptButtons();
            getScriptManager().addConfigChangeListener(this);
        } else {
            getScriptManager().removeConfigChangeListener(this);
        }
        super.setVisible(b);
    }

    /**
     * Rebuilds the script buttons. Called when the frame is shown and when
     * scripts change.
     */
    public void updateScriptButtons() {
        // Both return paths below restore the default cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        buttonPanel.removeAll();
        buttonPanel.revalidate();
        String s = getScriptableName();
        // For example, name "X" and group "G" give the title "X G Scripts ".
        setTitle(s + (_groupName != null ? " " + _groupName : "") + " Scripts ");
        Vector v = getScriptManager().getScriptIdsForMode(s);
        int size = 0;
        // The assignment inside the test keeps the count for the loop; an empty or null list
        // leaves an empty panel.
        if (v == null || (size = v.size()) < 1) {
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        int row = 0;
        int col = 0;
        Insets insets = RmaInsets.insets(5, 5, 0, 0);
        for (int i = 0; i < size; i++) {
            if (v.elementAt(i) == null) {
                continue;
            }
            ScriptIdentifier sid = (ScriptIdentifier) v.elementAt(i);

            // Scripts not meant for the selector are skipped. With a non-empty group, only scripts
            // whose group equals it are kept. With a null or empty group, only scripts with no
            // group are kept, so a script in group "A" is left out.
            if (!sid.isDisplayedInSelector()
                    || (!(_groupName == null || _groupName.isEmpty())
                    ? !_groupName.equals(sid.getGroupName()) : sid.getGroupName() != null)) {
                continue;
            }
            ScriptJButton button = new ScriptJButton(sid);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = col;
            gbc.gridy = GridBagConstraints.RELATIVE;
            // row counts the buttons in the current column. The column itself comes from gridx,
            // and gridy is left relative.
            row++;
            gbc.insets = insets;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weighty = 1.0;
            if (i == size - 1) {
                gbc.weighty = 1.0;
            }
            buttonPanel.add(button, gbc);

            // Clicking runs the script; right-clicking shows the popup menu.
            button.addActionListener(_buttonAl);
            button.addMouseListener(_buttonMl);
            // With 10 per column, the tenth button sets row to 10, so the eleventh starts column 1
            // at row 0.
            if (row >= _maxButtonsPerColumn) {
                col++;
                row = 0;
            }
        }
        buttonPanel.revalidate();
        setCursor(Cursor.getDefaultCursor());
        invalidate();
        validate();
        repaint();
    }

    protected abstract String getScriptableName();

    protected abstract ScriptManager getScriptManager();

    /**
     * Returns group name associated with this panel. If the value is
     * {@code null} no group name is associated with this particular panel.
     *
     * @return Group name associated with this panel.
     */
    protected String getGroupName() {
        return _groupName;
    }

    @Override
    public void configFileChanged(ConfigFileChangeEvent event) {
        // Only change type 1 rebuilds the buttons; every other type is ignored.
        if (event.getChangeType() == 1) {
            updateScriptButtons();
        }
    }

    /**
     * Method used to show script info such as modulePath, description, etc.
     */
    protected void scriptInfo() {

        // The target is the right-clicked button, held as the default button. The details go to
        // standard output, not to a dialog.
        ScriptJButton button = (ScriptJButton) getRootPane().getDefaultButton();
        if (button == null) {
            return;
        }
        ScriptIdentifier sid = button.getScriptIdentifier();
        if (sid == null) {
            return;
        }
        System.out.println("Info for button for " + sid.getUserDisplayedName());
        System.out.println("\tname=" + sid.getName());
        System.out.println("\tDescription=" + sid.getDescription());
        System.out.println("\tscriptID=" + sid.getScriptId());
        System.out.println("\tfileName=" + sid.getFileName());
        System.out.println("\tfileName overridden=" + sid.getFileNameOverridden());
        System.out.println("\tmodulePath=" + sid.getModulePath());
    }

    /**
     * Schedules a script job; this base implementation only repaints the
     * frame.
     */
    public void scheduleJob(boolean fromButton) {
        // fromButton is true when the call comes from the popup, where the default button holds
        // the right-clicked script, and false when it comes from the menu bar.
        if (fromButton) {
            JButton button = getRootPane().getDefaultButton();
            if (button != null) {
                ScriptJButton sb = (ScriptJButton) button;

                sb.getScriptIdentifier();
            }
        }
        repaint();

    }

    /**
     * Shows the status of scheduled scripts; this base implementation only
     * repaints the frame.
     */
    public void jobStatus() {
        repaint();
    }

    protected abstract boolean isNetworked();

    @Override
    public void scriptEventPerformed(ScriptEvent se) {
        // Every script event rebuilds the whole panel, whichever script it names.
        se.getScriptIdentifier();
        updateScriptButtons();
    }

    /**
     * Called on right-click, together with setting the default button.
     */
    public void setActiveButton(JButton button) {
        _activeButton = button;
    }

    public JButton getActiveButton() {
        return _activeButton;
    }
}
