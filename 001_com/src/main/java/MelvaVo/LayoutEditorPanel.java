/*
 * Builds the step editor for one ImageStep: a titled panel split vertically, with the monitor
 * layout editor, stretch checkbox and confirm/cancel controls on top and the view library below.
 * The listener objects created here receive this panel and write its package-private flags
 * editedSteps, readOnly and hasDataset; updateControls turns those flags into the enabled state of
 * OK and Cancel. OK becomes available only after steps have been edited, while some considered
 * monitor holds a non-empty dataset and the panel is not read-only. release forwards to the
 * library panel.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.manager.AsyncConfirmationPanel;
import com.syrobex.viewer.layout.protocol.manager.DialogActionHandler;
import com.syrobex.viewer.layout.protocol.manager.EditStateListener;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class LayoutEditorPanel
{
    private static final String EDITOR_TITLE = "Step Editor";
    private static final String STRETCH_LABEL = "Stretch the first monitor's layout over all monitors";

    private final AsyncConfirmationPanel protocolManager;


    /**
     * Starts false so OK stays disabled until StepsChangeListener reports the first change to the
     * steps.
     */
    boolean editedSteps;

    /**
     * Disables both Cancel and OK in updateControls; the constructor sets it false, and its
     * readOnly argument is passed only to ViewLibraryPanel.
     */
    boolean readOnly;

    /**
     * True when a monitor checked by hasNonEmptyDataset holds a view whose dataset type is not the
     * empty type; recomputed on every steps change.
     */
    boolean hasDataset;

    private final JPanel rootPanel;
    private final ViewLibraryPanel layoutSettingsPanel;
    private final SelectionModel layoutModel;
    final MonitorLayoutEditor monitorEditor;
    private final EditStateListener selectionListener;
    final ImageStep protocol;

    private final ProtocolItemRepositoryListener persistenceListener;

    public LayoutEditorPanel( ImageStep testType , ProtocolRepositories repositoryBundle , boolean readOnly ,
                              AsyncReturn result )
    {
        this.protocol = testType;
        final List selections = testType.getItems();
        layoutModel = new SelectionModel();

        // The step counts as internal when the public repository already contains its definition;
        // only the monitor editor receives this flag.
        boolean internal = repositoryBundle.getPublicRepository().
                containsProtocol( new SimpleStepDefinition( testType ) );
        // The SINGLE_MONITOR option sets both the editor's starting mode and the initial state of
        // the stretch checkbox.
        boolean isSingleMonitor = testType.getViews().contains( StepOption.SINGLE_MONITOR );
        monitorEditor = new MonitorLayoutEditor( selections , layoutModel , internal );
        monitorEditor.setSingleMonitor( isSingleMonitor );
        // The number of selections is the number of monitors, so a one-monitor step gets no
        // stretch checkbox.
        JComponent stretchPanel = createStretchControl( isSingleMonitor , monitorEditor , selections.size() );
        protocolManager = AsyncConfirmationPanel.create( result , createMonitorListener() );
        layoutSettingsPanel = ViewLibraryPanel.createViewFrom( repositoryBundle , layoutModel , readOnly );
        selectionListener = createLayoutListener();
        layoutSettingsPanel.addListener( selectionListener );
        rootPanel = createEditorSplit( layoutSettingsPanel.getComponent() , monitorEditor.getComponent() , protocolManager.getComponent() ,
                                       stretchPanel );
        monitorEditor.addStepsListener( createStepListener() );
        editedSteps = false;
        this.readOnly = false;
        // Must run after setSingleMonitor, because hasNonEmptyDataset reads the editor's
        // single-monitor mode to decide how many monitors to check.
        this.hasDataset = hasNonEmptyDataset( selections );
        // Sets the initial button states: Cancel enabled, OK disabled because editedSteps is still
        // false.
        updateControls();
        persistenceListener = new StepRepositoryListener(this);
        // Changes to the private repository are reported to StepRepositoryListener, which holds
        // this panel.
        repositoryBundle.getPrivateRepository().addListener( persistenceListener );
    }
    
    private static JComponent createStretchControl( boolean isSelected , MonitorLayoutEditor protocolEditor , int nbMonitors )
    {
        // With one monitor an empty JPanel is returned so the layout code always receives a
        // component.
        if ( nbMonitors == 1 )
        {
            // no need to add this control if there is only one monitor
            return new JPanel();
        }

        // Toggling the checkbox switches the editor between the first monitor's layout stretched
        // over all monitors and one layout per monitor.
        final StretchAction action = new StretchAction( STRETCH_LABEL , isSelected , protocolEditor );
        final JCheckBox stretchCheckBox = new JCheckBox( action );
        return stretchCheckBox;
    }

    public void release()
    {
        layoutSettingsPanel.release();
    }

    public JComponent getComponent()
    {
        return rootPanel;
    }

    public ImageStep getProtocol()
    {
        return protocol;
    }
    
    private StepsListener createStepListener()
    {
        return new StepsChangeListener( this );
    }
    
    /**
     * Call after changing any of the three flags; Cancel depends only on readOnly.
     */
    final void updateControls()
    {
        protocolManager.setCancelEnabled( !readOnly );
        protocolManager.setOkEnabled( !readOnly && hasDataset && editedSteps );
    }
    /**
     * In single-monitor mode only the first selection is checked, so selections must then hold at
     * least one entry. Example: three monitors in single mode with data only on monitor 2 gives
     * false.
     */
    boolean hasNonEmptyDataset( List selections )
    {
        int nbMonitors = monitorEditor.isSingleMonitor() ? 1 : selections.size();

        for ( int i = 0; i < nbMonitors; i++ )
        {
            ProtocolSelection selection = (ProtocolSelection)selections.get( i );
            if ( containsData( selection ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares dataset types by identity with the shared empty instance; a selection with no
     * protocols gives false.
     */
    protected static boolean containsData( ProtocolSelection selection )
    {
        List protocols = selection.getProtocols();
        for ( Iterator iter = protocols.iterator(); iter.hasNext();)
        {
            final ProtocolItem2 entry = (ProtocolItem2)iter.next();
            if ( entry.getDatasetType() != EmptyDatasetType.INSTANCE )
            {
                return true;
            }
        }
        return false;

    }

    private DialogActionHandler createMonitorListener()
    {
        return new ProtocolDefinitionProvider( this );
    }
    
    
    private EditStateListener createLayoutListener()
    {
        return new LibraryEditListener( this );
    }

    /**
     * Puts the top component in the centre and under it one row: a strut as wide as the top
     * component's left inset so the center control lines up with its content, then the center
     * control, glue, and the bottom component pushed to the right.
     */
    private static JPanel createStepsRow( JComponent top , JComponent bottom , JComponent center )
    {
        // StepsPanel
        JPanel stepsPanel = new JPanel( new BorderLayout() );
        stepsPanel.setBorder( new EmptyBorder( 5 , 5 , 5 , 5 ) );
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout( new BoxLayout( optionPanel , BoxLayout.X_AXIS ) );
        // The inset is read once at build time, so a later border change on the editor does not
        // move the row.
        int width = top.getInsets().left;
        optionPanel.add( Box.createHorizontalStrut( width ) );
        optionPanel.add( center );
        optionPanel.add( Box.createHorizontalGlue() );
        optionPanel.add( bottom );
        stepsPanel.add( top , BorderLayout.CENTER );
        stepsPanel.add( optionPanel , BorderLayout.SOUTH );
        return stepsPanel;
    }

    private static JPanel createEditorSplit( JComponent steps , JComponent editor , JComponent bottom ,
                                             JComponent layoutControls )
    {
        // StepEditor
        JPanel manager = PanelUtilities.createTitledPanel( EDITOR_TITLE );
        JSplitPane splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
        splitPane.setContinuousLayout( true );
        // Fixed initial divider position, 210 pixels from the top, giving the monitor editor that
        // much height before the library.
        splitPane.setDividerLocation( 210 );
        splitPane.setTopComponent( createStepsRow( editor , bottom , layoutControls ) );
        splitPane.setBottomComponent( steps );

        manager.add( splitPane , BorderLayout.CENTER );
        manager.validate();
        return manager;
    }
    

    /**
     * Forwards a changed or saved step layout to the monitor editor so cells using it show the new
     * version.
     */
    void applyStep( ProtocolItem2 stepLayout )
    {
        monitorEditor.applyLayout( stepLayout );
    }
}
