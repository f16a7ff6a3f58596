package Viewer.MouseHandler;

import MelvaVo.ViewerIconLoader;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

/**
 * Mouse handler to handle window leveling 
 */
public class WindowLevelMouseHandler extends CursorWrappingMouseHandler
	{
    /**
     * Both scales are set on each press of a valid image and reused by every drag until the next
     * press.
     */
    private double levelScale = 0;
	private double widthScale = 0;
    private final WindowLevelMouseHandler.AdjustmentMode levelMode;
    private final WindowLevelMouseHandler.AdjustmentMode widthMode;
    
    private static final String APP_SECTION = "MelvaVo";
    private static final String WIDTH_KEY   = "widthAdjustmentBehaviour";
    private static final String LEVEL_KEY   = "levelAdjustmentBehaviour";

	/**
	 * Create a new window level mouse handler
	 * @param frame the owning viewer frame
	 * @param levelMode the level adjustment mode
	 * @param widthMode the width adjustment mode
	 */
	private WindowLevelMouseHandler(BaseViewerFrame frame, final WindowLevelMouseHandler.AdjustmentMode levelMode, final WindowLevelMouseHandler.AdjustmentMode widthMode)
	{
		super(frame);
		this.levelMode = levelMode;
		this.widthMode = widthMode;
	}
	
	/**
	 * Create a new default window level mouse handler for the specified frame
	 * @param frame the owner viewer frame
	 * @return the new create window level mouse handler
	 */
	public static WindowLevelMouseHandler create(BaseViewerFrame frame)
	    {
		//We will get the UI Behaviour from the controlFile
		if(frame == null || frame.getSession() == null || frame.getSession().getControlFile() == null)
		{
		    DebugManager.getDefault().printWarning("Invalid control file provided a default WindowLevelMouseHandler will be used");
		    // A null frame gets past this check, but the constructor rejects it.
		    return new WindowLevelMouseHandler(frame, WindowLevelMouseHandler.AdjustmentMode.USE_FULL_WIDTH, WindowLevelMouseHandler.AdjustmentMode.USE_FULL_WIDTH);
		}

		ControlFile ctrlFile = frame.getSession().getControlFile();
		// A missing key reads as mode number 1 for both level and width.
		int levelAdjustMode = ctrlFile.getInt(APP_SECTION, LEVEL_KEY, 1);
		int widthAdjustMode = ctrlFile.getInt(APP_SECTION, WIDTH_KEY, 1);
		WindowLevelMouseHandler.AdjustmentMode adjustLevel = WindowLevelMouseHandler.AdjustmentMode.valueForNumber(levelAdjustMode);
		WindowLevelMouseHandler.AdjustmentMode adjustWidth = WindowLevelMouseHandler.AdjustmentMode.valueForNumber(widthAdjustMode);
		return new WindowLevelMouseHandler(frame, adjustLevel, adjustWidth);
	    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onPress(ImageView imageView, Point2D overlayPoint)
    {
	       // Skipping the press on a blank view leaves the drag state unset, and onDrag will then
	       // try the press again.
	       if(!imageView.getSliceDisplay().hasValidImage())//If it is a blank ImageView, ignore the interaction
	           return;
        super.onPress(imageView, overlayPoint);
		levelScale = this.levelMode.calculateMouseDisplacementScalingFactor(imageView);
		widthScale = this.widthMode.calculateMouseDisplacementScalingFactor(imageView);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void onRelease(ImageView imageView, Point2D overlayPoint)
    {
	       if(!imageView.getSliceDisplay().hasValidImage())//If it is a blank ImageView, ignore the interaction
	           return;
        super.onRelease(imageView, overlayPoint);
        
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void applyDrag(ImageView imageView, Point2D deltaInOverlaySpace)
	{
	       if(!imageView.getSliceDisplay().hasValidImage())//If it is a blank ImageView, ignore the interaction
	           return;
		
	        // Vertical movement changes level and horizontal movement changes width, even though
	        // the names say dx and dy.
	        double dx = deltaInOverlaySpace.getY() * levelScale;
	        double dy = deltaInOverlaySpace.getX() * widthScale;

	        // Changing the transfer function for the volume renderer
	        ImageDataset currentDset = imageView.getDataset();
	        // For parallel 3D volume rendering, the transfer function is scaled as well, before
	        // the normal window/level adjustment.
	        if(currentDset instanceof FoviaDataset && ((FoviaDataset) currentDset).createDataProvider().getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL)
	        {
	        	((FoviaDataset) currentDset).scaleTransferFunction(deltaInOverlaySpace.getX() * widthScale, deltaInOverlaySpace.getY() * levelScale);
	        }

	        imageView.adjustWindowLevel(dx, dy, true);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor getCursor()
    {
        return SynchronizedToolFeature.getSynchronizedToolController(getFrame()).getWindowLevelCursor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon("windowlevel.png", 18, 18);
    }

    /**
     * How a mouse drag of one overlay pixel turns into a window or level change, chosen by number
     * in the control file.
     */
    public enum AdjustmentMode
    {
        /** Each pixel of the drag changes the value by one. */
        ONE_PER_PIXEL(0),
        /** A drag across the whole view changes the value by the view's default window width. */
        USE_FULL_WIDTH(1);

        private final int number;

        AdjustmentMode(int number)
        {
            this.number = number;
        }

        /**
         * An unknown number gives USE_FULL_WIDTH, the mode used when no control file is present.
         */
        public static AdjustmentMode valueForNumber(int number)
        {
            for (AdjustmentMode mode : values())
            {
                if (mode.number == number)
                {
                    return mode;
                }
            }
            return USE_FULL_WIDTH;
        }

        public double calculateMouseDisplacementScalingFactor(ImageView imageView)
        {
            // A view not laid out yet has no width, so it falls back to one per pixel.
            if (this == ONE_PER_PIXEL || imageView.getWidth() <= 0)
            {
                return 1;
            }
            return imageView.computeDefaultWindowWidth() / imageView.getWidth();
        }
    }
}
