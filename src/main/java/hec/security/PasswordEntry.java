/*
 * Represents one user record of a pipe-delimited password file and converts it to and from a text
 * line. parseLine splits a line into fields and fills a new entry through its setters, and
 * writeLine and writeUserTypes write the fields back out with the same separators. The user type
 * list is a single Vector that the accessors hand out and change in place. Equality and hashing
 * use only the user name, so entries can serve as set members or map keys by name.
 */
package hec.security;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class PasswordEntry implements Serializable
{
	/**
	 * StringTokenizer treats each character of these strings as a delimiter and skips empty
	 * tokens, so "a||b" gives two tokens, not three.
	 */
	private final static String FIELD_SEP = "|";
	private final static String USERTYPE_SEP = ",";
	/**
	 * A leading "#" on the first field marks a commented-out entry, and a field equal to LOCKED
	 * marks a locked one.
	 */
	private final static String COMMENT = "#";
	private final static String LOCKED = "LOCKED";

	/**
	 * Set only by the constructor, and written back by writeLine as the leading "#".
	 */
	private boolean _commentedOut = false;
	private String _userName;
	private String _password;
	private Vector<String> _userTypeNames;
	private String _userFullName;
	private String _userDir;
	private String _createdBy;
	private String _dbUser;
	private String _dbPassword;
	/** The Common Access Cards Defence Department Identification Number */
	private long _edipi;
	/**
	 * Stays null until getPluginData first runs, and neither writeLine nor set touch it.
	 */
	private Map<Serializable,Serializable> _pluginData;

	/**
	 * Held only in memory, because writeLine does not write it.
	 */
	private int _loginFailureCnt = 0;
	private boolean _locked = false;

	public PasswordEntry(String userName, boolean commentedOut)
	{
		_userTypeNames = new Vector<String>();
		_userName = userName;
		_commentedOut = commentedOut;
	}
	
	/**
	 * Creates the map on first use and then always returns that same map, so callers add plugin
	 * data by changing the returned map.
	 */
	public Map<Serializable,Serializable> getPluginData()
	{
		if(_pluginData == null)
		{
			_pluginData = new HashMap<Serializable,Serializable>();
		}
		return _pluginData;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getDbUser()
	{
		return _dbUser;
	}

	public String getDbPassword()
	{
		return _dbPassword;
	}

	public void setUserName(String userName)
	{
		_userName = userName;
	}

	public void setDbUser(String dbUser)
	{
		_dbUser = dbUser;
	}

	public void setDbPassword(String dbPassword)
	{
		_dbPassword = dbPassword;
	}

	public String getPassword()
	{
		return _password;
	}

	public void setPassword(String newPassword)
	{
		_password = newPassword;
	}
	
	/**
	 * Returns the live Vector, so changes made through it change this entry.
	 */
	public Vector<String> getUserTypeNames()
	{
		return _userTypeNames;
	}

	/**
	 * Keeps the same Vector instance, so references already obtained from getUserTypeNames see the
	 * new contents. addAll skips the duplicate check in addUserType, so repeated names in
	 * userTypes are kept.
	 */
	public void setUserTypeNames(Vector<String> userTypes)
	{
		clearUserTypes();
		_userTypeNames.addAll(userTypes);
	}

	public void addUserType(String userTypeName)
	{
		// Null and empty names are ignored, and a name already present is not added a second time.
		if(userTypeName == null || userTypeName.length() < 1)
		{
			return;
		}
		if(!_userTypeNames.contains(userTypeName))
		{
			_userTypeNames.add(userTypeName);
		}
	}

	public void removeUserType(String userTypeName)
	{
		_userTypeNames.remove(userTypeName);
	}

	public void clearUserTypes()
	{
		_userTypeNames.clear();
	}

	public String getUserFullName()
	{
		return _userFullName;
	}

	public void setUserFullName(String fullName)
	{
		_userFullName = fullName;
	}

	public void setCreatedBy(String createdBy)
	{
		_createdBy = createdBy;
	}

	public String getCreatedBy()
	{
		return _createdBy;
	}

	public String getUserDir()
	{
		return _userDir;
	}

	public void setUserDir(String userDir)
	{
		_userDir = userDir;
	}

	public void incrementLoginFailureCnt()
	{
		_loginFailureCnt++;
	}

	public int getLoginFailureCnt()
	{
		return _loginFailureCnt;
	}

	public void resetLoginFailureCnt()
	{
		_loginFailureCnt = 0;
	}

	/**
	  * Returns true if the given Object is a PasswordEntry object
	  * with the same user name.
	  */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof PasswordEntry)
		{
			return equals((PasswordEntry) obj);
		}
		return false;
	}

	/**
	  * Returns true if the given entry has the same user name.
	  */
	public boolean equals(PasswordEntry that)
	{
		if (that == null)
		{
			return false;
		}
		if (that == this)
		{
			return true;
		}
		// Only the name is compared, so two entries with different passwords or types still count
		// as equal, in line with hashCode.
		if(_userName.equals(that._userName))
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() 
	{
		return _userName.hashCode();
	}

	public boolean isLocked()
	{
		return _locked;
	}

	public void setLocked(boolean locked)
	{
		_locked = locked;
	}

	@Override
	public String toString()
	{
		return _userName + (isLocked() ? " (Locked)" : "");
		
	}

	/**
	 * Copies these fields only. The database user and password, EDIPI, failure count and comment
	 * flag keep their current values, and the type list becomes a shallow clone, so later changes
	 * to pe's list do not reach this entry.
	 */
	public void set(PasswordEntry pe)
	{
		_userName = pe._userName;
		_password = pe._password;
		_userTypeNames = (Vector<String>)pe._userTypeNames.clone();
		_userFullName = pe._userFullName;
		_userDir = pe._userDir;
		_locked = pe._locked;
		_createdBy = pe._createdBy;
	}

	/** Write this Password entry to the given output stream. */
	public void writeLine(Writer writer) throws IOException
	{
		// A null writer makes the call do nothing, with no error.
		if (writer == null)
		{
			return;
		}

		if (_commentedOut)
		{
			writer.write(COMMENT);
		}

		writer.write(_userName);
		writer.write(FIELD_SEP);
		// Writes the fields in order (name, password, types, full name, EDIPI, optional directory,
		// optional lock marker) and ends no line, so the caller writes any line terminator.
		writer.write(_password);
		writer.write(FIELD_SEP);
		writeUserTypes(writer);
		writer.write(FIELD_SEP);
		// An empty full name is written as a space so the field stays a real token. Otherwise the
		// tokenizer would drop it and parseLine would see one field fewer.
		if(_userFullName.length() < 1)
		{
			writer.write(" ");
		}
		else
		{
			writer.write(_userFullName);
		}
		writer.write(FIELD_SEP);
		writer.write(Long.toString(_edipi));
		writer.write(FIELD_SEP);
		if(_userDir != null)
		{
			writer.write(_userDir);
			writer.write(FIELD_SEP);
		}
		// The extra separator gives "||LOCKED", which the tokenizer reads the same as "|LOCKED".
		if(_locked)
		{
			writer.write(FIELD_SEP);
			writer.write(LOCKED);
		}
	}

	public void writeUserTypes(Writer writer) throws IOException
	{
		int size = _userTypeNames.size();
		// Writes a single space for an empty list, for the same reason as the blank full name.
		// getUserTypes trims it and returns an empty Vector.
		if(size == 0)
		{
			writer.write(" ");
			return;
		}
		for (int i = 0; i < size; ++i)
		{
			writer.write(_userTypeNames.get(i));
			if (i < (size - 1))
			{
				writer.write(USERTYPE_SEP);
			}
		}
	}

	/**
	  * Parses a line from the password file and returns a PasswordEntry.
	  * The line should be in the format:
	  * userName|password|userTypes(,userTypes)...|userFullName|edipi|userDir|LOCKED
	  */
	public static PasswordEntry parseLine(String line)
	{
		if (line == null || line.isEmpty())
		{
			return null;
		}

		StringTokenizer tokenizer = new StringTokenizer(line, FIELD_SEP);
		// check if commented out
		boolean isComment = false;
		
		// Name, password, types and full name are required. A line with fewer tokens is reported
		// on standard output and gives null.
		if (tokenizer.countTokens() < 4)
		{
			System.out.println("invalid password file line [" + line + "]");
			return null;
		}
		String userName = tokenizer.nextToken();
		// The "#" is stripped and the rest trimmed, so "#u1" gives the name "u1" with the comment
		// flag set.
		if (userName.startsWith(COMMENT))
		{
			// user is commented out
			userName = userName.substring(1).trim();
			isComment = true;
		}
		else
		{
			isComment = false;
		}

		PasswordEntry pe = new PasswordEntry(userName, isComment);
		pe.setPassword(tokenizer.nextToken());
		Vector groups = getUserTypes(tokenizer.nextToken());
		pe.setUserTypeNames(groups);
		pe.setUserFullName(tokenizer.nextToken());
		// The fifth token, if any, must be a decimal long. Any other text makes Long.parseLong
		// throw NumberFormatException, and a missing token leaves EDIPI at 0.
		String edipi_str = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
		if( edipi_str == null || edipi_str.length() == 0) 
		{
		    pe.setEdipi(0);			
		}
		else 
		{
	    pe.setEdipi(Long.parseLong(edipi_str));			    
		}
		// Example: "u1|pw|a,b|Full|7|dir|LOCKED" gives EDIPI 7, directory "dir" and locked. If the
		// sixth token is LOCKED itself, no directory is set.
		if (tokenizer.hasMoreTokens())
		{
			// user directory or lock marker
			String token = tokenizer.nextToken();
			if(token.equals(LOCKED))
			{
				pe.setLocked(true);
			}
			else
			{
				pe.setUserDir(token);
			}
		}
		if (tokenizer.hasMoreTokens())
		{
			// last value is locked
			String token = tokenizer.nextToken();
			if(token.equals(LOCKED))
			{
				pe.setLocked(true);
			}
		}

		return pe;
	}

	/**
	  * Parses a comma delimited string of user type names into
	  * a vector of strings.
	  */
	private static Vector getUserTypes(String userTypeList)
	{
		// The list is trimmed before splitting, so " a,b " gives ["a", "b"] and " " gives an empty
		// Vector.
		StringTokenizer tokenizer = new StringTokenizer(userTypeList.trim(), USERTYPE_SEP);
		int cnt = tokenizer.countTokens();
		Vector userTypes = new Vector(cnt);

		for (int i = 0; i < cnt; ++i)
		{
			userTypes.add(tokenizer.nextToken());
		}
		return userTypes;
	}

	public long getEdipi() {
		return _edipi;
	}

	public void setEdipi(long edipi) {
		this._edipi = edipi;
	}
}
