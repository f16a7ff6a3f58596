/*
 * Dialog that edits the viewing area's grid through a LayoutHost, for either the series layout or
 * the image layout. The user picks a size from a 5x5 set of preset buttons or from row and column
 * spinners limited to 1 to 10. Each preset click or layout switch is applied to the host at once.
 * OK applies the spinner values and commits, and Cancel restores the two grids read when the
 * dialog opened. The radio buttons' selection decides which grid every size query and change uses.
 * A static flag keeps a second instance from being shown while one is visible.
 */
package Viewer.Layout;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog for selecting the layout of the viewing area. There is only one
 * running instance of this dialog. 
 */
public class LayoutDialog extends EnhancedDialog
    implements ActionListener, MouseListener
{
    /**
     * Also used as the buttons' action commands, which actionPerformed checks before treating a
     * command as a grid size.
     */
    private static final String OK_LABEL = "Ok";
    private static final String CANCEL_LABEL = "Cancel";

    /**
     * Preset buttons per side; 5 by 5 gives 25 presets, from 1x1 to 5x5.
     */
    private static final int    GRID_BUTTON_ROWS =    5;
    private static final int    GRID_BUTTON_COLUMNS = 5;
    /**
     * Spinner bounds; the spinners' starting values must lie within 1 to 10, or the
     * SpinnerNumberModel constructor throws IllegalArgumentException.
     */
    private static final int    MAX_GRID_SIZE =       10;
    private static final int    MIN_GRID_SIZE =       1;
    private static final int    GRID_STEP =           1;

    private JRadioButton seriesLayoutButton;
    private JRadioButton imageLayoutButton;
    private JSpinner columnsSpinner;
    private JSpinner rowsSpinner;
    private SpinnerNumberModel columnsModel;
    private SpinnerNumberModel rowsModel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * True only when the layout choice is shown; otherwise the dialog always edits the image grid.
     */
    private final boolean useSeriesLayout;
    private final boolean showLayoutChoice;
    private final LayoutHost layoutHost;
    /**
     * Read from the host at construction, before any change, so that cancel can hand them back.
     */
    private final Grid imageGridAtOpen;
    private final Grid seriesGridAtOpen;

    /**
     * Static, so shared by all instances: set by show and cleared by any instance's dispose.
     */
    private static boolean dialogShowing = false;

    public LayoutDialog( 
            JFrame ownerFrame, 
            boolean useSeriesLayout, final boolean showLayout,
            LayoutHost layoutHost)
    {
        // The title names the image layout alone when the series and image choice is hidden.
        super( ownerFrame, showLayout ? "Layout" : "Image Layout", false );

        this.showLayoutChoice = showLayout;
        this.useSeriesLayout = this.showLayoutChoice && useSeriesLayout;
        this.layoutHost = layoutHost;

        // Must run before any builder or click, since later clicks change the host's grids.
        seriesGridAtOpen = currentSeriesGrid();
        imageGridAtOpen = currentImageGrid();

        JPanel ui = new JPanel( new BorderLayout() );
        ui.setBorder( new EmptyBorder( 8, 8, 8, 8 ) );
        setContentPane( ui );

        // Order matters: buildLayoutChoice creates the radio buttons, and buildContent's spinner
        // setup reads their selection through currentGridSize.
        buildLayoutChoice( ui );
        buildContent( ui );
        buildButtons( ui );

        pack();
        setResizable( false );

        GuiUtilities.centerWindowOnMouseScreen( this );
        // Makes the dialog visible only if no other instance is showing.
        show();
    }

    private void buildLayoutChoice( JPanel jpanel )
    {
        Box box = new Box( BoxLayout.X_AXIS );
        JPanel choosePanel = new JPanel();
        choosePanel.setBorder( new EmptyBorder( 8, 8, 8, 8 ) );
        Border border1 = new EtchedBorder();
        Border border2 = new EmptyBorder( 5, 5, 5, 5 );
        // Both radio buttons are always created, even when the choice is hidden, because the rest
        // of the dialog reads their selection to pick the grid.
        seriesLayoutButton = new JRadioButton( "Series Layout" );
        seriesLayoutButton.setIcon( MelvaVo.ViewerIconLoader.loadIcon( 
                "series-layout.png" ) );
        seriesLayoutButton.addActionListener( this );
        seriesLayoutButton.setBorder( new CompoundBorder( border1, 
                    border2 ) );
        seriesLayoutButton.setHorizontalAlignment( SwingConstants.CENTER );

        imageLayoutButton = new JRadioButton( "Image Layout" );
        imageLayoutButton.setIcon( MelvaVo.ViewerIconLoader.loadIcon(
                "image-layout.png" ) );
        imageLayoutButton.addActionListener( this );
        imageLayoutButton.setBorder( new CompoundBorder( border1, 
                    border2 ) );
        imageLayoutButton.setHorizontalAlignment( SwingConstants.CENTER );

        // The selected button gets the enabled colour and a painted border, the other gets the
        // disabled colour and none; actionPerformed repeats this on a switch.
        if ( useSeriesLayout )
        {
            seriesLayoutButton.setSelected( true );
            seriesLayoutButton.setBorderPainted( true );
            seriesLayoutButton.setForeground(
                    SyrobexTheme.getInfoEnableFontColor() );
            imageLayoutButton.setForeground(
                    SyrobexTheme.getInfoDisableFontColor() );
            imageLayoutButton.setBorderPainted( false );
        }
        else
        {
            imageLayoutButton.setSelected( true );
            imageLayoutButton.setBorderPainted( true );
            imageLayoutButton.setForeground(
                    SyrobexTheme.getInfoEnableFontColor() );
            seriesLayoutButton.setForeground(
                    SyrobexTheme.getInfoDisableFontColor() );
            seriesLayoutButton.setBorderPainted( false );
        }

        // When hidden there is no group or panel, and the image button stays selected, because
        // useSeriesLayout is then false.
        if (showLayoutChoice) {
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add( seriesLayoutButton );
            buttonGroup.add( imageLayoutButton );

            box.add( Box.createGlue() );
            box.add( seriesLayoutButton );
            box.add( Box.createGlue() );
            box.add( imageLayoutButton );
            box.add( Box.createGlue() );
            choosePanel.setLayout( new BorderLayout() );
            choosePanel.add( BorderLayout.CENTER, box );
            jpanel.add( BorderLayout.NORTH, choosePanel );
        }
    }

    private void buildContent( JPanel jpanel )
    {
        JPanel jpanel1 = new JPanel( new BorderLayout() );
        buildGridButtons( jpanel1 );
        buildSizeSpinners( jpanel1 );
        jpanel.add( BorderLayout.CENTER, jpanel1 );
    }

    private void buildGridButtons( JPanel jpanel )
    {
        JPanel jpanel1 = new JPanel(
                new GridLayout( GRID_BUTTON_ROWS, GRID_BUTTON_COLUMNS ) );
        jpanel1.setBorder( new EmptyBorder( 8, 8, 8, 8 ) );

        for ( int r = 1; r <= GRID_BUTTON_ROWS; r++ )
        {
            for ( int c = 1; c <= GRID_BUTTON_COLUMNS; c++ )
            {
                // The label doubles as the action command, for example "2x3", which
                // actionPerformed splits back into 2 and 3.
                String s = r + "x" + c;
                JButton button = new JButton(
                        GridUtils.createIcon( new Grid( r, c ) ) );
                button.setBorder(
                        new TitledBorder( new EtchedBorder(), s ) );
                button.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
                button.setActionCommand( s );
                button.addActionListener( this );
                // The mouse listener lets a double click on a preset apply it and close the dialog
                // through ok.
                button.addMouseListener( this );
                jpanel1.add( button );
            }
        }

        jpanel.add( BorderLayout.NORTH, jpanel1 );
    }

    private void buildSizeSpinners( JPanel jpanel )
    {
        // Starting values are the displayed size of whichever grid is selected, so the spinners
        // open matching the current layout.
        columnsModel = new SpinnerNumberModel( gridColumns(), MIN_GRID_SIZE, 
                MAX_GRID_SIZE, GRID_STEP );
        rowsModel = new SpinnerNumberModel( gridRows(), MIN_GRID_SIZE, 
                MAX_GRID_SIZE, GRID_STEP );
        columnsSpinner = new JSpinner( columnsModel );
        rowsSpinner = new JSpinner( rowsModel );

        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridheight = 10;
        c.gridwidth = 10;
        c.weightx = 0;
        c.insets = new Insets( 1, 0, 1, 0 );
        c.fill = GridBagConstraints.BOTH;

        JPanel jpanel1 = new JPanel( gridbaglayout );
        jpanel1.setBorder( new EmptyBorder( 0, 0, 8, 0 ) );

        JLabel jlabel = new JLabel( "Rows :" );
        jlabel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        JLabel jlabel1 = new JLabel( "Columns :" );
        jlabel1.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        gridbaglayout.setConstraints( jlabel, c );
        jpanel1.add( jlabel );
        jpanel1.add( rowsSpinner );
        jpanel1.add( jlabel1 );
        jpanel1.add( columnsSpinner );
        jpanel.add( BorderLayout.CENTER, jpanel1 );
    }

    private void buildButtons( JPanel panel )
    {
        Box box = new Box( BoxLayout.X_AXIS );
        box.setBorder( new EmptyBorder( 8, 8, 8, 8 ) );
        box.add( Box.createGlue() );

        okButton = new JButton( OK_LABEL );
        okButton.addActionListener( this );
        okButton.setActionCommand( OK_LABEL );
        // Enter in the dialog triggers OK.
        getRootPane().setDefaultButton( okButton );

        cancelButton = new JButton( CANCEL_LABEL );
        cancelButton.addActionListener( this );
        cancelButton.setActionCommand( CANCEL_LABEL );

        box.add( okButton );
        box.add( Box.createGlue() );
        box.add( cancelButton );
        box.add( Box.createGlue() );
        panel.add( BorderLayout.SOUTH, box );
    }

    private Grid currentSeriesGrid() {
        return layoutHost.getSeriesGrid();
    }

    private Grid currentImageGrid() {
        return layoutHost.getImageGrid();
    }

    private void applyGridSize( int r, int c )
    {
        // The image grid is compared whole with Grid.equals, while the series grid is compared by
        // the flattened size shown to the user, because it holds a grid nested in a cell.
        if ( imageLayoutButton.isSelected() )
        {
            Grid layout = new Grid( r, c );
            if ( !currentImageGrid().equals( layout ) ) {
                applyImageLayout( layout );
            }
        }
        else if ( seriesLayoutButton.isSelected() )
        {
            Grid layout = new Grid( r, c );
            if ( gridRows() != r || gridColumns() != c ) {
                applySeriesLayout( layout );
            }
        }
        // The spinners are set even when nothing changed, so they show the last size chosen; no
        // change listener is added to them here, so this applies nothing.
        rowsSpinner.setValue( r );
        columnsSpinner.setValue( c );
    }

    private void applySeriesLayout( Grid layout )
    {
        // The series grid becomes a single cell holding the chosen grid, which currentGridSize
        // later flattens back to the same displayed size.
        Grid l = new Grid( 1, 1 );
        l.setCell( 0, 0, layout );
        layoutHost.setSeriesGrid( l );
    }

    private void applyImageLayout( Grid layout )
    {
        layoutHost.setImageGrid( layout );
    }

    /**
     * The rows shown are the grid's columns: Grid(int, int) takes the rows shown first as its
     * columns, and Grid.getSize gives the grid's own rows and columns.
     */
    private int gridRows()
    {
        return currentGridSize().getColumns();
    }

    private int gridColumns()
    {
        return currentGridSize().getRows();
    }

    /**
     * For the series layout the size is the nested grid flattened: the widest row's summed column
     * count, and the sum of each row's tallest cell height, in the grid's own rows and columns.
     * Empty cells count as 1x1. Example: a 1x1 grid holding new Grid(2, 3) gives 3 rows and 2
     * columns, shown as 2 rows and 3 columns.
     */
    private GridSize currentGridSize()
    {
        if ( imageLayoutButton.isSelected() ) {
            return currentImageGrid().getSize();
        }
        else
        {
            Grid grid = currentSeriesGrid();
            GridSize grid_size = grid.getSize();

            int columns = 1;
            int rows = 0;

            // Each outer row adds its tallest cell to rows, and the widest row sets columns; rows
            // starts at 0 because it is a sum, columns at 1 as the floor of a maximum, so a grid
            // with no rows gives 0 by 1.
            for ( int r = 0; r < grid_size.getRows(); r++ )
            {
                int current_columns = 0;
                int current_rows = 0;

                for ( int c = 0; c < grid_size.getColumns(); c++ )
                {
                    // getCell is called with the column index first.
                    Grid current_grid = grid.getCell( c, r );
                    current_columns += 
                        current_grid != null ? current_grid.getSize().getColumns() : 1;
                    current_rows = 
                        Math.max( current_rows, current_grid != null ?
                            current_grid.getSize().getRows() : 1);
                }

                columns = Math.max( columns, current_columns );
                rows += current_rows;
            }

            return new GridSize( rows, columns );
        }
    }

    @Override
    public void ok() {
        // Reads the spinners, so a value typed or stepped there is applied before the host
        // commits.
        applyGridSize( ( ( Integer ) rowsSpinner.getValue() ).intValue(),
                ( ( Integer ) columnsSpinner.getValue() ).intValue() );
        dispose();
        layoutHost.commitLayout();
    }

    @Override
    public void cancel() {
        // Undoes every change applied live since the dialog opened, for both grids.
        layoutHost.restoreGrids(seriesGridAtOpen, imageGridAtOpen);
        dispose();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // OK and Cancel are checked first; preset commands such as "3x4" never match them.
        if ( event.getActionCommand().equals( OK_LABEL ) ) {
            this.ok();
        }
        else if ( event.getActionCommand().equals( CANCEL_LABEL ) )
            this.cancel();
        else if ( event.getSource() == seriesLayoutButton )
        {
            imageLayoutButton.setForeground(
                    SyrobexTheme.getInfoDisableFontColor() );
            imageLayoutButton.setBorderPainted( false );
            seriesLayoutButton.setForeground(
                    SyrobexTheme.getInfoEnableFontColor() );
            seriesLayoutButton.setBorderPainted( true );
            // The selection has already switched, so gridRows and gridColumns read the newly
            // selected grid; this mainly moves the spinners to that grid's size.
            applyGridSize( gridRows(), gridColumns() );
        }
        else if ( event.getSource() == imageLayoutButton )
        {
            seriesLayoutButton.setForeground(
                    SyrobexTheme.getInfoDisableFontColor() );
            seriesLayoutButton.setBorderPainted( false );
            imageLayoutButton.setForeground(
                    SyrobexTheme.getInfoEnableFontColor() );
            imageLayoutButton.setBorderPainted( true );
            applyGridSize( gridRows(), gridColumns() );
        }
        else
        {
            // A command without exactly one "x" splits to a length other than 2 and is ignored, as
            // are non-numeric parts and sizes below 1.
            String acs[] = event.getActionCommand().split( "x" );
            if ( acs.length == 2 )
                try
                {
                    int r = Integer.parseInt( acs[0] );
                    int c = Integer.parseInt( acs[1] );

                    if ( r > 0 && c > 0 )
                        applyGridSize( r, c );
                }
                catch ( NumberFormatException numberformatexception ) {}
        }
    }

    @Override
    public void show()
    {
        // The flag is set even when this instance was not shown, and it stays set until some
        // instance is disposed.
        if ( !dialogShowing )
            super.show();
        dialogShowing = true;
    }

    @Override
    public void dispose() {
        dialogShowing = false;
        super.dispose();
    }

    @Override
    public void mouseClicked( MouseEvent mouseevent )
    {
        // A double click follows the first click's action event, which already applied that
        // preset's size and set the spinners, so ok commits it.
        if ( SwingUtilities.isLeftMouseButton( mouseevent )
                && mouseevent.getClickCount() >= 2 )
            ok();
    }

    @Override
    public void mouseEntered( MouseEvent mouseevent ) { }
    @Override
    public void mouseExited( MouseEvent mouseevent ) { }
    @Override
    public void mousePressed( MouseEvent mouseevent ) { }
    @Override
    public void mouseReleased( MouseEvent mouseevent ) { }
}
