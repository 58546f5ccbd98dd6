package hec.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import rma.swing.RmaJDialog;

/**
 * A window that shows a text file: the file's path above a read-only text area, with a Format
 * menu for the font size and line wrap. Subclasses fill the text.
 */
@SuppressWarnings("serial")
public abstract class AbstractRmiTextFileReaderJDialog extends RmaJDialog {
    protected JTextArea jTA_text = new JTextArea(30, 80);
    protected JTextField jTxtFileName = new JTextField();
    /** True when the text comes from a file. */
    protected boolean _readFile;

    protected AbstractRmiTextFileReaderJDialog(JFrame owner, boolean modal) {
        super(owner, modal);
        jTA_text.setEditable(false);
        jTxtFileName.setEditable(false);
        getContentPane().add(jTxtFileName, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTA_text), BorderLayout.CENTER);
        pack();
    }

    /** @param httpText ignored: the text is always shown as plain text */
    public void setHTTPText(boolean httpText) {
    }

    /** Adds the Format menu: larger and smaller font, and line wrap. */
    public void buildFormatMenu() {
        JMenuBar bar = getJMenuBar();
        if (bar == null) {
            bar = new JMenuBar();
            setJMenuBar(bar);
        }
        JMenu format = new JMenu("Format");
        JMenuItem larger = new JMenuItem("Larger Font");
        larger.addActionListener(e -> changeFontSize(2));
        JMenuItem smaller = new JMenuItem("Smaller Font");
        smaller.addActionListener(e -> changeFontSize(-2));
        JCheckBoxMenuItem wrap = new JCheckBoxMenuItem("Wrap Lines");
        wrap.addActionListener(e -> jTA_text.setLineWrap(wrap.isSelected()));
        format.add(larger);
        format.add(smaller);
        format.add(wrap);
        bar.add(format);
    }

    private void changeFontSize(int step) {
        Font f = jTA_text.getFont();
        jTA_text.setFont(f.deriveFont((float) Math.max(6, f.getSize() + step)));
    }

    /** @param closable false: the close box only hides the window */
    public void setSystemClosable(boolean closable) {
        setDefaultCloseOperation(closable ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.HIDE_ON_CLOSE);
    }

    /** @return Frame.NORMAL: a dialog is never iconified */
    public int getState() {
        return Frame.NORMAL;
    }

    /** Brings the window to the front when state is Frame.NORMAL. */
    public void setState(int state) {
        if (state == Frame.NORMAL) {
            toFront();
        }
    }
}
