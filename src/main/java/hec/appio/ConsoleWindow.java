/*
 * Shows console output in a non-modal dialog. The print, error, warning and status methods all
 * append text to the text area, while readFile replaces its whole contents with the log file given
 * to setLogFile. Appends that arrive from other threads are queued onto the event dispatch thread,
 * because Swing documents must be changed there. Hiding the dialog empties the text area, so
 * earlier output only returns when readFile is called again before showing; showing moves the
 * caret to the top.
 */
package hec.appio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import rma.util.RMAIO;

@SuppressWarnings("serial")
public class ConsoleWindow extends hec.gui.AbstractRmiTextFileReaderJDialog implements hec.model.UserInterface
{
	private File _logFile;
	
	public ConsoleWindow()
	{
		super((javax.swing.JFrame)null,false);
		setTitle("Console Output");
		_readFile = true;
		setHTTPText(false);
		buildFormatMenu();
		setSystemClosable(false);
	}

	public void printMessage(final String msg)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			try {
				// Inserting at the current length always appends to the end of the text.
				Document doc = this.jTA_text.getDocument();
				int len = doc.getLength();
				doc.insertString(len,msg,null);
			} catch (javax.swing.text.BadLocationException ble) {
				System.out.println(ble);
			}
		}
		else
		{
			SwingUtilities.invokeLater(new java.lang.Runnable() 
			{
				public void run() 
				{
					try {
						Document doc = ConsoleWindow.this.jTA_text.getDocument();
						int len = doc.getLength();
						doc.insertString(len,msg,null);
					} catch (javax.swing.text.BadLocationException ble) {
						System.out.println(ble);
					}
				}
			});
		}
	}

	public boolean isCanceled()
	{
		return false;
	}
	
	public void computeComplete()
	{
	}
	
	public void setProgress(int i)
	{
	}
	
	public void printErrorMessage(String msg)
	{
		printMessage(msg);
	}
	public void printWarningMessage(String msg)
	{
		printMessage(msg);
	}
	public void printStatus(String status)
	{
		printMessage(status);
	}


	public void setToolTipText(String text)
	{
		jTA_text.setToolTipText(text);
		this.jTxtFileName.setText(RMAIO.getParam(text,"="));
	}
	
	public void readFile()
	{
		if (_logFile == null)
		{
			return;
		}
		// The caret offset is saved before the text is replaced and restored only if it lies
		// strictly between 0 and the new text length; for example, a saved 50 is dropped if only
		// 30 characters are read.
		int pos = jTA_text.getCaretPosition();
		jTA_text.setText("");
		BufferedReader reader;
		try {
			// If the log file is missing, the text area is left empty and the method returns.
			reader = new BufferedReader(new FileReader(_logFile));
		} catch (FileNotFoundException e1) {
			System.out.println("readFile: FileNotFoundException "+e1);
			e1.printStackTrace();
			return;
		}
		try {
			jTA_text.read(reader,_logFile.getAbsolutePath());
		} catch (IOException e) {
			System.out.println("readFile: IOException "+e);
		}
		try {
			reader.close();
		} catch (IOException e) {
		}
		if (pos > 0 && pos < jTA_text.getText().length())
		{
			try {
				jTA_text.setCaretPosition(pos);
			} catch (Exception e) {
				System.out.println("readFile:failed to set caret position to "+pos+" Error:"+e);
			}
		}
	}
	
	public void setLogFile (File logfile)
	{
		_logFile = logfile;
	}

	protected hec.lang.Identifier getFileIdentifier(hec.lang.Identifier id)
	{
		hec.lang.Identifier newId = new hec.lang.Identifier(id);
		newId.setFile(new hec.io.SimpleHecFileImpl(id.getPath()));
		return newId;
	}
	
	protected boolean fileExists(String prevFilePath)
	{
		return Files.exists(Paths.get(prevFilePath));
	}
	
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if (b)
		{
			
			Document doc = jTA_text.getDocument();
			doc.getLength();
			// The focus request and caret move are queued so they run after the dialog has been
			// shown.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					jTA_text.requestFocus();
					jTA_text.setCaretPosition(0);
				}
			});
		}
		else
		{
			jTA_text.setText("");
		}
	}
}
