/*
 * Contract exposing a list of views and their count, a settable layout DefinitionStep, a refresh
 * action and listener registration.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

import java.util.List;

public interface Presenter {

	List getViews();

	int getViewCount();

	void addListener(PresenterListener listener);

	void setLayoutState(DefinitionStep newState);
	
	void refresh();
	
	DefinitionStep getLayoutState();
}
