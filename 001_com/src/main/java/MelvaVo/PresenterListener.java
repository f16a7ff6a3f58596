/*
 * Callbacks for presenter changes, new layout DefinitionStep values and refreshes.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

public interface PresenterListener {

	void onPresenterChanged(Presenter presenter);

	void onLayoutStateChanged(DefinitionStep newState);

	void onRefresh();

}
