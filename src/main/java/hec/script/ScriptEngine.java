package hec.script;

import javax.script.ScriptContext;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

/**
 * Runs scripts as Python through javax.script. Each script runs in its own global scope; what it
 * prints goes to standard output, and a failure is reported on standard error.
 */
public final class ScriptEngine implements ScriptConstants {

    private static ScriptEngine _engine;
    private javax.script.ScriptEngine _python;

    private ScriptEngine() {
    }

    public static synchronized ScriptEngine engine() {
        if (_engine == null) {
            _engine = new ScriptEngine();
        }
        return _engine;
    }

    /**
     * @param userDisplayedName the name a failure is reported under
     * @param name the script's name, given to the interpreter as its file name
     * @return 0 when the script ran, -1 when it failed or no Python engine is available
     */
    public synchronized int execute(Script s, String userDisplayedName, String name) {
        if (_python == null) {
            _python = new ScriptEngineManager().getEngineByName(SCRIPT_LANGUAGE);
            if (_python == null) {
                System.err.println("Script " + userDisplayedName + " not run: no " + SCRIPT_LANGUAGE + " script engine");
                return -1;
            }
        }
        ScriptContext context = new SimpleScriptContext();
        context.setBindings(_python.createBindings(), ScriptContext.ENGINE_SCOPE);
        context.setAttribute(javax.script.ScriptEngine.FILENAME, name, ScriptContext.ENGINE_SCOPE);
        try {
            _python.eval(s.getText() == null ? "" : s.getText(), context);
            return 0;
        } catch (ScriptException | RuntimeException e) {
            System.err.println("Script " + userDisplayedName + " failed: " + e.getMessage());
            return -1;
        }
    }
}
