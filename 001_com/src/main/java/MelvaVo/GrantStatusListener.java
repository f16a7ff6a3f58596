/*
 * Callbacks for a break-glass request's activation changes and for the grant outcome, each with a
 * result and a message.
 */
package MelvaVo;

public interface GrantStatusListener {
    public void onActivated();

    public void onDeactivated();

    public void onAccessGranted(String result, String message);

    public void onAccessDenied(String result, String message);
}
