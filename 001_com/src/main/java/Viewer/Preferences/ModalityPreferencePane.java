/*
 * Preference pane for one modality that groups user interface, window level, text overlay and
 * extender-supplied panels in tabs. The constructor creates the three fixed sub-panes against the
 * same ModalityPreferences and the protocol read from it; buildContents lays out the tabs and must
 * run before saving, since it creates the checkbox and the extender pane list. For any modality
 * but UNKNOWN, a use-default checkbox turns the three fixed tabs on or off, and its inverse is
 * stored as the use-modality-specific flag on save. Saving writes each fixed sub-pane, then runs
 * ApplyLayoutTask in an atomic commit on the node, then saves the extender panes.
 */
package Viewer.Preferences;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ModalityPreferences;

import Viewer.Feature.FrameExtender;
import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

public class ModalityPreferencePane extends PreferencePanel implements ActionListener {
    public final static boolean ENABLED = true;
    public final static boolean DISABLED = false;

    private final static String windowLevelTabLabel = PreferencesMessages.getLocalizedString( "ModalityPreferencePane.WindowLevel.Tab.Label" );

    private final static String userInterfaceTabLabel = PreferencesMessages
            .getLocalizedString( "ModalityPreferencePane.UserInterface.Tab.Label" );

    private final static String textOverlayTabLabel = PreferencesMessages
            .getLocalizedString( "ModalityPreferencePane.TextOverlay.Tab.Label" );

    ModalityPreferences layoutPreferences;
    private boolean isDefaultModality;
    LayoutProtocol layout4;
    private List extenders;
    private JCheckBox useDefaultCheckBox;
    ModalityPreferencesPane userInterfacePane;
    WindowLevelPresetPane windowLevelPane;
    TextOverlayPane textOverlayPane;
    private JTabbedPane tabbedPane;
    private ImageIcon tabIcon;
    private List extenderPanes;
    /**
     * Tri-state flag passed to the user interface pane and to extenders; when set to false it also
     * keeps the window level and text overlay tabs out.
     */
    private TriStateSetting defaultSetting;

    /**
     * Sets the tri-state from showDefaultMenu and always passes true as showDefaultMenu to the
     * private constructor.
     */
    public ModalityPreferencePane ( String name,
            PreferenceNodeInterface parent,
            ShortcutKeysProvider shortcuts,
            LogicalModality modality,
            List extenders,
            ModalityPreferences pref,
            boolean showDefaultMenu ) {
        this ( name, parent, shortcuts, modality, extenders, true, pref, new TriStateSetting( new Boolean(
                showDefaultMenu ) ) );
    }

    /**
     * Leaves the tri-state unset (null), which isEnabledOrDefault treats as enabled, so all fixed
     * tabs appear.
     */
    public ModalityPreferencePane ( String name,
            PreferenceNodeInterface parent,
            ShortcutKeysProvider shortcuts,
            LogicalModality modality,
            List extenders,
            boolean showDefaultMenu,
            ModalityPreferences pref ) {
        this ( name, parent, shortcuts, modality, extenders, showDefaultMenu, pref, new TriStateSetting( null ) );
    }

    private ModalityPreferencePane ( String name,
            PreferenceNodeInterface parent,
            ShortcutKeysProvider shortcuts,
            LogicalModality modality,
            List extenders,
            boolean showDefaultMenu,
            ModalityPreferences pref,
            TriStateSetting tristate ) {
        super ( name, parent );
        defaultSetting = tristate;
        this.extenders = extenders;
        layoutPreferences = pref;
        // Only UNKNOWN counts as the default modality; it gets no use-default checkbox and its
        // tabs stay enabled.
        isDefaultModality = modality == LogicalModality.UNKNOWN;
        // Read once here; the user interface and window level panes both receive this instance.
        layout4 = layoutPreferences.getLayoutProtocol( );
        tabIcon = ViewerIconLoader.loadIcon( "user-pref-tab-16.png" );
        userInterfacePane = new ModalityPreferencesPane (
                MessageFormat.format( "{0} User Interface", name ),
                parent,
                layout4,
                showDefaultMenu,
                layoutPreferences,
                defaultSetting );
        windowLevelPane = new WindowLevelPresetPane (
                MessageFormat.format( "{0} Window Level", new Object[] { name } ),
                parent,
                shortcuts,
                layout4,
                this );
        textOverlayPane = new TextOverlayPane (
                MessageFormat.format( "{0} Text Overlay", new Object[] { name } ),
                parent,
                layoutPreferences );
        tabbedPane = new PreferenceTabbedPane( this );
    }

    public void updateUI ( ) {
        super.updateUI( );
        // tabbedPane is null until the constructor assigns it, so earlier calls only refresh this
        // panel.
        if ( tabbedPane != null ) tabbedPane.updateUI( );
    }

