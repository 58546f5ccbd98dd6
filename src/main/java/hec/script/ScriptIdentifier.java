package hec.script;

import java.util.Objects;

/**
 * Names a script of the host: its name, the name shown to the user and its group. Two identifiers are equal when their script ids (group and name) are.
 */
public class ScriptIdentifier {

    private final String _name;
    private final String _groupName;
    private String _userDisplayedName;
    private boolean _displayedInSelector = true;

    /**
     * @param groupName null for a script in no group
     */
    public ScriptIdentifier(String name, String groupName) {
        _name = name;
        _groupName = groupName;
    }

    public String getName() {
        return _name;
    }

    public String getGroupName() {
        return _groupName;
    }

    /**
     * @return "group/name", or the name for a script in no group
     */
    public String getScriptId() {
        return _groupName == null ? _name : _groupName + "/" + _name;
    }

    public String getUserDisplayedName() {
        return _userDisplayedName != null ? _userDisplayedName : _name;
    }

    public void setUserDisplayedName(String userDisplayedName) {
        _userDisplayedName = userDisplayedName;
    }

    /**
     * @return null: nothing sets a description
     */
    public String getDescription() {
        return null;
    }

    /**
     * @return the script's name with ".py"
     */
    public String getFileName() {
        return _name + ".py";
    }

    /**
     * @return false: nothing sets another file name
     */
    public boolean getFileNameOverridden() {
        return false;
    }

    /**
     * @return null: nothing sets a module path
     */
    public String getModulePath() {
        return null;
    }

    public boolean isDisplayedInSelector() {
        return _displayedInSelector;
    }

    public void setDisplayedInSelector(boolean displayedInSelector) {
        _displayedInSelector = displayedInSelector;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptIdentifier && Objects.equals(getScriptId(), ((ScriptIdentifier) o).getScriptId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getScriptId());
    }

    @Override
    public String toString() {
        return getUserDisplayedName();
    }
}
