package MelvaVo;

import java.util.HashMap;
import java.util.Map;

/**
 * The panels a {@link PanelHost} holds, by identifier, and the one it shows.
 */
public class PanelHostState
{
	private final Map panels = new HashMap();
	private ViewPanel currentPanel;

	void register(Object identifier, ViewPanel panel) {
		panels.put(identifier, panel);
	}

	public ViewPanel getPanel(Object identifier) {
		return (ViewPanel) panels.get(identifier);
	}

	public ViewPanel getCurrentPanel() {
		return currentPanel;
	}

	void setCurrentPanel(ViewPanel panel) {
		currentPanel = panel;
	}

	Iterable getPanels() {
		return panels.values();
	}
}
