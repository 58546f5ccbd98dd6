package hec.appio;

import hec.appInterface.AppDaddy;

import java.awt.EventQueue;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Creates a console window to which output to System.out and System.err will be redirected.
 * <br>
 * Set property LOGFILE to name of file for log.<br>
 * Use the static method Console console = Console.getConsole() to create the Console object<br>
 * Use console.setLogFile(String filename) to set the name of the log file to something other than the value of the property LOGFILE.<br>
 * Use console.hasConsoleWindow() to determine whether a console window has been created.<br>
 * Use console.showConsole() to display the window or bring it back (if it was hidden or minimized).
 */
public class Console
{
	protected ConsoleWindow _console;
	private HecOutputStream _output;
	
	public boolean hasConsoleWindow()
	{
		return _console != null;
	}
	
	public ConsoleWindow getConsoleWindow()
	{
		return _console;
	}
	
	/**
	 * If the console window has been created, it is made visible.<br>
	 * If it has been iconified then it is de-iconified.
	 */
	public void showConsole()
	{
		if(_console != null)
		{
			if(_console.getState() == JFrame.ICONIFIED)
			{
				_console.setState(JFrame.NORMAL);
			}
			else
			{
				_console.setVisible(true);
			}
		}
		else
		{
			System.out.println("showConsole: no console created");
		}
	}
	
    /**
     * Returns null unless the LOGFILE property is set, so callers must check before use.
     */
    public static Console getConsole()
    {
		String logFile = System.getProperty("LOGFILE");
        if (logFile != null)
        {
			Console c = new Console();
			c.setLogFile(logFile);
			return c;
		}
		return null;
	}
	
	public void setLogFile(final String logFileName)
	{
		String ls_logFileName = logFileName;
		// Only the first occurrence of CWMS_HOME is replaced, and only when that property is
		// defined; otherwise the name is used literally.
		if(ls_logFileName.indexOf("CWMS_HOME") > -1)
		{
			String cwms_home = System.getProperty("CWMS_HOME", null);
			if(cwms_home != null)
			{
				int i = ls_logFileName.indexOf("CWMS_HOME");
				ls_logFileName = ls_logFileName.substring(0, i)
							   + cwms_home
							   + ls_logFileName.substring(i + 9);
			}
		}
		System.out.println("setLogFile: set to " + ls_logFileName);
		File logFile = new File(ls_logFileName);
		// Keeps one previous log as name.bak; an older .bak is deleted first so the rename can
		// succeed.
		if (logFile.exists())
		{
			File logFileBak = new File(ls_logFileName+".bak");
			if (logFileBak.exists())
			{
				logFileBak.delete();
			}
			logFile.renameTo(logFileBak);
		}
		File parent = logFile.getParentFile();
		if (parent != null)
		{
			if (!parent.exists() && !parent.mkdirs())
			{
				System.out.println("setLogFile:failed to mkdir "+parent.getAbsolutePath());
			}
		}
		try {
			_output = new HecOutputStream(logFile);
			// The window reads the whole file when shown and receives live output only while
			// visible, so hidden windows cost nothing per write.
			_console = new ConsoleWindow()  
			{
				public void setVisible(boolean b)
				{
					if (b)
					{
						readFile();
						_output.setUserInterface(_console);
					}
					else
					{
						_output.setUserInterface(null);
					}
					super.setVisible(b);
				}
			}; 
			_console.setToolTipText("LogFile="+logFile.getAbsolutePath()); 
			_console.setLogFile(logFile);
			// Autoflush is on so each println reaches the file, the window and the real stdout at
			// once.
			PrintStream out = new PrintStream(_output,true);
			System.setOut(out);
			System.setErr(out);
		} catch (Exception e) {
			System.out.println("setLogFile:Error setting output streams "+e);
			e.printStackTrace(System.out);

			// The dialog is posted to the event thread and shown only if the main frame is
			// visible; the exception is reported to the still-original stdout.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					if(AppDaddy.getFrame() != null)
					{
						if(AppDaddy.getFrame().isVisible())
						{
							JOptionPane.showMessageDialog(null, "Failed to set output streams " + e);
						}			
					} 
				}
			});
		}
	}
}
