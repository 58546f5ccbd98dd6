/*
 * One ActionListener for many sources: each source is mapped to a target object and the name of
 * a public method on it, which is called with the ActionEvent, or with no argument when the
 * method takes none.
 */
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReflectMultiListener implements ActionListener {
    private static final Logger LOGGER = Logger.getLogger(ReflectMultiListener.class.getName());
    private final Map<Object, Object[]> _targets = new IdentityHashMap<>();

    /** Maps source to target.methodName and returns this listener, to be added to the source. */
    public ActionListener add(Object target, Object source, String methodName) {
        _targets.put(source, new Object[] {target, methodName});
        return this;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object[] entry = _targets.get(e.getSource());
        if (entry == null) {
            return;
        }
        Object target = entry[0];
        String name = (String) entry[1];
        try {
            Method m;
            Object[] args;
            try {
                m = target.getClass().getMethod(name, ActionEvent.class);
                args = new Object[] {e};
            } catch (NoSuchMethodException ex) {
                m = target.getClass().getMethod(name);
                args = new Object[0];
            }
            m.trySetAccessible();
            m.invoke(target, args);
        } catch (InvocationTargetException ex) {
            LOGGER.log(Level.WARNING, "Error in " + name, ex.getCause());
        } catch (ReflectiveOperationException ex) {
            LOGGER.log(Level.WARNING, "Cannot call " + name + " on " + target.getClass().getName(), ex);
        }
    }
}
