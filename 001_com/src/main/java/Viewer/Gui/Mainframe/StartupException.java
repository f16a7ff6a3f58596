/*
 * A checked exception that carries only a message string, passed straight to Exception.
 */
package Viewer.Gui.Mainframe;

public class StartupException extends Exception
{
    public StartupException(final String m_)
    {
        super(m_);
    }

}
