/*
 * Preference panel for the text overlay: a hide-empty-elements checkbox, a sorted list of unplaced
 * overlay descriptors, three OverlayListPanels for the top left, top right and lower right
 * positions, and a restore-defaults button. The lists are filled from ModalityPreferences under
 * fixed keys in buildContents, which must run before saving or restoring because it creates all
 * the controls. Elements move between the available list and the position panels through those
 * panels' buttons; saveSettings writes the checkbox and the three position lists back under the
 * same keys.
 */
package Viewer.Preferences;

import GuiUtilities.Util.DnDJList;
import GuiUtilities.Util.DnDListModel;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ModalityDisplayConfig;
import MelvaVo.ModalityPreferences;

import Viewer.Imaging.SliceDisplay.OverlayDescriptor;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class TextOverlayPane extends PreferencePanel implements ActionListener {

    private JCheckBox hideEmptyCheckBox;

    /**
     * Shared with the OverlayListPanels, which read their initial contents from it.
     */
    ModalityPreferences settings;

    /**
     * Package-visible so OverlayListPanel can move elements in and out of them.
     */
    DnDListModel availableModel;
    DnDJList availableList;

    /**
     * One panel per screen position, keyed by the same strings used in saveSettings.
     */
    private OverlayListPanel topLeftPanel;
    private OverlayListPanel topRightPanel;
    private OverlayListPanel lowerRightPanel;
    private JButton restoreButton;

    /**
     * Flavor shared by the available list and every OverlayListPanel list.
     */
    static DataFlavor overlayFlavor = new DataFlavor( OverlayDescriptor.class, "Overlay Element" );

    public TextOverlayPane ( String name, PreferenceNodeInterface parent, ModalityPreferences settings ) {
        super ( name, parent );
        this.settings = settings;
    }

    protected void buildContents ( ) {
        hideEmptyCheckBox = new JCheckBox(
                PreferencesMessages
                        .getLocalizedString( "ModalityTextOverlayPane.HideOverlayElementsWithoutDicomValues.Checkbox.Label" ) );
        hideEmptyCheckBox.setSelected( settings.isHideEmptyElements( ) );
        restoreButton = new JButton( PreferencesMessages
                .getLocalizedString( "ModalityTextOverlayPane.RestoreDefaults.Button.Label" ) );
        restoreButton.addActionListener( this );

        // A SortedOverlayListModel, so insertItem keeps this list ascending and swap is disabled.
        this.availableModel = new SortedOverlayListModel( this );
        availableList = new DnDJList( availableModel, overlayFlavor );
        availableList.setCellRenderer( new OverlayCellRenderer( ) );
        // addElement appends in stored order; SortedOverlayListModel sorts only in insertItem.
        for ( Iterator i = settings.getOverlayList( "Overlay Not Shown" ).iterator( ); i.hasNext( ); )
            availableModel.addElement( i.next( ) );

        JScrollPane availablePane = wrapInScrollPane( availableList );
        availablePane.setBorder( GuiUtilities.getTitledBorder(
                PreferencesMessages
                        .getLocalizedString( "ModalityTextOverlayPane.AvailableOverlayElements.Border.Title" ),
                new EtchedBorder( ),
                3,
                new JLabel( ).getForeground( ) ) );

        topLeftPanel = new OverlayListPanel( this,
                "Overlay Top Left",
                PreferencesMessages.getLocalizedString( "ModalityTextOverlayPane.OverlayTopLeft.Label" ) );
        topRightPanel = new OverlayListPanel( this,
                "Overlay Top Right",
                PreferencesMessages.getLocalizedString( "ModalityTextOverlayPane.OverlayTopRight.Label" ) );
        lowerRightPanel = new OverlayListPanel( this,
                "Overlay Lower Right",
                PreferencesMessages.getLocalizedString( "ModalityTextOverlayPane.OverlayLowerRight.Label" ) );
        GridBagLayout layout = new GridBagLayout( );

        setLayout( new BorderLayout( ) );
        JPanel buttonsPanel = new JPanel( layout );
        GridBagConstraints gbc = new GridBagConstraints( );
        gbc.fill = GridBagConstraints.BOTH;

        // The available pane spans all three rows of column 0, beside the three position panels
        // stacked in column 1; the fill and weights set here carry over to every later add.
        gbc.gridheight = 3;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        buttonsPanel.add( availablePane, gbc );
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 0;
        buttonsPanel.add( topLeftPanel, gbc );
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 1;
        buttonsPanel.add( topRightPanel, gbc );
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 2;
        buttonsPanel.add( lowerRightPanel, gbc );
        add( BorderLayout.NORTH, hideEmptyCheckBox );
        add( BorderLayout.CENTER, buttonsPanel );
        add( BorderLayout.SOUTH, restoreButton );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed ( ActionEvent e ) {
        // Replaces all four lists with the modality's defaults; nothing is stored until
        // saveSettings runs.
        if ( e.getSource( ) == restoreButton ) {
            ModalityDisplayConfig config = ModalityDisplayConfig.forModality( settings.getModality( ) );
            // The zero-length typed array makes toArray return an OverlayDescriptor[], so the
            // casts succeed.
            OverlayDescriptor[] emptyArray = new OverlayDescriptor[0];
            replaceContents( availableModel, ( OverlayDescriptor[] ) config
                    .getUnlistedTags( ).toArray( emptyArray ) );
            replaceContents( topLeftPanel.getListModel( ), ( OverlayDescriptor[] ) config
                    .getDisplayTags( ).toArray( emptyArray ) );
            replaceContents( topRightPanel.getListModel( ), ( OverlayDescriptor[] ) config
                    .getInfoTags( ).toArray( emptyArray ) );
            replaceContents( lowerRightPanel.getListModel( ), ( OverlayDescriptor[] ) config
                    .getExtraTags( ).toArray( emptyArray ) );
        }
    }

    private void replaceContents ( DefaultListModel model, OverlayDescriptor[] descriptors ) {
        // Clears first, so the descriptors appear exactly in the given order with no leftovers.
        model.clear( );
        for ( int i = 0; i < descriptors.length; i++ )
            model.addElement( descriptors[ i ] );
    }

    protected void saveSettings ( ) {
        // The available list is not written; only the checkbox and the three position lists are.
        settings.setHideEmptyElements( hideEmptyCheckBox.isSelected( ) );
        settings.setOverlayList( "Overlay Top Left", Arrays.asList( topLeftPanel.getListModel( ).toArray( ) ) );
        settings.setOverlayList( "Overlay Top Right", Arrays.asList( topRightPanel.getListModel( ).toArray( ) ) );
        settings.setOverlayList( "Overlay Lower Right", Arrays.asList( lowerRightPanel.getListModel( ).toArray( ) ) );
    }

    static JScrollPane wrapInScrollPane ( JComponent component ) {
        JScrollPane scrollPane = new JScrollPane( component );
        // A zero preferred size stops the list contents from setting the pane's size, leaving the
        // space to the layout's weights.
        scrollPane.setPreferredSize( new Dimension( 0, 0 ) );
        return scrollPane;
    }
}
