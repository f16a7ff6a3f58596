/*
 * Stand-in for the EZ JCom Java-to-COM bridge (ezjcom), which is Windows-only native code and not
 * served by Maven Central. Only the members the project calls are here; there is no COM on this
 * platform, so every attempt to reach a COM object throws JComException.
 */
package ezjcom;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the generated COM object wrappers; keeps the event listeners registered on it.
 */
public class JComObject {

    private final List<JComEventListener> mListeners = new ArrayList<JComEventListener>();

    public JComObject() {
    }

    public void _JComAddEventListener(JComEventListener listener) throws JComException {
        mListeners.add(listener);
    }

    public void _JComRemoveEventListener(JComEventListener listener) throws JComException {
        mListeners.remove(listener);
    }

    /**
     * Asks the COM object for another of its interfaces; there is no COM object here.
     */
    public Object JComCoerceObjectToAnotherType(Class interfaceClass) throws JComException {
        throw new JComException("COM is not available: cannot query " + interfaceClass.getName());
    }
}
