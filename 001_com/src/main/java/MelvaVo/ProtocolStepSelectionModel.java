/*
 * Keeps the step library's selection and the two step tabs' selections in step with each other.
 * The constructor subscribes to library selection, each tab's step model and tab switching,
 * through StepChangeCallback, StepStateListener and SelectionChangeListener, which call back into
 * the notify methods. Two lists fan the events out: listeners receive step-selected, reset and
 * tab-changed events, and callbacks receive library entries being loaded or cleared. Both lists
 * are only appended to, and are walked in registration order.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

public class ProtocolStepSelectionModel {

	 /**
	  * Package-visible so the listener classes can reach the library and the tabs directly.
	  */
	 final StepLibraryTabs editor;
	    final PriorsTabbedPane stepTabs;
	    private final List listeners = new ArrayList();
	    private final List callbacks = new ArrayList();

	    public ProtocolStepSelectionModel(StepLibraryTabs editor, PriorsTabbedPane stepTabs) {
	        this.editor = editor;
	        this.stepTabs = stepTabs;

	        editor.getSelectionModel().addListener(createChangeCallback());

	        stepTabs.getNoPriorsView().getModel().addListener(createStepListener(stepTabs.getNoPriorsView()));
	        stepTabs.getWithPriorsView().getModel().addListener(createStepListener(stepTabs.getWithPriorsView()));

	        stepTabs.addChangeListener(createSelectionListener());
	    }

	    public void addListener(StepSelectionListener listener) {
	        listeners.add(listener);
	    }

	    public void addCallback(SelectionListener listener) {
	        callbacks.add(listener);
	    }

	    /**
	     * Returns the no-priors model only when that tab's scroll pane is the selected component;
	     * any other state, including no selection, returns the with-priors model. Both views must
	     * be DropStepScrollPane instances for the casts to succeed.
	     */
	    public StepViewModelList getSelectedStep() {
	        if (stepTabs.getSelectedComponent() == stepTabs.getNoPriorsView().getScrollPane()) {
	            return ((DropStepScrollPane)stepTabs.getNoPriorsView()).getModel();
	        } else {
	            return ((DropStepScrollPane)stepTabs.getWithPriorsView()).getModel();
	        }
	    }

	    private ChangeListener createSelectionListener() {
	        return new SelectionChangeListener(this);
	    }

	    private StepStateListener createStepListener(StepScrollContainer stepScroll) {
	        return new StepStateListener(this, stepScroll);
	    }

	    /**
	     * True only when neither tab model has a selected layout state.
	     */
	    final boolean hasNoSelection() {
	        DefinitionStep noPriorsLayoutState = stepTabs.getNoPriorsView().getModel().getLayoutState();
	        DefinitionStep withPriorsLayoutState = stepTabs.getWithPriorsView().getModel().getLayoutState();
	        return noPriorsLayoutState == null && withPriorsLayoutState == null;
	    }

	    final boolean isClearable() {
	        // Clearable also needs the library to have no active entry.
	        return hasNoSelection() && editor.getStepListModel().findActive() == null;
	    }

	    private SelectionListener createChangeCallback() {
	        return new StepChangeCallback(this);
	    }

	    /**
	     * Each notify loop calls every registered object in order; an exception from one stops the
	     * rest from being called.
	     */
	    final void notifySelected(StepViewModelList activeView, DefinitionStep layoutState) {
	        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((StepSelectionListener)iterator.next()).onStepSelected(activeView,
	                layoutState));
	    }

	    final void notifyCleared() {
	        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((StepSelectionListener)iterator.next()).onReset());
	    }

	    void notifyStep(StepViewModelList selected) {
	        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((StepSelectionListener)iterator.next()).onStepChanged(selected));
	    }

	    void notifyLoaded(ProtocolEntry ruleEntry) {
	        for (Iterator i = callbacks.iterator(); i.hasNext(); ((SelectionListener)i.next()).selectionChanged(ruleEntry));
	    }

	    final void notifyChanged() {
	        for (Iterator i = callbacks.iterator(); i.hasNext(); ((SelectionListener)i.next()).selectionCleared());
	    }

	
}
