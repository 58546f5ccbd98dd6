package hec.server;

/**
 * The interface for displaying runtime messages.
  */
public interface MessageReporter
{
    /**
     *  Used to post an error message to the user.
     * @param msg1  the error message
     * @param msg2  a second message object
     */
	void addErrorMessage(Object msg1,Object msg2);

    /**
     *  Used to post an information message to the user.
     * @param msg the information to display
     */
    void addInformationMessage(Object msg);
}
