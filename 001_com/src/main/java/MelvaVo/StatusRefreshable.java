/*
 * Contract for objects that can be told to refresh their displayed status.
 */
package MelvaVo;

public interface StatusRefreshable
{
    public void refreshStatus();
}
