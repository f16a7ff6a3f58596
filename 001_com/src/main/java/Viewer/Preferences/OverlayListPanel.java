/*
 * Panel holding one ordered list of overlay descriptors, loaded from the owner's settings under a
 * given key, with two button pairs beside it. The left pair moves the selection between the
 * owner's available list and this list; the right pair reorders within this list. Reading
 * owner.settings in the constructor means the owner's settings must be set before any panel is
 * made.
 */
package Viewer.Preferences;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.DnDJList;
import GuiUtilities.Util.DnDListModel;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

class OverlayListPanel extends JPanel implements ActionListener {
    /**
     * The model behind this panel's list, exposed through getListModel so the owner can save and
     * restore it.
     */
    private DnDListModel listModel = new DnDListModel( );
    private DnDJList list = new DnDJList( listModel, TextOverlayPane.overlayFlavor );
    private JButton moveRightButton;
    private JButton moveLeftButton;
    private JButton moveUpButton;
    private JButton moveDownButton;

    final TextOverlayPane owner;

    public OverlayListPanel ( TextOverlayPane owner, String listKey, String title ) {
        this.owner = owner;
        // Single selection means at most one element leaves this list per move left.
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        list.setCellRenderer( new OverlayCellRenderer( ) );
        // Entries come in the stored order for listKey.
        for ( Iterator i = owner.settings.getOverlayList( listKey ).iterator( ); i.hasNext( ); )
            listModel.addElement( i.next( ) );
        moveRightButton = new JButton( ViewerIconLoader.loadIcon( "right-16.png" ) );
        moveLeftButton = new JButton( ViewerIconLoader.loadIcon( "left-16.png" ) );
        moveUpButton = ViewerIconLoader.createUpButton( );
        moveDownButton = ViewerIconLoader.createDownButton( );

        CompoundBorder compoundBorder = new CompoundBorder( new EtchedBorder( ), new EmptyBorder( 2, 2, 2, 2 ) );

        moveRightButton.setBorder( compoundBorder );
        moveLeftButton.setBorder( compoundBorder );
        moveUpButton.setBorder( compoundBorder );
        moveDownButton.setBorder( compoundBorder );
        setBorder( GuiUtilities.getTitledBorder(
                title,
                new EtchedBorder( ),
                3,
                new JLabel( ).getForeground( ) ) );

        moveRightButton.addActionListener( this );
        moveLeftButton.addActionListener( this );
        moveUpButton.addActionListener( this );
        moveDownButton.addActionListener( this );
        Cursor handCursor = new Cursor( Cursor.HAND_CURSOR );
        moveRightButton.setCursor( handCursor );
        moveLeftButton.setCursor( handCursor );
        moveUpButton.setCursor( handCursor );
        moveDownButton.setCursor( handCursor );

        JPanel leftButtons = new JPanel( new ParagraphLayout( ) );
        leftButtons.add( moveRightButton );
        leftButtons.add( moveLeftButton, ParagraphLayout.NEW_PARAGRAPH );
        JPanel rightButtons = new JPanel( new ParagraphLayout( ) );
        rightButtons.add( moveUpButton );
        rightButtons.add( moveDownButton, ParagraphLayout.NEW_PARAGRAPH );

        setLayout( new BorderLayout( ) );
        add( BorderLayout.WEST, leftButtons );
        add( BorderLayout.CENTER, TextOverlayPane.wrapInScrollPane( list ) );
        add( BorderLayout.EAST, rightButtons );
    }

    public DefaultListModel getListModel ( ) {
        return listModel;
    }

    public void actionPerformed ( ActionEvent e ) {
        // Each button maps to one move; events from other sources are ignored.
        if ( e.getSource( ) == moveRightButton ) moveRight( );
        else if ( e.getSource( ) == moveLeftButton ) moveLeft( );
        else if ( e.getSource( ) == moveUpButton ) moveUp( );
        else if ( e.getSource( ) == moveDownButton ) moveDown( );
    }

    /**
     * Takes the selection from the owner's available list into this one.
     */
    private void moveRight ( ) {
        JList srcList = owner.availableList;
        JList destList = list;
        DefaultListModel srcListModel = owner.availableModel;
        DefaultListModel destListModel = listModel;
        transfer( srcList, destList, srcListModel, destListModel );
    }

    /**
     * Returns this list's selection to the owner's available list.
     */
    private void moveLeft ( ) {
        JList srcList = list;
        JList destList = owner.availableList;
        DefaultListModel srcListModel = listModel;
        DefaultListModel destListModel = owner.availableModel;

        transfer( srcList, destList, srcListModel, destListModel );
    }

    /**
     * Moves each selected value in order, inserting it just below the destination's current
     * selection and then selecting it, so several values keep their relative order. With no
     * destination selection the first goes to the top (index -1 + 1 = 0). Example: destination
     * selection at 2 and two values moved: the first lands at 3, the second at 4.
     */
    private void transfer ( JList srcList, JList destList, DefaultListModel srcListModel, DefaultListModel destListModel ) {
        int indices[] = srcList.getSelectedIndices( );
        Object[] vals = srcList.getSelectedValues( );
        for ( int j = 0; j < indices.length; j++ ) {
            destListModel.insertElementAt( vals[ j ], destList.getSelectedIndex( ) + 1 );
            // removeElement drops the first equal element, not necessarily the one at the original
            // index.
            srcListModel.removeElement( vals[ j ] );
            destList.setSelectedValue( vals[ j ], true );
        }
    }

    private void moveUp ( ) {

        int index = list.getSelectedIndex( );
        // Covers both no selection (-1) and the first row.
        if ( index <= 0 ) return;
        Object element = list.getSelectedValue( );
        // Removing then reinserting at index - 1 shifts the neighbour down: with [A, B, C] and B
        // selected, the list becomes [B, A, C] and the selection follows to 0.
        listModel.removeElement( element );
        listModel.insertElementAt( element, index - 1 );
        list.setSelectedIndex( index - 1 );
    }

    private void moveDown ( ) {
        int index = list.getSelectedIndex( );
        // Covers both no selection (-1) and the last row.
        if ( index < 0 || index >= listModel.size( ) - 1 ) return;

        Object element = list.getSelectedValue( );
        // Reinserting at index + 1 after the removal moves the element past its lower neighbour.
        listModel.removeElement( element );
        listModel.insertElementAt( element, index + 1 );
        list.setSelectedIndex( index + 1 );
    }
}
