package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * The views of a view library: the step catalog under the names the view library calls, so each
 * view is a ProtocolStepButton that selects its entry in the shared steps model and drags onto a
 * step editor's monitor.
 */
class ViewsPanel extends ProtocolStepCatalogPanel {

    ViewsPanel(SelectionModel steps, String title, String dropHint) {
        super(steps, title, dropHint);
    }

    public JComponent getComponent() {
        return getView();
    }

    public void setItems(Collection privateItems, Collection publicItems) {
        setSteps(privateItems, publicItems);
    }

    public void addItem(ProtocolItem2 view) {
        addStep(view);
    }

    /** A public view is added as a private one and replaced by its public entry. */
    public void addItem(ProtocolItem2 view, boolean publicItem) {
        addStep(view);
        if (publicItem) {
            replaceStep(view, true);
        }
    }

    public ProtocolEntry getSelected() {
        return getSelectedStep();
    }

    public void removeItem(ProtocolItem2 view) {
        removeStep(view);
    }
}
