/*
 * Shows the path named by the java.util.logging.config.file system property in a read-only field,
 * beside a button that makes the JDK LogManager reread its configuration. The path is resolved
 * once, in the constructor; if it does not name an existing regular file, the field and button are
 * disabled. A failed reread is logged as a warning and also shown in an error dialog owned by this
 * panel.
 */
package rma.swing.logging;

import com.google.common.flogger.FluentLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.swing.JOptionPane;

import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

/**
* A simple panel showing the java.util.logging File configuration property for
* the Java LogManager and allowing a reload of the logging properties file.
*
 */
public final class LogManagerReloadPanel extends RmaJPanel 
{
  static final String LOGGING_FILE_PROPERTY = "java.util.logging.config.file";

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();  
  
  private final RmaJLabel _descriptionLabel = new RmaJLabel("Logging Properties File:");
  private final RmaJTextField _loggingPropertiesFile = new RmaJTextField();
  private final RmaJButton _reloadButton = new RmaJButton("Reload");

  /**
   * Creates new LogManagerReloadPanel
   */
  public LogManagerReloadPanel() 
  {
    super(new BorderLayout());
    initComponents();

    addListeners();
  }

  private void addListeners()
  {
    _reloadButton.addActionListener(e -> reload());
  }

  private void reload()
  {
    try 
    {
      // The no-argument readConfiguration finds the file from the system property on its own, so
      // the text field only reports the path and is never passed in.
      LogManager.getLogManager().readConfiguration();
      LOGGER.atInfo().log("Logging properties file %s loaded ", _loggingPropertiesFile.getText());
    } 
    catch (IOException e) 
    {
      String message = String.format("Could not reload logging properties file: %n%s%nError was %s", 
                                      _loggingPropertiesFile.getText(), e.getMessage());
      LOGGER.at(Level.WARNING).withCause(e).log(message);
      JOptionPane.showMessageDialog(this, message, "Logging Properties Reload", JOptionPane.ERROR_MESSAGE);
    }
  } 
  
  private void initComponents() 
  {
    // Replaces the layout passed to the superclass constructor, adding 5-pixel gaps between label,
    // field and button.
    setLayout(new BorderLayout(5, 5));

    add(_descriptionLabel, BorderLayout.WEST);
    add(_loggingPropertiesFile, BorderLayout.CENTER);
    add(_reloadButton, BorderLayout.EAST);

    // Fixes the preferred width at 350 pixels while keeping the field's own preferred height.
    _loggingPropertiesFile.setPreferredSize(
        new Dimension(350, _loggingPropertiesFile.getPreferredSize().height));
    
    // An unset property yields the empty string, which Paths.get resolves to the working
    // directory; that is a directory, so the check below disables the controls.
    String property = System.getProperty(LOGGING_FILE_PROPERTY, "");
    Path path = Paths.get(property).normalize().toAbsolutePath();
    _loggingPropertiesFile.setText(path.toString());
    // move the caret to the end so long paths show their end.
    _loggingPropertiesFile.setCaretPosition(_loggingPropertiesFile.getDocument().getLength());
    
    if(!Files.exists(path) || Files.isDirectory(path)) 
    {
      _loggingPropertiesFile.setEnabled(false);      
      String tooltip = String.format("Could not find logging properties file. Check system property configuration for: %s",
          LOGGING_FILE_PROPERTY);      
      _loggingPropertiesFile.setToolTipText(tooltip);
      _reloadButton.setEnabled(false);      
    }
    
    // The field stays read-only even when enabled; the path can only come from the system
    // property.
    _loggingPropertiesFile.setEditable(false);
  }
}
