package Viewer.Gui.Statusbar;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;

import javax.swing.Icon;

/**
 * The model for the main frame's status bar.
 *
 * The model describes the error status, the progress bar, the pixel value, the mouse button icons and the
 * status message.
 */
public class MainFrameStatusModel extends MapDataModel
{
    // whether the progress bar has an indeterminate value
    public static final ModelProperty IndeterminateProgress = new ModelProperty( Boolean.class, "IndeterminateProgress", null );

    // the value of the progress bar
    public static final ModelProperty ProgressValue = new ModelProperty( Integer.class, "ProgressValue", null );

    // the text displayed on the progress bar
    public static final ModelProperty ProgressText = new ModelProperty( String.class, "ProgressText", null );

    // the tool tip for the progress bar
    public static final ModelProperty ProgressToolTipText = new ModelProperty( String.class, "ProgressToolTipText", null );

    // the status of the error indicator button
    public static final ModelProperty Error = new ModelProperty( ErrorType.class, "Error", null );

    // the value of the pixel currently under the cursor
    public static final ModelProperty PixelValue = new ModelProperty( String.class, "PixelValue", null );

    // the message to display beside the progress bar
    public static final ModelProperty StatusMessage = new ModelProperty( String.class, "StatusMessage", null );

    // the left mouse icon
    public static final ModelProperty LeftMouseIcon = new ModelProperty( Icon.class, "LeftMouseIcon", null );

    // the middle mouse icon
    public static final ModelProperty MiddleMouseIcon = new ModelProperty( Icon.class, "MiddleMouseIcon", null );

    // the right mouse icon
    public static final ModelProperty RightMouseIcon = new ModelProperty( Icon.class, "RightMouseIcon", null );

    // the list of the properties that this bean supports
    private static final ImmutableList PROPERTIES = ImmutableList.of( IndeterminateProgress,
                                                                      ProgressValue,
                                                                      ProgressText,
                                                                      ProgressToolTipText,
                                                                      Error,
                                                                      PixelValue,
                                                                      StatusMessage,
                                                                      LeftMouseIcon,
                                                                      MiddleMouseIcon,
                                                                      RightMouseIcon );


    /**
     * Indicates the current error state.
     */
    public enum ErrorType
    {
        // no errors have occurred
        NO_ERRORS,

        // errors have occurred, been viewed and been cleared
        CLEARED_ERRORS,

        // errors have occurred that have not been reviewed
        UNREAD_ERRORS,

        // errors have been reviewed
        READ_ERRORS
    }


    /**
     * Construct the status bar model and set default values for all of the properties.
     */
    public MainFrameStatusModel()
    {
        // set the default values
        setProperty( IndeterminateProgress, false );
        // Zero sits at the minimum of the 0 to 100 range the view gives its progress bar, so a
        // freshly bound bar starts empty.
        setProperty( ProgressValue, 0 );
        // Empty strings rather than null are the defaults for the text properties, so a view bound
        // before any update shows blank text.
        setProperty( ProgressText, "" );
        setProperty( ProgressToolTipText, "" );
        // NO_ERRORS is the default, so a new model maps to the green indicator when bound;
        // updateErrorIcon switches on this value, and a null would fail there.
        setProperty( Error, ErrorType.NO_ERRORS );
        setProperty( PixelValue, "" );
        setProperty( StatusMessage, "" );
        // Null icons are stored on purpose; the view passes them on to scaleToResolution, so that
        // helper must cope with a null icon.
        setProperty( LeftMouseIcon, null );
        setProperty( MiddleMouseIcon, null );
        setProperty( RightMouseIcon, null );
    }

    /**
     * Returns the list of all of the properties that this bean supports.
     *
     * @return the properties
     */
    @Override
    public Collection getProperties()
    {
        // The list is built once and shared by every instance; adding a ModelProperty means adding
        // it here too, or the model will not report it.
        return PROPERTIES;
    }
}
