package hec.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import hec.io.HecFile;
import hec.lang.Identifier;
import rma.swing.RmaJDialog;

/**
 * A window that shows a text file: the file's path above a read-only text area, with a Format
 * menu for the font size and line wrap. Subclasses say how an identifier's file is reached.
 */
@SuppressWarnings("serial")
public abstract class AbstractRmiTextFileReaderJDialog extends RmaJDialog {
    protected JTextArea jTA_text = new JTextArea(30, 80);
    protected JTextField jTxtFileName = new JTextField();
    /** True when the text comes from a file. */
    protected boolean _readFile;
    private boolean _httpText;

    protected AbstractRmiTextFileReaderJDialog(JFrame owner, boolean modal) {
        super(owner, modal);
        jTA_text.setEditable(false);
        jTxtFileName.setEditable(false);
        getContentPane().add(jTxtFileName, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTA_text), BorderLayout.CENTER);
        pack();
    }

    /** @return an identifier whose file can be read */
    protected abstract Identifier getFileIdentifier(Identifier id);

    protected abstract boolean fileExists(String filePath);

    /** @param httpText true when the text is read as http text rather than plain text */
    public void setHTTPText(boolean httpText) {
        _httpText = httpText;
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

    /** Reads the file named in the file name field into the text area. */
    public void readFile() {
        String path = jTxtFileName.getText();
        if (path == null || path.isEmpty() || !fileExists(path)) {
            return;
        }
        HecFile file = getFileIdentifier(new Identifier(path)).getFile();
        try (BufferedReader reader = file.getBufferedReader()) {
            jTA_text.read(reader, path);
        } catch (IOException e) {
            jTA_text.setText(e.toString());
        }
    }
}
