package rma.swing.logging;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
* A log handler that shows log records on a Swing component.
*
 */
public final class DialogLogHandler extends Handler {
  /**
   * Shared instance; the public constructor still allows separate handlers, each with its own
   * window and filters.
   */
  private static final DialogLogHandler INSTANCE = new DialogLogHandler(); 
  private static final Logger ROOT_LOGGER = Logger.getLogger("");
  
  /**
   * Second threshold: records at or above the handler level are added to the window, but only
   * those at or above this level make a hidden window visible.
   */
  private Level _showDialogLevel;  
  // indicates a modal dialog or a frame.
  private boolean _isModal = false; 
  private boolean _isFrame = false; 
    
  private ILogRecordDisplay _logRecordPanel;
  private Window _logRecordWindow; // will be a JDialog or JFrame based on _isFrame
  private Window _parentWindow; // owner, location reference and icon source
  
  private Set<String> _ignoredSourceClassPrefixes = new HashSet<>();
  private Set<String> _ignoredLoggerNamePrefixes = new HashSet<>();
    
  private LogRecordMenuBar _logRecordMenuBar; 
  
  /**
   * Null disables raising the window on severe records.
   */
  private Level _bringToFrontLevel = null;
  
  private LogRecordDisplayProvider _displayProvider = new DefaultLogRecordDisplayProvider();
  
  private String _title = "";

  public DialogLogHandler() {
    init();
  }

  public void setLogDisplayProvider(LogRecordDisplayProvider provider) {
    _displayProvider = provider;
  }


  private void init() {    
    setLevel(Level.INFO); // default level
    _showDialogLevel = Level.INFO; // default level
  }

  public static DialogLogHandler getInstance() {
    return INSTANCE;
  }  

  public void attachToRootLogger() {
    ROOT_LOGGER.addHandler(this);
  }
    
  public void setParentWindow(Window parentWindow) {
    _parentWindow = parentWindow;
  }
    
  /**
   * Call on the EDT; the next shown record builds a fresh window and an empty display, so earlier
   * records are lost.
   */
  public void disposeWindow() {
    if (_logRecordWindow != null) {
      _logRecordWindow.setVisible(false);
      _logRecordWindow.dispose();
      _logRecordWindow = null;
      _logRecordPanel = null;
      _logRecordMenuBar = null;
    }
  }
  
  /**
   * Runs on the EDT only. Modality, frame mode, title and parent are read here, so changing them
   * after the first build has no effect until disposeWindow() is called.
   */
  private void buildWindow() {
    // create the window only once
    if (_logRecordWindow != null) {
      return;
    }
    
    // A provider set after the window exists is not used until the window is disposed and rebuilt.
    _logRecordPanel = _displayProvider.getRecordDisplayPanelInstance();
    _logRecordPanel.clearAllLogRecords();
    _logRecordMenuBar = new LogRecordMenuBar(_logRecordPanel);
    _logRecordMenuBar.buildMenu();
    
    if (_isFrame) {
      _logRecordWindow = new JFrame(_title);
      ((JFrame) _logRecordWindow).setJMenuBar(_logRecordMenuBar);
        
      if (_parentWindow != null) {
        List<Image> iconImages = _parentWindow.getIconImages();
        if(!iconImages.isEmpty()) {
          _logRecordWindow.setIconImage(iconImages.get(0));
        }
      }
    } else { // else dialog!
      if (_parentWindow != null) {
        _logRecordWindow = new JDialog(_parentWindow, _title);
      } else {
        _logRecordWindow = new JDialog();
        // the parameterless constructor takes no title
        ((JDialog) _logRecordWindow).setTitle(_title); 
      }
        
      ((JDialog) _logRecordWindow).setModal(_isModal);
      ((JDialog) _logRecordWindow).setJMenuBar(_logRecordMenuBar);
    }
    _logRecordWindow.setLayout(new BorderLayout());
    if (_isFrame) {
      ((JFrame) _logRecordWindow).getContentPane().add(_logRecordPanel.getComponent(), BorderLayout.CENTER);
    } else {
      ((JDialog) _logRecordWindow).getContentPane().add(_logRecordPanel.getComponent(), BorderLayout.CENTER);
    }
    _logRecordWindow.pack();
    // A null parent centers the window on the screen.
    _logRecordWindow.setLocationRelativeTo(_parentWindow);
  }
  
  public void bringLogWindowToFront() {
    // null check is necessary when application wants to show it
    // but no logrecord has been passed yet.
    if (_logRecordWindow != null) {
      _logRecordWindow.toFront();
    }
  }
    
  public void showErrorLogWindow() {
    showErrorLogWindow(null);
  }
    
  public void showErrorLogWindow(LogRecord logRecord) {        
    // use EventQueue.invokeLater() so that publishing threads do not block and wait!
    // also window creation with buildWindow() must happen on EDT!!
    EventQueue.invokeLater(() ->
    {
      showErrorLogOnEdt(logRecord);
    });        
  }
    
