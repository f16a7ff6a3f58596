/*
 * Presenter listener that ignores every callback, for use where a listener is required but no
 * reaction is wanted.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

public class EmptyPresenterListener implements PresenterListener {

	@Override
	public void onPresenterChanged(Presenter presenter) {
		// NOOP
	}

	@Override
	public void onLayoutStateChanged(DefinitionStep newState) {
		// NOOP
	}

	@Override
	public void onRefresh() {
		// NOOP
	}

}
