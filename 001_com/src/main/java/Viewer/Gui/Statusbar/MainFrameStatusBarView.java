package Viewer.Gui.Statusbar;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ViewerInfo;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.CViewer;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The status bar view.
 *
 * The view contains a progress bar, an error indicator, a pixel value display, mouse button icons, and a status
 * message display.
 */
public class MainFrameStatusBarView
{
    /**
     * This is the base edge in pixels for the error and mouse icons before scaling; the scaled
     * size is ScaleFactor.scale of 16.
     */
    private static final int ICON_SIZE = 16;

    /**
     * Only the measured width of this string is used, to size the pixel value label so the bar
     * does not shift as values change length; the numbers are never shown.
     */
    private static final String SAMPLE_PIXEL_TEXT = "( 1234, 5678 ) = -8912.09";

    // the status bar components
    final JPanel rootPanel;

    /**
     * These fields are assigned during initLayout, so they are null until the constructor
     * finishes.
     */
    private JPanel centerPanel;
    private JLabel versionLabel;
    private JLabel pixelValueLabel;
    private JLabel leftMouseLabel;
    private JLabel middleMouseLabel;
    private JLabel rightMouseLabel;
    private JButton errorButton;
    private Box indicatorBox;
    private JProgressBar progressBar;

    // the property change listeners
    private final PropertyChangeListener errorListener = createErrorListener();
    /**
     * These are kept in final fields because bindModel registers them weakly; without a strong
     * reference from the view they could be collected and updates would stop.
     */
    private final PropertyChangeListener leftMouseIconListener = createLeftMouseIconListener();
    private final PropertyChangeListener middleMouseIconListener = createMiddleMouseIconListener();
    private final PropertyChangeListener rightMouseIconListener = createRightMouseIconListener();
    private final PropertyChangeListener statusMessageListener = createStatusMessageListener();
    private final PropertyChangeListener pixelValueListener = createPixelValueListener();
    private final PropertyChangeListener indeterminateListener = createIndeterminateListener();
    private final PropertyChangeListener progressTextListener = createProgressTextListener();
    private final PropertyChangeListener progressValueListener = createProgressValueListener();
    private final PropertyChangeListener progressToolTipListener = createProgressToolTipListener();

    // the container
    private final StatusBarContainer container;


    /**
     * Construct a status bar view.
     *
     * @param container the container
     */
    public MainFrameStatusBarView ( final StatusBarContainer container )
    {
        this.container = container;
        // The 3 pixel gaps match the struts between the indicator panels.
        rootPanel = new JPanel( new BorderLayout( 3, 3 ));
        // The layout must be built before registration, because a resolution update calls
        // applyScale, which touches every component.
        initLayout();
        registerResolutionManager();
    }


