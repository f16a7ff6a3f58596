package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The monitors of a step side by side, one MonitorLayoutPanel each, sharing one selection model.
 * In single-monitor mode only the first is shown. Every change of a monitor's layout is reported
 * to the steps listeners with the layouts of all monitors.
 */
class MonitorLayoutEditor
{
    private final List panels = new ArrayList();
    private final List stepsListeners = new ArrayList();
    private final JPanel component = new JPanel();
    private boolean singleMonitor;

    MonitorLayoutEditor( List selections , SelectionModel layoutModel , boolean internal )
    {
        component.setOpaque( false );
        component.setLayout( new BoxLayout( component , BoxLayout.X_AXIS ) );
        for ( int i = 0; i < selections.size(); i++ )
        {
            MonitorLayoutPanel panel = new MonitorLayoutPanel( (ProtocolSelection)selections.get( i ) , layoutModel , i );
            panel.addListener( this::fireStepsChanged );
            panels.add( panel );
            component.add( panel.getTargetComponent() );
        }
    }

    JComponent getComponent()
    {
        return component;
    }

    boolean isSingleMonitor()
    {
        return singleMonitor;
    }

    void setSingleMonitor( boolean single )
    {
        singleMonitor = single;
        for ( int i = 1; i < panels.size(); i++ )
        {
            ( (MonitorLayoutPanel)panels.get( i ) ).setVisible( !single );
        }
        component.revalidate();
        fireStepsChanged();
    }

    void applyLayout( ProtocolItem2 layout )
    {
        for ( Iterator i = panels.iterator(); i.hasNext(); )
        {
            ( (MonitorLayoutPanel)i.next() ).applyLayout( layout );
        }
    }

    void addStepsListener( StepsListener listener )
    {
        stepsListeners.add( listener );
    }

    /** The layout of each monitor, in monitor order. */
    List getSelections()
    {
        List selections = new ArrayList();
        for ( Iterator i = panels.iterator(); i.hasNext(); )
        {
            selections.add( ( (MonitorLayoutPanel)i.next() ).getLayout() );
        }
        return selections;
    }

    /**
     * The step's priority: the highest priority of the views laid out on the monitors (a hidden
     * monitor holds only an empty item); -1, the priority of a step without one, when there is no
     * view.
     */
    int getPriority()
    {
        int priority = -1;
        for ( Iterator i = getSelections().iterator(); i.hasNext(); )
        {
            for ( Iterator v = ( (ProtocolSelection)i.next() ).getProtocols().iterator(); v.hasNext(); )
            {
                priority = Math.max( priority , ( (ProtocolItem2)v.next() ).getPriority() );
            }
        }
        return priority;
    }

    private void fireStepsChanged()
    {
        List selections = getSelections();
        for ( Iterator i = new ArrayList( stepsListeners ).iterator(); i.hasNext(); )
        {
            ( (StepsListener)i.next() ).onStepsChanged( selections );
        }
    }
}