    protected void buildContents ( ) {
        setLayout( new BorderLayout( ) );
        boolean useModalitySpecific = layoutPreferences.isUseModalitySpecific( );
        if ( !isDefaultModality ) {
            useDefaultCheckBox = new JCheckBox(
                    PreferencesMessages
                            .getLocalizedString( "ModalityPreferencePane.UseDefaultSetting.Checkbox.Label" ) );
            // Checked means the default settings are used, the inverse of the stored flag.
            useDefaultCheckBox.setSelected( !useModalitySpecific );
            useDefaultCheckBox.addActionListener( this );
            add( BorderLayout.NORTH, useDefaultCheckBox );
        }

        tabbedPane.addTab( userInterfaceTabLabel, tabIcon, userInterfacePane );
        if ( defaultSetting.isEnabledOrDefault( ) ) tabbedPane.addTab( windowLevelTabLabel,
                tabIcon,
                windowLevelPane );
        if ( defaultSetting.isEnabledOrDefault( ) ) tabbedPane.addTab( textOverlayTabLabel, tabIcon, textOverlayPane );
        extenderPanes = new ArrayList( );
        for ( Iterator i = extenders.iterator( ); i.hasNext( ); ) {
            FrameExtender extender = ( FrameExtender ) i.next( );
            // An extender may return null to add no tab; returned panes are built here and kept
            // for saving and modification checks.
            PreferencePanel pane = extender.createPreferencePanel( defaultSetting, layoutPreferences );
            if ( pane != null ) {
            	extenderPanes.add( pane );
                tabbedPane.addTab( pane.getName( ), tabIcon, pane );
                pane.buildContents( );
            }
        }

        // The fixed panes are built even when their tabs were left out.
        userInterfacePane.buildContents( );
        windowLevelPane.buildContents( );
        textOverlayPane.buildContents( );
        tabbedPane.setSelectedIndex( 0 );

        // Runs after all tabs exist, since setTabsEnabled finds them by title.
        if ( !isDefaultModality ) setTabsEnabled( useModalitySpecific );
        add( BorderLayout.CENTER, tabbedPane );
    }

    /**
     * Selects and returns the first child that is a LayoutProtocolsPane; throws
     * IllegalStateException when no tab holds one.
     */
    public LayoutProtocolsPane selectAdvancedPane() {
    	for(int i =0; i < tabbedPane.getComponentCount(); i++){
    		Component component = tabbedPane.getComponent(i);
    		if (component instanceof LayoutProtocolsPane){
    			tabbedPane.setSelectedComponent(component);
    			return (LayoutProtocolsPane)component;
    		}
    	}
    	throw new IllegalStateException("user does not have advanced layout pane");
    }

    protected void saveSettings ( ) {
        if ( !isDefaultModality ) layoutPreferences.setUseModalitySpecific( !useDefaultCheckBox.isSelected( ) );
        userInterfacePane.saveSettings( );
        windowLevelPane.saveSettings( );
        textOverlayPane.saveSettings( );
        // Queued on the node after the three fixed sub-panes have saved; extender panes save
        // afterwards.
        getNode( ).runAtomicCommit( new ApplyLayoutTask( this ) );

        for ( Iterator i = extenderPanes.iterator( ); i.hasNext( ); )
            ( ( PreferencePanel ) i.next( ) ).saveSettings( );
    }

    public boolean isModified ( ) {
        // Reports false until initialized; extender panes are checked first and any one modified
        // answers true.
        if ( !initialized ) return false;

        for ( Iterator i = extenderPanes.iterator( ); i.hasNext( ); )
            if ( ( ( PreferencePanel ) i.next( ) ).isModified( ) ) return true;
        return super.isModified( ) || userInterfacePane.isModified( ) || windowLevelPane.isModified( );
    }

    public void actionPerformed ( ActionEvent e ) {
        if ( e.getSource( ) == useDefaultCheckBox ) {
            // Unchecking the use-default box enables the fixed tabs; checking it disables them.
            boolean userSpecific = !useDefaultCheckBox.isSelected( );
            setTabsEnabled( userSpecific );
        }
    }

    /**
     * Only the three fixed tabs are toggled, matched by localized title; extender tabs are left as
     * they are. Each matched tab and its panel's controls change together.
     */
    private void setTabsEnabled ( boolean b ) {
        for ( int i = 0; i < tabbedPane.getTabCount( ); i++ ) {
            String title = tabbedPane.getTitleAt( i );
            if ( title.equals( userInterfaceTabLabel ) || title.equals( windowLevelTabLabel )
                    || title.equals( textOverlayTabLabel ) ) {
                tabbedPane.setEnabledAt( i, b );
                ( ( PreferencePanel ) tabbedPane.getComponent( i ) ).setAllEnabled( b );
            }
        }
    }

}
