/*
 * Builds a Presenter from a given list of views.
 */
package MelvaVo;

import java.util.List;

public interface PresenterFactory {
	
	Presenter createPresenter(List nullableViews);
}
