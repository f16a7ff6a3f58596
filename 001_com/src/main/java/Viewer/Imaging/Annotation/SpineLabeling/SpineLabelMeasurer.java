/*
 * Creates spine labels when the measurement tool is applied to an image. Each request looks up, or
 * creates and registers, the labeling session that the main frame's stacking session keeps for the
 * image's frame of reference. On a sagittal slice it places a label at the clicked coordinate;
 * otherwise it clears the current selection. It then returns the shared placeholder instead of a
 * real tool. Static helpers derive the magnification distance and the session for an image view.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;

public class SpineLabelMeasurer implements MeasurementToolFactory
{
    /**
     * One unselectable placeholder shared by every instance and returned from each createTool
     * call.
     */
    private static final PlaceholderLabelTarget placeholder = new PlaceholderLabelTarget();

    private final BaseViewerFrame mainFrame;

    public SpineLabelMeasurer( BaseViewerFrame mainFrame )
    {
        this.mainFrame = mainFrame;
    }

    @Override
    public int getResultIndex(MeasurementSource source) {
        return 0;
    }

    @Override
    public MeasurementTool createTool( MeasurementSource dataSource )
    {
        final ImageDataset dataset = dataSource.getDataset();
        final ImageId imageId = dataSource.getImageId();
        final ImageParameters params = dataset.getImageParameters( imageId );
        final double distance = getDistance( dataset, imageId );
        // The session is fetched or created before the orientation check, so a click on a
        // non-sagittal slice still registers a session for its frame of reference.
        final SpineLabelingManager2 controller = getController(mainFrame, params.getFrameOfReference(), distance);

        if (isSagittal( params.getNormalVector() ))
        {
            controller.placeLabel( dataSource.getCoordinate() );
        }
        else
        {
            mainFrame.getStackingSession().getInteractionState().clearSelection();
        }
        return placeholder;
    }

    private SpineLabelingManager2 getController(BaseViewerFrame mainFrame, FrameOfReference forRef, double distance) {
        return getOrCreateSession( mainFrame, forRef, distance ).getLabelingState();
    }

    public static double getDistance( final ImageDataset dataset, final ImageId imageId )
    {
        return dataset.getDatasetFor( imageId ).getMagnificationFactor( imageId );
    }

    /**
     * Uses the view's current image and slice display, so the result follows whichever image is
     * showing.
     */
    public static FrameLabeling sessionFor( ImageView imageView )
    {
        final double distance = getDistance( imageView.getDataset(), imageView.getCurrentImageId() );
        final FrameOfReference forRef = imageView.getSliceDisplay().getImageParameters().getFrameOfReference();
        return getOrCreateSession( imageView.getMainframe(), forRef, distance );
    }

    public static FrameLabeling getOrCreateSession( BaseViewerFrame mainFrame, FrameOfReference forRef,
            double distance )
    {
        FrameLabeling session = mainFrame.getStackingSession().getSpineLabels( forRef );
        // The distance only matters when a session is first created; later calls with another
        // distance get the existing session unchanged.
        if (session == null)
        {
            session = new FrameLabeling( mainFrame, forRef, distance );
            mainFrame.getStackingSession().setSpineLabels( session );
        }
        return session;
    }

    public static boolean isSagittal( Coordinate4D sliceNormal )
    {
        return ViewOrientation.getViewOrientationFromSliceNormal( sliceNormal ) == ViewOrientation.SAGITTAL;
    }
}
