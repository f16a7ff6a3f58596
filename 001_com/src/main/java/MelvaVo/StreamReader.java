/*
 * A named reader that can be started, stopped and closed, and that reports whether it is active.
 */
package MelvaVo;

public interface StreamReader
{
    public String getReaderName();
    public void start();
    public void stop();
    public void close();
    public boolean isActive();
}
