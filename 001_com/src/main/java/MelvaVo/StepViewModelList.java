/*
 * An ordered, changeable list of step models, built from step definitions through a factory and
 * serving as the Presenter that step panes observe. Each insert, move or removal notifies every
 * registered listener through onPresenterChanged. Selection is stored as the selected flag on the
 * steps themselves; it is reported through onLayoutStateChanged, or through onRefresh when
 * cleared. When a repository is given, a RepositoryEventListener routes item changes to
 * replaceStep, so steps follow edited definitions by UUID.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;

import java.util.ArrayList;
import java.util.List;

public class StepViewModelList implements Presenter {

    private final DefinitionStepFactory stepFactory;
    private final List steps;
    private final List listeners;
    private final ProtocolItemRepositoryListener repositoryListener;

    public StepViewModelList(AsyncProtocolItemRepository repository, List definitions, DefinitionStepFactory stepFactory) {
        this.stepFactory = stepFactory;
        steps = new ArrayList();
        listeners = new ArrayList();

        for (StepDefinition def : (List<StepDefinition>) definitions) {
            addStep(def);
        }

        // The listener is created even without a repository, but it is only registered when one is
        // given.
        repositoryListener = new RepositoryEventListener(this);
        if (repository != null) {
            repository.addListener(repositoryListener);
        }
    }

    @Override
    public int getViewCount() {
        return steps.size();
    }

    @Override
    public List getViews() {
        // A copy, so later changes to the list do not show up in a returned list.
        return CollectionUtilities.finalList(new ArrayList(steps));
    }

    public void addStep(StepDefinition definition) {
        insertStep(definition, steps.size());
    }

    public DefinitionStep getStep(int index) {
        return (DefinitionStep) steps.get(index);
    }

    public int indexOfStep(LayoutController view) {
        for (int i = 0; i < steps.size(); i++) {
            if ((LayoutController) steps.get(i) == view) {
                return i;
            }
        }
        // Lookup is by identity; an absent view throws instead of returning -1, so detachStep and
        // duplicateStep throw for a step that is not in the list.
        throw new IllegalArgumentException("LayoutController not found: " + view);
    }

    public void insertStep(StepDefinition definition, int index) {
        DefinitionStep step = stepFactory.createStep(definition);
        // When the factory returns null, nothing is added and no event fires.
        if (step == null) {
            return;
        }

        // The index must lie within 0 and size, else ArrayList throws IndexOutOfBoundsException.
        steps.add(index, step);
        fireStepsChanged();
    }

    public void moveStep(int indexFrom, int indexTo) {
        // indexTo counts positions after the removal. Example: moving 0 to 2 in [A, B, C] gives
        // [B, C] and then [B, C, A].
        DefinitionStep step = (DefinitionStep) steps.remove(indexFrom);
        steps.add(indexTo, step);
        fireStepsChanged();
    }

    public void duplicateStep(DefinitionStep step) {
        // The copy is inserted right after the original and then selected, which deselects all
        // other steps and fires onLayoutStateChanged.
        StepDefinition dup = StepLibraryPanel.copyDefinition(step.getDefinition());
        int index = indexOfStep(step) + 1;
        insertStep(dup, index);
        // select duplicate
        setLayoutState(getStep(index));
    }

    public LayoutController detachStep(LayoutController view) {
        return removeStepAt(indexOfStep(view));
    }

    public boolean containsStep(LayoutController view) {
        for (LayoutController step : (List<LayoutController>) steps) {
            if (step == view) {
                return true;
            }
        }

        return false;
    }

    public LayoutController removeStepAt(int index) {
        DefinitionStep step = (DefinitionStep) steps.remove(index);
        fireStepsChanged();
        // The selection-cleared event follows the change event, and only when the removed step was
        // the selected one.
        if (step.isSelected()) {
            fireSelectionCleared();
        }
        return step;
    }

    void replaceStep(StepDefinition definition) {
        // Definitions without a UUID cannot be matched and are ignored.
        if (definition.getUuid() == null) {
            return;
        }

        // Each matching step is replaced at the same index: removal and reinsertion fire two
        // change events, plus a selection-cleared event if the old step was selected.
        for (int index = 0; index < steps.size(); index++) {
            DefinitionStep view = (DefinitionStep) steps.get(index);
            if (definition.getUuid().equals(view.getDefinition().getUuid())) {
                removeStepAt(index);
                insertStep(definition, index);
            }
        }
    }

    private void fireStepsChanged() {
        for (PresenterListener listener : (List<PresenterListener>) listeners) {
            listener.onPresenterChanged(this);
        }
    }

    @Override
    public void addListener(PresenterListener listener) {
        // A listener already present by equals is not added twice, so it is notified once per
        // event.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    private void fireStepSelected(DefinitionStep step) {
        // Selection events are raised only after ensureEventDispatcherThread has been called, as
        // for clearing below.
        EventQueueUtilities.ensureEventDispatcherThread();
        for (PresenterListener listener : (List<PresenterListener>) listeners) {
            listener.onLayoutStateChanged(step);
        }
    }

    private void fireSelectionCleared() {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (PresenterListener listener : (List<PresenterListener>) listeners) {
            listener.onRefresh();
        }
    }

    @Override
    public String toString() {
        return steps.toString();
    }

    @Override
    public void refresh() {
        // Refreshing clears every selected flag and fires onRefresh.
        deselectAll(true);
    }

    private void deselectAll(boolean fireEvent) {
        for (LayoutController step : (List<LayoutController>) steps) {
            step.setSelected(false);
        }

        if (fireEvent) {
            fireSelectionCleared();
        }
    }

    @Override
    public void setLayoutState(DefinitionStep step) {
        // Deselects without an event, so exactly one event fires below.
        deselectAll(false);

        if (step != null) {
            step.setSelected(true);
            fireStepSelected(step);
        } else {
            fireSelectionCleared();
        }
    }

    @Override
    public DefinitionStep getLayoutState() {
        // Returns the first selected step; setLayoutState keeps at most one step selected.
        for (DefinitionStep step : (List<DefinitionStep>) steps) {
            if (step.isSelected()) {
                return step;
            }
        }
        return null;
    }
}
