/*
 * Break-glass request view: a Swing panel with a title and refresh, reporting grant outcomes to
 * GrantStatusListeners.
 */
package MelvaVo;

import javax.swing.JPanel;

public interface BreakGlassRequest {
	public JPanel getPanel();

	public void setTitle(String title);

	public void refresh();

	public void addListener(GrantStatusListener listener);

	public void removeListener(GrantStatusListener listener);
}
