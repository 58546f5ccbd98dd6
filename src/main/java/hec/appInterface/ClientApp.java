package hec.appInterface;

import hec.lang.Identifier;

/**
 * The client application a host registers with AppDaddy.setApp. An implementing class should be
 * public: hec.util.Unit calls downLoadParameterFile on it by reflection.
 */
public interface ClientApp
{
	/** Shows an error message to the user. */
	void postError(String message, String title);

	/** A local copy of the server's unitConversions.def, or null when the server has none. */
	default Identifier downLoadParameterFile()
	{
		return null;
	}
}
