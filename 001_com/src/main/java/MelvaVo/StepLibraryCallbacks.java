/*
 * Selection listener that keeps the library's details pane in step with the tab view's selection.
 * A cleared selection shows an empty panel, and a new selection shows a component that a fresh
 * protocol view builds for the chosen step definition. Both paths then end editing with true.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;

import javax.swing.JPanel;

class StepLibraryCallbacks implements SelectionListener
{
    final StepLibraryPanel library;

    StepLibraryCallbacks(StepLibraryPanel stepLibraryPanel)
    {
        this.library = stepLibraryPanel;
    }

    @Override
    public void selectionCleared()
    {
        this.library.showDetails(new JPanel());
        this.library.finishEditing(true);
    }
    
    @Override
    public void selectionChanged(ProtocolEntry item)
    {
        StepComponentFactory catalog = this.library.getProtocolContext().createProtocolView();
        // The entry's value must be a StepDefinition, or this cast throws.
        this.library.showDetails(catalog.createComponent((StepDefinition)item.getValue()));
        this.library.finishEditing(true);
    }
}
