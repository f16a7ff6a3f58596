package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.StepViewModel;
import com.syrobex.viewer.layout.protocol.ui.StepViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable, ordered step list that fires change and selection events to its listeners; selection is
 * held in each step's selected flag.
 */
public class StepViewModelList implements Presenter {

    private final StepViewModelFactory stepFactory;
    private final List steps;
    private final List listeners;
    private final ProtocolItemRepositoryListener repositoryListener;

    public StepViewModelList(AsyncProtocolItemRepository repository, List definitions, StepViewModelFactory stepFactory) {
        this.stepFactory = stepFactory;
        steps = new ArrayList();
        listeners = new ArrayList();

        for (StepDefinition def : (List<StepDefinition>) definitions) {
            addStep(def);
        }

        // Changed definitions in the repository replace the matching steps; a null repository
        // means no updates.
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
        return CollectionUtilities.finalList(new ArrayList(steps));
    }

    public void addStep(StepDefinition definition) {
        insertStep(definition, steps.size());
    }

    public StepViewModel getStep(int index) {
        return (StepViewModel) steps.get(index);
    }

    /**
     * Matched by identity; throws rather than returning -1 when the step is absent.
     */
    public int indexOfStep(StepModel view) {
        for (int i = 0; i < steps.size(); i++) {
            if ((StepModel) steps.get(i) == view) {
                return i;
            }
        }
        throw new IllegalArgumentException("StepModel not found: " + view);
    }

    public void insertStep(StepDefinition definition, int index) {
        StepViewModel step = stepFactory.createStep(definition);
        // A definition the factory turns down is skipped silently, with no event.
        if (step == null) {
            return;
        }

        steps.add(index, step);
        fireStepsChanged();
    }

    public void moveStep(int indexFrom, int indexTo) {
        // indexTo counts positions after the removal.
        StepViewModel step = (StepViewModel) steps.remove(indexFrom);
        steps.add(indexTo, step);
        fireStepsChanged();
    }

    public void duplicateStep(StepViewModel step) {
        StepDefinition dup = StepLibraryPanel.copyDefinition(step.getDefinition());
        // The duplicate goes just after the original and is then selected. This assumes the insert
        // worked; a null from the factory would select the wrong step.
        int index = indexOfStep(step) + 1;
        insertStep(dup, index);
        // select duplicate
        setLayoutState(getStep(index));
    }

    public StepModel detachStep(StepModel view) {
        return removeStepAt(indexOfStep(view));
    }

    public boolean containsStep(StepModel view) {
        for (StepModel step : (List<StepModel>) steps) {
            if (step == view) {
                return true;
            }
        }

        return false;
    }

    public StepModel removeStepAt(int index) {
        StepViewModel step = (StepViewModel) steps.remove(index);
        fireStepsChanged();
        // A change event is fired before the clear event, so listeners rebuild before they react
        // to losing the selection.
        if (step.isSelected()) {
            fireSelectionCleared();
        }
        return step;
    }

    void replaceStep(StepDefinition definition) {
        // Definitions with no id cannot be matched and are ignored.
        if (definition.getUuid() == null) {
            return;
        }

        for (int index = 0; index < steps.size(); index++) {
            StepViewModel view = (StepViewModel) steps.get(index);
            if (definition.getUuid().equals(view.getDefinition().getId())) {
                // Each step with a matching id is swapped in place, keeping its index, and every
                // match is replaced.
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
        // A listener added twice is kept once, so events are never delivered twice.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    private void fireStepSelected(StepViewModel step) {
        // Selection events must fire on the event dispatch thread.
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
        deselectAll(true);
    }

    private void deselectAll(boolean fireEvent) {
        for (StepModel step : (List<StepModel>) steps) {
            step.setSelected(false);
        }

        if (fireEvent) {
            fireSelectionCleared();
        }
    }

    @Override
    public void setLayoutState(StepViewModel step) {
        // Every step is cleared first, so at most one stays selected; a null step clears the
        // selection and fires a clear.
        deselectAll(false);

        if (step != null) {
            step.setSelected(true);
            fireStepSelected(step);
        } else {
            fireSelectionCleared();
        }
    }

    @Override
    public StepViewModel getLayoutState() {
        for (StepViewModel step : (List<StepViewModel>) steps) {
            if (step.isSelected()) {
                return step;
            }
        }
        return null;
    }
}
