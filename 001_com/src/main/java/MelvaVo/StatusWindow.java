/*
 * Status target that also reports whether it should close automatically.
 */
package MelvaVo;

public interface StatusWindow extends StatusRefreshable
{
    public boolean isAutoClose();
}
