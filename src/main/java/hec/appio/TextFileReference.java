package hec.appio;

import hec.io.HecFile;
import hec.lang.Identifier;

import java.io.IOException;

/**
 * Reference to a text file, holding its file name and text contents.
 */
public final class TextFileReference implements hec.io.AsciiSerializable
{
	/**
	 * Callback interface used to resolve the file name when it has not been set
	 */
	public interface FilenameProvider
	{
		/**
		 * Expected to call setFilename on this reference; if it does not, getFilename still
		 * returns null.
		 */
		void provide();
	}
	
	private String _filename = null;
	private String _value = null;

	// not serialized
	private transient FilenameProvider _fp = null;
	
	public TextFileReference()
	{
	}

	public TextFileReference(FilenameProvider provider)
	{
		_fp = provider;
	}
	
	public String getValue()
	{
		return _value;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	public String getFilename()
	{		
		// The provider is consulted on every call while the name is still null.
		if (_filename == null && _fp != null)
		{
			_fp.provide();
		}
		return _filename;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	/**
	 * Reflection hooks for the ascii serializer; access failure is reported by the return value,
	 * not thrown.
	 */
	public boolean setFieldObject(java.lang.reflect.Field fld, Object fobj)
	{
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}
	
	public Object getFieldObject(java.lang.reflect.Field fld) 
	{
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public static String getValue(TextFileReference ref, String defaultVal)
	{
		String retval = null;
		if (ref != null)
		{
			retval = ref.getValue();
		}
		if (retval == null)
		{
			retval = defaultVal;
		}
		return retval;
	}

	/**
	 * Sets value of passed object, returns null if object was not null and was set
	 * otherwise returns newValue
	 */
	public static String setValue(TextFileReference ref, String newValue)
	{
		String retval = null;
		if (ref != null)
		{
			ref.setValue(newValue);
		}
		else
		{
			retval = newValue;
		}
		return retval;
	}

	/**
	 * Writes the value of this object to the file associated with the given Identifier.
	 *
	 * @param remoteId the Identifier containing the remote path.
	 */
	public boolean writeValue(Identifier remoteId) throws IOException
	{
		boolean worked = false;
		if (remoteId != null)
		{
			HecFile hecFile = null;
			try
			{
				hecFile = remoteId.getFile();
				String stringContents = this.getValue();				
				// A null or empty value still opens the writer, so the file ends up empty.
				try (java.io.BufferedWriter bufferedWriter = hecFile.getBufferedWriter())
				{
					if (stringContents != null && !stringContents.isEmpty())
					{
						bufferedWriter.write(stringContents);
					}
				}
				// Reached only when no exception was thrown; a null identifier returns false
				// without touching any file.
				worked = true;
			}
			finally
			{
				if (hecFile != null)
				{
					// The file is closed even when writing fails; the exception still propagates.
					hecFile.close();
				}
			}
		}
		return worked;
	}

	/**
	 * Reads the text from the file associated with the given Identifier and sets it
	 * as the value of this object.
	 *
	 * @param remoteId the Identifier containing the remote path.
	 */
	public boolean readValue(Identifier remoteId) throws IOException
	{
		boolean worked = false;
		if (remoteId != null)
		{
			HecFile hecFile = null;
			try
			{
				hecFile = remoteId.getFile();
				StringBuilder buf = new StringBuilder();
				try (java.io.BufferedReader br = hecFile.getBufferedReader())
				{
					String line;
					while ((line = br.readLine()) != null)
					{
						// Every line, including the last, ends with "\n", and original line
						// terminators such as CR LF become plain LF.
						buf.append(line);
						buf.append("\n");
					}
				}
				setValue(buf.toString());
				worked = true;
			}
			finally
			{
				if (hecFile != null)
				{
					hecFile.close();
				}
			}
		}
		return worked;
	}
}
