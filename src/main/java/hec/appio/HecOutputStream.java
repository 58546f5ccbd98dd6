package hec.appio;

import hec.model.UserInterface;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An output stream that sends output both to a file and to the standard output file descriptor.
 * 
 * <br>If the System property LogFile.UseTimeStamp is set to true,
 * time stamps are inserted into the log file.
 * The timestamp is in seconds since the epoch, with millisecond precision.
 * It is inserted before each block of output except a lone CR LF line terminator.
 */
public class HecOutputStream extends java.io.OutputStream
{
	FileOutputStream _file = null;
	FileOutputStream _sysOut = null;
	UserInterface _ui = null;
	private boolean _timeStamp;
	
	/**
	 * Writing to FileDescriptor.out keeps the real standard output even after System.out is
	 * redirected to this stream.
	 */
	private HecOutputStream()
		throws java.io.IOException
	{
		try   
		{
	    	_sysOut = new FileOutputStream(FileDescriptor.out);
	    }
	    catch(java.rmi.RMISecurityException se)
	    {
			System.out.println("Caught RMISecurityException se "+se);
	    }
		// Reads the system property as a boolean; it is true only when set to "true", ignoring
		// case.
		_timeStamp = Boolean.getBoolean("LogFile.UseTimeStamp");
	}

	/**
	 * creates log file for output .
	 */
	public HecOutputStream( String name ) 
		throws java.io.IOException
	{
		this();
		_file = new FileOutputStream(name);
		_timeStamp = Boolean.getBoolean("LogFile.UseTimeStamp");
	}
	public HecOutputStream( String name, boolean append ) 
		throws java.io.IOException
	{
		this();
		_file = new FileOutputStream(name,append);
		_timeStamp = Boolean.getBoolean("LogFile.UseTimeStamp");
	}
	public HecOutputStream( java.io.File file ) 
		throws java.io.IOException
	{
		this();
		_file = new FileOutputStream(file);
		_timeStamp = Boolean.getBoolean("LogFile.UseTimeStamp");
	}
	public HecOutputStream( java.io.File file, boolean append ) 
		throws java.io.IOException
	{
		this();
		_file = new FileOutputStream(file,append);
		_timeStamp = Boolean.getBoolean("LogFile.UseTimeStamp");
	}

	/**
	 * Also closes the process standard output descriptor; nothing printed to stdout appears
	 * afterward.
	 */
	public void close( ) 
		throws java.io.IOException
	{
		if (_file != null)
		{
			_file.close();
		}
		_sysOut.close();
	}

	public void setFileName(String logFileName)
	{
		if (_file != null)
		{
			try {
				_file.close();
			} catch (java.io.IOException e) {
			}
		}
		try {
			_file = new FileOutputStream(logFileName);
		} catch (java.io.IOException ioe) {
			System.out.println("HecOutputStream.setFileName: "+
					"IOException creating new FileOutputStream(" + 
					logFileName + ")");
			// Without a file, output still goes to stdout and the window until a name is set
			// that opens.
			_file = null;
		}
	}
	
	public void setUserInterface(UserInterface ui)
	{
		_ui = ui;
	}

	/**
	 * Timestamps go only to the file here, not to stdout, unlike the offset variant.
	 */
	public void write(byte [] b) throws java.io.IOException
	{
		if (_file != null)
		{
			if (_timeStamp)
			{
				_file.write(makeTimestamp().getBytes());
			}
			_file.write(b);
			_file.flush();
		}
        if (_ui != null)
        {
        	_ui.printMessage(new String(b));
        }
        try {
			// Failures writing to stdout are ignored so the log file and window still receive
			// output.
			_sysOut.write(b);
        	_sysOut.flush();
        } catch (IOException e) {
        }
	}

	public void write(byte [] b, int off, int len) throws java.io.IOException
	{
        byte[] ts = null;
		if (_timeStamp)
		{
			ts = makeTimestamp().getBytes();
		}
        // no time stamp before a lone CR LF line terminator
        if (_file != null)
        {
        	if (ts != null && !((len == 2) && b[off] == '\r' && b[off+1] == '\n'))
        	{
        		_file.write(ts);
        	}
        	_file.write(b,off,len);
        	_file.flush();
        }
        if (_ui != null)
        {
        	_ui.printMessage(new String(b,off,len));
        }
        try {
        	if (ts != null && !(len == 2 && b[off] == '\r' && b[off+1] == '\n'))
        	{
        		_sysOut.write(ts);
        	}
        	_sysOut.write(b,off,len);
        	_sysOut.flush();
        } catch (IOException e) {
        }
	}

	/**
	 * Single bytes are never timestamped; a multibyte character split across calls shows as
	 * separate chars in the window.
	 */
	public void write(int b) throws java.io.IOException
	{
		if (_file != null)
		{
			_file.write(b);
			_file.flush();
		}
        if (_ui != null)
        {
        	_ui.printMessage(String.valueOf((char) b));
        }
        try {
        	_sysOut.write(b);
        	_sysOut.flush();
        } catch (IOException e) {
        }
	}
	
	static public String makeTimestamp()
	{
		long millis = System.currentTimeMillis();
		// Seconds with three decimals, e.g. 1700000000123 ms gives "1700000000.123:".
		return String.format("%-3.3f:",millis/1000.);
	}
}
