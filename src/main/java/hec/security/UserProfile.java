/*
 * Holds the user data and session keys handed over after a login, serialized both by Java and as
 * JSON. Jackson reads and writes the private fields directly under their JsonProperty names and
 * ignores the getters and setters. A profile is built from a PasswordEntry, from just an id and
 * name, or as a copy of another profile. toString gives a multi-line summary that leaves out the
 * password and shows only the upper bits of the server key.
 */
package hec.security;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

/**
 * UserProfile objects are responsible for containg information about an HEC
 * implementation of a user. More specifically, a UserProfile details the name
 * of the user, the password, location of the user's home
 * directory, and
 * the user types the user belongs to.
  */
@JsonAutoDetect(
		fieldVisibility = JsonAutoDetect.Visibility.ANY,
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		isGetterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE )
public class UserProfile implements Serializable
{
	private static final long serialVersionUID = -1467242428998924839L;
	/**
	 * The userId of the user's profile.
	  */
	@JsonProperty("userId")
	private String _userId;
	/**
	 * The password of the user's profile.
	 */
	@JsonProperty("password")
	private String _password;
	/**
	 * The user name of the user's profile.
	 */
	@JsonProperty("userName")
	private String _userName;
	/**
	 * The user full name of the user's profile.
	  */
	@JsonProperty("userFullName")
	private String _userFullName;
	/**
	 * The directory of the user's profile.
	 */
	@JsonProperty("userDir")
	private String _userDir;
	/**
	 * The user types of the user's profile.
	 */
	@JsonProperty("userTypes")
	private List<String> _userTypes;
	/** The key of the DbSession the user has logged into. */
	@JsonProperty("dbSessionKey")
	private String _dbSessionKey;
	/** The server's generated key based on a timestamp */
	@JsonProperty("serverSessionKey")
	private long _serverSessionKey;
	/** The the count of invalid login attempt. */
	@JsonProperty("invalidLoginAttempts")
	private int _invalidLoginAttempts = 0;
	/** The date/time of the last login. */
	@JsonProperty("lastLoginTime")
	private ZonedDateTime _lastLoginTime;	
	/** The session uuid. */
	@JsonProperty("uuid")
	private String _uuid;

	/**
	 * Constructor used for de-serialization.
	  */
	public UserProfile()
	{}

	/**
	 * Constructor. Creates a user profile based on the given parameters.
	 *
	 * @param userId the userId.
	 * @param userName the user name.
	  */
	public UserProfile(String userId, String userName)
	{
		_userId = userId;
		_userName = userName;
		_userFullName = userName;
		_userDir = null;
		// A new profile always starts with the single type "None", so its type list is never empty
		// or null.
		_userTypes = new Vector<String>();
		_userTypes.add("None");
	}

	
	/**
	 * Constructor. Creates a user profile based on information in a PasswordEntry.
	 *
	 * @param pe The PasswordEntry with the user's information.
	 * @param userId the userId.
	  */
	public UserProfile( PasswordEntry pe, String userId )
	{
		// All setup, including the null check and the session key timestamp, happens in loadPe.
		loadPe(pe, userId);
	}

	/**
	 * Copy Constructor. Creates a user profile based on all the fields
	 * of UserProfile.
	 *
	 * @param copy Another UserProfile containing all the same fields.
	 */
	public UserProfile( UserProfile copy )
	{
		_userId = copy._userId;
		_password = copy._password;
		_userName = copy._userName;
		_userFullName = copy._userFullName;
		_userDir = copy._userDir;
		// The copy shares the same list object, so changing the user types of one profile changes
		// the other.
		_userTypes = copy._userTypes;
		_dbSessionKey = copy._dbSessionKey;
		_serverSessionKey = copy._serverSessionKey;
		_invalidLoginAttempts = copy._invalidLoginAttempts;
		_lastLoginTime = copy._lastLoginTime;
		_uuid = copy._uuid;
	}

	/**
	 * Gets the user name of the profile.
	 *
	 * @return The user name of the profile.
	  */
	public String getUserName()
	{
		return _userName;
	}
	
	/**
	 * Gets the userId for this profile.
	 *
	 * @return The userId of the profile. 
	 */
	public String getUserId()
	{
	    return _userId;
	}

	/**
	 * Gets the password of the profile.
	 *
	 * @return The password of the profile.
	  */
	public String getPassword()
	{
		return _password;
	}

	/**
	 * Gets the invalid login count of the profile.
	 *
	 * @return The invalid login count of the profile.
	  */
	public int getInvalidLoginAttempts()
	{
		return _invalidLoginAttempts;
	}

	/**
	 * Gets the session key for the DBMS of the 'owner'.
	 *
	 * @return the session key for the user per the DBMS.
	 */
	public String getDbSessionKey()
	{
	    return _dbSessionKey;
	}
	
	/**
	 * Gets the session key that the server created for this user.
	 *
	 * @return the session key the server created.
	 */
	public long getServerSessionKey()
	{
	    return _serverSessionKey;
	}
	
	/**
	 * Set the last login time.
	 * @param lastLoginTime
	 */
	public void setLastLoginTime(ZonedDateTime lastLoginTime)
	{
		_lastLoginTime = lastLoginTime;
	}
	
	/**
	 * Get the last login time.
	 * @return Optional of ZonedDateTime, which may not be set if the user has never logged in.
	 */
	public Optional<ZonedDateTime> getLastLoginTime()
	{
		// Wraps the null left by the default and other constructors, because only setLastLoginTime
		// sets this field.
		return Optional.ofNullable(_lastLoginTime);
	}
	
    /**
     * Returns a string containing information about this profile.
     *
     * @return A string containing information about this profile.
     */
    @Override
	public String toString()
	{
    	final StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("UserProfile: UserId=").append(_userId)
    	.append("\nUserName=").append(_userName)
    	.append("\nUserFullName=").append(_userFullName)
    	.append("\nUserDirectory=").append(_userDir)
    	.append("\nInvalidLoginAttempts=").append(_invalidLoginAttempts);
    	if (_lastLoginTime != null)
    	{
    		stringBuilder.append("\nLast Login Time=").append(_lastLoginTime);
    	}
    	// Shifting right by 16 drops the low 16 bits. A key of 196613, which is 3 times 65536 plus
    	// 5, prints as 3.
    	stringBuilder.append("\nKey=...")
    	.append(_serverSessionKey >> 16)
    	.append("\nUser Types:");
		// A profile built by the no-argument constructor or by Jackson may have no type list, so
		// null is skipped.
		if (_userTypes != null)
		{
			for (Object userType : _userTypes)
			{
				stringBuilder.append("\n\t").append(userType);
			}
		}
    	return stringBuilder.toString();
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return _uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this._uuid = uuid;
	}
	
	private void loadPe( PasswordEntry pe, String userId ) {
		// A null entry throws NullPointerException with this message before any field is set.
		Objects.requireNonNull(pe, "UserProfile.init: PasswordEntry can not be null");
		_userName = pe.getUserName();
		_password = pe.getPassword();
		_userFullName = pe.getUserFullName();
		_userDir = pe.getUserDir();
		_userId = userId;
		// Shares the entry's live Vector, so later addUserType or removeUserType calls on the
		// entry also change this profile's types.
		_userTypes = pe.getUserTypeNames();
		_invalidLoginAttempts = pe.getLoginFailureCnt();
		// server session key from the current time
		_serverSessionKey = System.currentTimeMillis();
		// Takes the entry's password string as it is now, so a later setPassword on the entry does
		// not change this key.
		_dbSessionKey = pe.getPassword();
	}
}