  /**
   * Records are added even while the window stays hidden, so a later showErrorLogWindow() reveals
   * them all. A null record always makes the window visible.
   */
  private void showErrorLogOnEdt(LogRecord logRecord) {
    if (_logRecordWindow == null) {
      buildWindow();
    }
    if(logRecord != null) {
      _logRecordPanel.addLogRecord(logRecord);
    }
    // only display if records meet the dialog criteria
    if (!_logRecordWindow.isVisible() && (logRecord == null || accept(logRecord, _showDialogLevel))) {              
      _logRecordWindow.setVisible(true);
    }
      
    if(logRecord != null && logRecord.getLevel() != null && _bringToFrontLevel != null) {
      if(logRecord.getLevel().intValue() >= _bringToFrontLevel.intValue()) {
        // restore an iconified frame and bring the window to the front
        EventQueue.invokeLater(() -> {
          // Only frames can be iconified; dialogs have no state to restore.
          if(_logRecordWindow instanceof JFrame) {
            ((JFrame) _logRecordWindow).setState(Frame.NORMAL);
          }
          _logRecordWindow.toFront();
        });
      }
    }
  }
    
  public void setErrorLevelThatForcesDialogToFront(Level level) {
    _bringToFrontLevel = level;
  }
  

  /**
   * The level check and the prefix sets are read on the calling thread, so adding prefixes while
   * logging is running is not synchronized.
   */
  @Override
  public void publish(LogRecord record) {
    // publish may be called concurrently; the record is handed to the EDT,
    // so all window related work happens there.
    if (accept(record, getLevel())) {
      showErrorLogWindow(record);
    }
  }
  
  /**
   * Assumes the record has a non-null level and levelFilter is non-null; either null throws a
   * NullPointerException. Records with no logger name, including the root logger's empty name, are
   * always rejected.
   */
  private boolean accept(LogRecord record, Level levelFilter) {
    boolean acceptLevel = false;
    // default: accept anything not filtered
    boolean acceptSource = true;
    
    Level level = record.getLevel();
    if (level.intValue() >= levelFilter.intValue()) {
      acceptLevel = true;
    }
    
    String loggerName = record.getLoggerName();
    String sourceClass = record.getSourceClassName();    
    if (loggerName == null || loggerName.isEmpty() || ignoreLoggerName(loggerName) || ignoreSourceClass(sourceClass)) {
      acceptSource = false;
    }
    
    return acceptLevel && acceptSource;
  }
 
  public Level getShowDialogLevel() {
    return _showDialogLevel;
  }
  
  public void setShowDialogLevel(Level level) {
    _showDialogLevel = level;
  }
    
  public void addIgnoredLoggerName(String loggerNamePrefix) {
    _ignoredLoggerNamePrefixes.add(loggerNamePrefix);
  }
  
  private boolean ignoreLoggerName(String loggerName) {
    // An empty prefix matches every name and drops all records.
    for (String loggerNamePrefix : _ignoredLoggerNamePrefixes) {
      if (loggerName.startsWith(loggerNamePrefix)) {
        return true;
      }
    }
    return false;
  }

  public void addIgnoredSourceClass(String stringPrefix) {
    _ignoredSourceClassPrefixes.add(stringPrefix);
  }
    
  private boolean ignoreSourceClass(String sourceClass) {
    // the source class of a record may be unknown
    if (sourceClass == null) {
      return false;
    }
    for (String ignorePrefix : _ignoredSourceClassPrefixes) {
      if (sourceClass.startsWith(ignorePrefix)) {
        return true;
      }
    }
    return false;
  }


  @Override
  public void flush() {}

  @Override
  public void close() {}
    
  public boolean isModal() {
    return _isModal;
  }
  
  /**
  * Possibility to set the dialog to be non-modal.
  * 
  * However, the log message handling will never block when dealing
  * with log records! So the publishing threads will continue.
  * 
  * The processing of log records is serialized on the EDT, because
  * the showErrorLogWindow is always posted via event queue.
  * 
  * @param isModal 
  */
  public void setModal(boolean isModal) {
    _isModal = isModal;
  }

  public boolean isFrame() {
    return _isFrame;
  }
  
  /**
  * show the log window as a frame and not as a dialog.
  * @param isFrame 
  */
  public void setFrame(boolean isFrame) {
    _isFrame = isFrame;
  }
  
  public void setTitle(String title) {
    this._title = title;
  }
  
  public String getTitle() {
    return _title;
  }
  
  /**
   * Set only on the EDT, so callers on other threads may see a stale value.
   */
  public ILogRecordDisplay getLogRecordDisplay() {
    return _logRecordPanel;   // null until the window has been built
  }
  
  
  private class DefaultLogRecordDisplayProvider implements LogRecordDisplayProvider {
    @Override
    public ILogRecordDisplay getRecordDisplayPanelInstance() {
      return new LogRecordDisplayPanel();
    }    
  }
  
  public interface LogRecordDisplayProvider {
    public ILogRecordDisplay getRecordDisplayPanelInstance();
  }

}
