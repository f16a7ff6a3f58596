/*
 * A fixed, read-only Presenter: it builds one step model per definition once, at construction, and
 * never changes afterwards. Listeners are therefore ignored, refresh does nothing, and selection
 * is neither stored nor reported.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaticStepCollection implements Presenter {

    // basic list of steps
    private List views = new ArrayList();

    public StaticStepCollection(List definitions, DefinitionStepFactory factory) {
        for (int i = 0; i < definitions.size(); i++) {
            // Each element must be a StepDefinition; a null result from the factory is stored too,
            // so the view count always equals the definition count.
            DefinitionStep viewModel = factory.createStep((StepDefinition) definitions.get(i));
            views.add(viewModel);
        }
    }

    @Override
    public List getViews() {
        // Returns a read-only copy, so callers cannot alter the internal list.
        return Collections.unmodifiableList(new ArrayList(views));
    }

    @Override
    public int getViewCount() {
        return views.size();
    }

    @Override
    public void addListener(PresenterListener stepListener) {
        // nothing to do
    }

    @Override
    public void refresh() {
        // nothing to do
    }

    @Override
    public DefinitionStep getLayoutState() {
        return null;
    }

    @Override
    public void setLayoutState(DefinitionStep step) {
        // selection not supported
    }
}
