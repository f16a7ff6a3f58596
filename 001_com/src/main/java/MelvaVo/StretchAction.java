/*
 * Toggle action for the stretch checkbox: its initial state comes from the step's single-monitor
 * option, and each click passes the button's new state to MonitorLayoutEditor.setSingleMonitor.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;

final class StretchAction extends AbstractAction
{
    final boolean selected;
    final MonitorLayoutEditor editor;

    StretchAction( String name , boolean selected , MonitorLayoutEditor protocolEditor )
    {
        super( name );
        this.selected = selected;
        editor = protocolEditor;
        // SELECTED_KEY makes a checkbox built from this action start checked or unchecked to
        // match.
        putValue( Action.SELECTED_KEY , Boolean.valueOf( this.selected ) );
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        final AbstractButton button = (AbstractButton)e.getSource();
        // Reads the button model rather than the selected field, which keeps its initial value.
        final boolean state = button.getModel().isSelected();
        editor.setSingleMonitor( state );
    }
}
