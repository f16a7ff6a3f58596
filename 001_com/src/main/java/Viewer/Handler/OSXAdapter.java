package Viewer.Handler;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.lang.reflect.Method;

/**
 * Routes the macOS application menu's About and Quit items to a method of the viewer, called by
 * reflection so that the callers need no platform classes. A quit goes ahead only when the quit
 * method returns true.
 */
class OSXAdapter implements AboutHandler, QuitHandler
{
    protected final String proxySignature;
    protected final Object targetObject;
    protected final Method targetMethod;

    OSXAdapter(String proxySignature, Object target, Method handler)
    {
        this.proxySignature = proxySignature;
        this.targetObject = target;
        this.targetMethod = handler;
    }

    public static void setAboutHandler(Object target, Method aboutHandler)
    {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT))
        {
            Desktop.getDesktop().setAboutHandler(new OSXAdapter("handleAbout", target, aboutHandler));
        }
    }

    public static void setQuitHandler(Object target, Method quitHandler)
    {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER))
        {
            Desktop.getDesktop().setQuitHandler(new OSXAdapter("handleQuit", target, quitHandler));
        }
    }

    /**
     * Calls the target method without arguments; a method that returns no Boolean counts as
     * handled.
     */
    public boolean callTarget(Object event) throws Exception
    {
        Object result = targetMethod.invoke(targetObject, (Object[]) null);
        return !(result instanceof Boolean) || ((Boolean) result).booleanValue();
    }

    @Override
    public void handleAbout(AboutEvent event)
    {
        try
        {
            callTarget(event);
        }
        catch (Exception e)
        {
            Viewer.Util.Log.exception("OSXAdapter could not call " + proxySignature, e);
        }
    }

    @Override
    public void handleQuitRequestWith(QuitEvent event, QuitResponse response)
    {
        try
        {
            if (callTarget(event))
            {
                response.performQuit();
                return;
            }
        }
        catch (Exception e)
        {
            Viewer.Util.Log.exception("OSXAdapter could not call " + proxySignature, e);
        }
        response.cancelQuit();
    }
}
