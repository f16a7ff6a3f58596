/*
 * OSXAdapter variant for macOS file events. It reads the filename from the event object by
 * reflection and passes it as the single argument to the target handler method. A null event is
 * skipped, and callTarget returns true on every path.
 */
package Viewer.Handler;

import java.lang.reflect.Method;

final class OSXFilenameAdapter extends OSXAdapter
{
	OSXFilenameAdapter(String proxyEventMethodName, Object target, Method handlerMethod) {
		super(proxyEventMethodName, target, handlerMethod);
	}
	
    public boolean callTarget(Object appleEvent)
    {
    	if(appleEvent != null) {
            try {
                Method getFilenameMethod = appleEvent.getClass().getDeclaredMethod("getFilename", (Class[])null);
                String filename = (String) getFilenameMethod.invoke(appleEvent, (Object[])null);
                targetMethod.invoke(targetObject, new Object[] { filename });
            } catch (Exception ex) {
            }
    	}
        return true;
    }
}