    /**
     * Initializes the status bar layout.
     */
    private void initLayout()
    {
        // A 3 pixel top gap separates the status bar from the content above it.
        rootPanel.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ));

        // create the components
        progressBar = createProgressBar();
        // This creates versionLabel but does not add it to centerPanel; it appears only once
        // setStatusMessage or bindModel runs.
        createVersionPanel();
        // This uses container, so the container field must be set before initLayout runs.
        createIndicatorPanels();

        // add the components
        rootPanel.add( BorderLayout.EAST, indicatorBox );
        rootPanel.add( BorderLayout.CENTER, centerPanel );
        rootPanel.add( BorderLayout.WEST, progressBar );
    }


    /**
     * Registers the status bar with the resolution manager.
     */
    private void registerResolutionManager()
    {
        // The updater has a fixed id, the view class, so every status bar view shares one id.
        ResolutionManager.manage( rootPanel, new ResolutionUpdater( this ));
    }


    /**
     * Applies the scaling to the status bar components.
     *
     * @param scaleFactor the scale factor to apply
     */
    void applyScale ( ScaleFactor scaleFactor )
    {
        // set the size of fonts and the size of icons
        ResolutionManager.setFontAndIconSize( progressBar, scaleFactor );
        ResolutionManager.setFontAndIconSize( versionLabel, scaleFactor );
        ResolutionManager.setFontAndIconSize( pixelValueLabel, scaleFactor );
        // This must follow the font change on pixelValueLabel, because the sample is measured with
        // that label's current font.
        adjustPixelValueSize();
        ResolutionManager.setFontAndIconSize( errorButton, scaleFactor );
        ResolutionManager.setFontAndIconSize( leftMouseLabel, scaleFactor );
        ResolutionManager.setFontAndIconSize( middleMouseLabel, scaleFactor );
        ResolutionManager.setFontAndIconSize( rightMouseLabel, scaleFactor );
    }


    /**
     * Adjusts the pixel value display to the size of the sample text.
     */
    private void adjustPixelValueSize()
    {
        // set the size of the pixel value based on a sample of the text
        JLabel sampleLabel = new JLabel( SAMPLE_PIXEL_TEXT );
        sampleLabel.setFont( pixelValueLabel.getFont());
        // This replaces the fixed 165 pixel width set in createIndicatorPanels each time the scale
        // changes.
        pixelValueLabel.setPreferredSize( sampleLabel.getPreferredSize());
    }


    /**
     * Creates the progress bar.
     *
     * @return the progress bar
     */
    private JProgressBar createProgressBar()
    {
        // setup the progress bar
        progressBar = new JProgressBar( 0, 100 );
        // setProgressText reads the progressBar field, so the field is assigned first instead of
        // using only the return value.
        setProgressText( "" );
        progressBar.setBorder( BorderFactory.createLoweredBevelBorder());
        // Without string painting, the text set by setProgressText would not appear.
        progressBar.setStringPainted( true );
        progressBar.setToolTipText( "" );
        return progressBar;
    }


    /**
     * Creates the version panel.
     */
    private void createVersionPanel()
    {
        // create a panel for the version number and status message
        centerPanel = new JPanel();
        centerPanel.setLayout( new BorderLayout( 0, 0 ));
        centerPanel.setBorder( BorderFactory.createLoweredBevelBorder());

        // set the version label
        final String message =
            ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.ApplicationVersion.Label" );
        // Placeholder 0 is CViewer.getVersion and placeholder 1 is ViewerInfo.getDisplayVersion;
        // the localized pattern decides how they are shown.
        versionLabel = new JLabel( MessageFormat.format( message,
                                                         CViewer.getVersion(),
                                                         ViewerInfo.getDisplayVersion()));
        versionLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ));
    }


    /**
     * Creates an error indicator and pixel value panels.
     */
    private void createIndicatorPanels()
    {
        indicatorBox = new Box( BoxLayout.X_AXIS );

        // create the error message button panel
        JPanel errorMessagePanel = new JPanel();
        errorMessagePanel.setBorder( BorderFactory.createLoweredBevelBorder());
        // This first icon is unscaled at 16 pixels; updateErrorIcon later swaps in a
        // resolution-scaled one.
        errorButton = new JButton( ViewerIconLoader.loadScaledIcon( "greencircle.gif", ICON_SIZE, ICON_SIZE ));
        final String msgTooltipHeader =
                ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.ErrorMessages.Tooltip" );
        final String noErrsTooltipText =
                ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.NoErrors.Tooltip" );

        errorButton.setToolTipText( GuiUtilities.getToolTip( msgTooltipHeader, noErrsTooltipText ));
        errorButton.setBorder( BorderFactory.createEmptyBorder());
        errorButton.setFocusable( false );
        errorMessagePanel.add( errorButton );

        // create the pixel value display
        JPanel pixelValuePanel = new JPanel( new BorderLayout());
        pixelValuePanel.setBorder( BorderFactory.createLoweredBevelBorder());
        pixelValueLabel = new JLabel();
        // A zero preferred height leaves the height to the layout; the width holds until the first
        // applyScale resizes it.
        pixelValueLabel.setPreferredSize( new Dimension( 165, 0 ));
        pixelValuePanel.add( pixelValueLabel );

        // create the mouse button icon panel
        JPanel mouseIconsPanel = new JPanel( new GridLayout( 1, 5 ));
        mouseIconsPanel.setBorder( BorderFactory.createLoweredBevelBorder());
        leftMouseLabel = new JLabel();
        leftMouseLabel.setToolTipText( ViewerLocalization.getLocalizedString(
                "MainFrameStatusBarView.LeftMouseButton.Tooltip" ));
        middleMouseLabel = new JLabel();
        middleMouseLabel.setToolTipText( ViewerLocalization.getLocalizedString(
                "MainFrameStatusBarView.MiddleMouseButton.Tooltip" ));
        rightMouseLabel = new JLabel();
        rightMouseLabel.setToolTipText( ViewerLocalization.getLocalizedString(
                "MainFrameStatusBarView.RightMouseButton.Tooltip" ));
        mouseIconsPanel.add( leftMouseLabel );
        mouseIconsPanel.add( middleMouseLabel );
        mouseIconsPanel.add( rightMouseLabel );

        // add an empty panel
        JPanel emptyPanel = new JPanel( new BorderLayout());
        emptyPanel.setBorder( BorderFactory.createLoweredBevelBorder());

        // The container receives the empty panel as well, so it can place its own content inside
        // it.
        container.addComponent( emptyPanel );

        // Items are added left to right, and each one is followed by a 3 pixel strut, including
        // the last.
        indicatorBox.add( emptyPanel );
        indicatorBox.add( Box.createHorizontalStrut( 3 ));
        indicatorBox.add( pixelValuePanel );
        indicatorBox.add( Box.createHorizontalStrut( 3 ));
        indicatorBox.add( mouseIconsPanel );
        indicatorBox.add( Box.createHorizontalStrut( 3 ));
        indicatorBox.add( errorMessagePanel );
        indicatorBox.add( Box.createHorizontalStrut( 3 ));
    }


    /**
     * Binds the status bar model to the view.
     *
     * @param statusModel the status model
     */
    public void bindModel ( final MainFrameStatusModel statusModel )
    {
        // update the view using the current model values
        updateErrorIcon((MainFrameStatusModel.ErrorType)statusModel.getProperty( MainFrameStatusModel.Error ));
        setLeftMouseIcon((Icon)statusModel.getProperty( MainFrameStatusModel.LeftMouseIcon ));
        setMiddleMouseIcon((Icon)statusModel.getProperty( MainFrameStatusModel.MiddleMouseIcon ));
        setRightMouseIcon((Icon)statusModel.getProperty( MainFrameStatusModel.RightMouseIcon ));
        setPixelValue((String)statusModel.getProperty( MainFrameStatusModel.PixelValue ));
        setIndeterminate((Boolean)statusModel.getProperty( MainFrameStatusModel.IndeterminateProgress ));
        setProgressText((String)statusModel.getProperty( MainFrameStatusModel.ProgressText ));
        setProgressValue((Integer)statusModel.getProperty( MainFrameStatusModel.ProgressValue ));
        setProgressToolTipText((String)statusModel.getProperty( MainFrameStatusModel.ProgressToolTipText ));
        setStatusMessage((String)statusModel.getProperty( MainFrameStatusModel.StatusMessage ));

        // register the model listeners
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.Error, errorListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.LeftMouseIcon, leftMouseIconListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.MiddleMouseIcon, middleMouseIconListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.RightMouseIcon, rightMouseIconListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.PixelValue, pixelValueListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.IndeterminateProgress, indeterminateListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressValue, progressValueListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressText, progressTextListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.ProgressToolTipText, progressToolTipListener );
        statusModel.addWeakPropertyChangeListener( MainFrameStatusModel.StatusMessage, statusMessageListener );
    }


    /**
     * Returns the view root component.
     *
     * @return the root component
     */
    public JComponent getComponent()
    {
        return rootPanel;
    }


    /**
     * Adds the specified component to the center of the status bar.
     *
     * @param centerComponent the center component
     */
    public void setCenterComponent ( final JComponent centerComponent )
    {
        // display the component
        centerPanel.removeAll();
        centerPanel.add( centerComponent );
        centerPanel.revalidate();
        centerPanel.repaint();
    }


    /**
     * Adds the specified action listener for the error button.
     *
     * @param listener the action listener to add
     */
    public void addErrorActionListener ( final ActionListener listener )
    {
        // add the action listener
        errorButton.addActionListener( listener );
    }

    /**
     * Update the icon and the tool tip text for the error button.
     *
     * @param errorType the type of error that has occurred
     */
    void updateErrorIcon ( final MainFrameStatusModel.ErrorType errorType )
    {
        // The size is recomputed each time from the current scale factor, so the error icon keeps
        // up with resolution changes.
        final int size = ResolutionManager.getScaleFactor( rootPanel ).scale( ICON_SIZE );

        final String msgTooltipHeader =
                ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.ErrorMessages.Tooltip" );


        // A null errorType throws here, and any constant not handled below leaves the button as it
        // was.
        switch( errorType )
        {
            case NO_ERRORS:
                errorButton.setIcon( ViewerIconLoader.loadScaledIcon( "greencircle.gif", size, size  ));
                final String noErrsTooltipText =
                        ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.NoErrors.Tooltip" );
                errorButton.setToolTipText( GuiUtilities.getToolTip( msgTooltipHeader, noErrsTooltipText ));
                break;

            case CLEARED_ERRORS:
                // Cleared errors and read errors share the black icon and differ only in their
                // tool tip.
                errorButton.setIcon( ViewerIconLoader.loadScaledIcon( "blackcircle.gif", size, size ));
                final String clearedTooltipText =
                        ViewerLocalization.getLocalizedString(
                                "MainFrameStatusBarView.ErrorsOccurredViewedAndCleared.Tooltip" );
                errorButton.setToolTipText( GuiUtilities.getToolTip( msgTooltipHeader, clearedTooltipText ));
                break;

            case UNREAD_ERRORS:
                errorButton.setIcon( ViewerIconLoader.loadScaledIcon( "redcircle.gif", size, size ));
                final String newErrsTooltipText =
                        ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.NewErrors.Tooltip" );
                errorButton.setToolTipText( GuiUtilities.getToolTip( msgTooltipHeader, newErrsTooltipText ));
                break;

            case READ_ERRORS:
                errorButton.setIcon( ViewerIconLoader.loadScaledIcon( "blackcircle.gif", size, size ));
                final String readErrsTooltipText =
                        ViewerLocalization.getLocalizedString( "MainFrameStatusBarView.ErrorsOccurredAndViewed.Tooltip" );
                errorButton.setToolTipText( GuiUtilities.getToolTip( msgTooltipHeader, readErrsTooltipText ));
                break;
        }
    }


    /**
     * Every mouse icon passes through here, so the icons follow the current scale factor of
     * rootPanel.
     */
    private Icon scaleToResolution ( Icon icon )
    {
        return GuiUtilities.scaleIcon( icon, ResolutionManager.getScaleFactor( rootPanel ).scale( ICON_SIZE ));
    }

    /**
     * Sets the left mouse button icon.
     *
     * @param icon the icon to set
     */
    void setLeftMouseIcon ( final Icon icon )
    {
        leftMouseLabel.setIcon( scaleToResolution( icon ));
    }


    /**
     * Sets the middle mouse button icon.
     *
     * @param icon the icon to set
     */
    void setMiddleMouseIcon ( final Icon icon )
    {
        middleMouseLabel.setIcon( scaleToResolution( icon ));
    }


    /**
     * Sets the right mouse button icon.
     *
     * @param icon the icon to set
     */
    void setRightMouseIcon ( final Icon icon )
    {
        rightMouseLabel.setIcon( scaleToResolution( icon ));
    }


    /**
     * Sets the status message.
     *
     * @param string the status message
     */
    void setStatusMessage ( final String string )
    {
        // display the status message
        versionLabel.setText( string );
        // Showing a status message also swaps any custom center component back to the version
        // label.
        setCenterComponent( versionLabel );
    }


    /**
     * Sets the pixel value display string.
     *
     * @param string the string to set
     */
    void setPixelValue ( final String string )
    {
        // set the pixel value display
        pixelValueLabel.setText( string );
    }


    /**
     * Sets whether the progress indicator is indeterminate or not.
     *
     * @param indeterminate true if the progress bar is indeterminate, false otherwise
     */
     void setIndeterminate ( final Boolean indeterminate )
    {
        // style the progress bar
        progressBar.setIndeterminate( indeterminate );
    }


    /**
     * Sets the progress text
     *
     * @param string the progress text
     */
     void setProgressText ( final String string )
    {
        progressBar.setString( string );
    }


    /**
     * Sets the progress value
     *
     * @param value the progress value
     */
     void setProgressValue ( final Integer value )
    {
        // JProgressBar clamps values outside 0 to 100; a null Integer throws when it is unboxed.
        progressBar.setValue( value );
    }


    /**
     * Sets the progress tool tip text.
     *
     * @param string the tool tip text
     */
     void setProgressToolTipText ( final String string )
    {
        progressBar.setToolTipText( string );
    }

    /**
     * Returns the error type property change listener.
     *
     * @return the error type listener
     */
    private PropertyChangeListener createErrorListener()
    {
        return new ErrorTypeListener(this);
    }


    /**
     * Returns the left mouse icon property change listener.
     *
     * @return the left mouse icon listener
     */
    private PropertyChangeListener createLeftMouseIconListener()
    {
        return new LeftMouseIconListener(this);
    }


    /**
     * Returns the middle mouse icon property change listener.
     *
     * @return the middle mouse icon listener
     */
    private PropertyChangeListener createMiddleMouseIconListener()
    {
        return new MiddleMouseIconListener(this);
    }


    /**
     * Returns the right mouse icon property change listener.
     *
     * @return the right mouse icon listener
     */
    private PropertyChangeListener createRightMouseIconListener()
    {
        return new RightMouseIconListener(this);
    }


    /**
     * Returns the status message property change listener.
     *
     * @return the status message listener
     */
    private PropertyChangeListener createStatusMessageListener()
    {
        return new StatusMessageListener(this);
    }


    /**
     * Returns the pixel value property change listener.
     *
     * @return the pixel value listener
     */
    private PropertyChangeListener createPixelValueListener()
    {
        return new PixelValueListener(this);
    }


    /**
     * Returns the Indeterminate property change listener.
     *
     * @return the Indeterminate listener
     */
    private PropertyChangeListener createIndeterminateListener()
    {
        return new IndeterminateProgressListener(this);
    }


    /**
     * Returns the ProgressText property change listener.
     *
     * @return the ProgressText listener
     */
    private PropertyChangeListener createProgressTextListener()
    {
        return new ProgressTextListener(this);
    }


    /**
     * Returns the ProgressValue property change listener.
     *
     * @return the ProgressValue listener
     */
    private PropertyChangeListener createProgressValueListener()
    {
        return new ProgressValueListener(this);
    }


    /**
     * Returns the ProgressToolTipText property change listener.
     *
     * @return the ProgressToolTipText listener
     */
    private PropertyChangeListener createProgressToolTipListener()
    {
        return new ProgressToolTipListener(this);
    }


}
