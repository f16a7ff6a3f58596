package Viewer.View3D.Fovia;

import MelvaVo.MprPlaneController;
import MelvaVo.OrthoVolumeGeometry;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.WorldReferenceSliceManager;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.rendering.ImageParameters;

/**
 * Drives the slices shown in an <code>ImageView</code> that displays a <code>FoviaDataset</code>.
 */
public class VolumeSliceController
{
    private final ImageView view;

    private final MprPlaneController sliceModel;

    private FrameOfReference frameOfReference;

    /**
     * Constructor
     * @param view the view
     */
    public VolumeSliceController(ImageView view)
    {
        super();
        this.view = view;
        // Only views holding a FoviaDataset are accepted; any other dataset throws
        // IllegalArgumentException.
        if (! (this.view.getDataset() instanceof FoviaDataset) )
        {
            throw new IllegalArgumentException("Target ImageView should contain a reformated Dataset");
        }
        FoviaDataset dataset = (FoviaDataset) this.view.getDataset();
        // The slice geometry is built once from the dataset's render dataset and source, and keeps
        // that dataset for the controller's lifetime.
        this.sliceModel = new OrthoVolumeGeometry(dataset.getRenderDataset(),dataset.getSource());

        // The frame of reference is captured once here; later location lookups use this value even
        // if the view's image changes.
        this.frameOfReference = getImageParameters().getFrameOfReference();
    }

    /**
     * Gets the current location of the viewing area in the frame of reference of the view.
     * @return the location, or <code>Coordinate4D.ZERO_COORD</code> if there is none
     */
    public Coordinate4D getCurrentLocation()
    {
        // The viewing area can have no location in this frame; callers then get ZERO_COORD instead
        // of null.
        AbsoluteLocation location = view.getContext().getViewingArea().toAbsoluteLocation(frameOfReference);

        if (location == null) 
        {
            return Coordinate4D.ZERO_COORD;
        }
        return location.getCoordinate4D();
    }

    /**
     * Entry point for a new location
     * @param referenceLocation location on the volume, typically and intersection of axis or activation
     * @param planeCenter projection of the reference location on the plane where consecutive slices lie
     * @param planeNormal projection on the plane of the normal of the activated plane
     * @param pixelRelativeZoom the zoom, which is reference screen independent
     */
    public void showSlice(Coordinate4D referenceLocation,Coordinate4D planeCenter,
                                Coordinate4D planeNormal,double pixelRelativeZoom)
    {
        // Plane points must be set before applyDisplay, which validates the stack against the new
        // geometry.
        sliceModel.setPlanePoints(referenceLocation, planeCenter, planeNormal);
        // Resets the stack to position 0, unlike showSliceNoCrosshair, which keeps the current
        // offset.
        applyDisplay(referenceLocation,pixelRelativeZoom,new StackPosition(0));       
    }

    /**
     * Sets a slice like <code>showSlice</code>, but keeps the current stack position.
     * @param referenceLocation location on the volume, typically and intersection of axis or activation
     * @param planeCenter projection of the reference location on the plane where consecutive slices lie
     * @param planeNormal projection on the plane of the normal of the activated plane
     * @param pixelRelativeZoom the zoom, which is reference screen independent
     */
    public void showSliceNoCrosshair(Coordinate4D referenceLocation,Coordinate4D planeCenter,
        Coordinate4D planeNormal,double pixelRelativeZoom)
    {
        sliceModel.setPlanePoints(referenceLocation, planeCenter, planeNormal);
        applyDisplay(referenceLocation,pixelRelativeZoom,null);       
    }
    
    /**
     * Entry point for changing along the normal
     * @param pixelRelativeZoom the value passed to the slice geometry
     * @param planeCenter projection of the reference location on the plane where consecutive slices lie
     * @param planeNormal the location that is also used as the new reference location of the view
     */
    public void scrollSlice(double pixelRelativeZoom,Coordinate4D planeCenter,Coordinate4D planeNormal)
    {
        // The zoom passed here only shapes the geometry; the display keeps its current zoom.
        sliceModel.setSliceGeometry(pixelRelativeZoom, planeCenter, planeNormal);
        // planeNormal becomes the new reference location here.
        applyDisplay(planeNormal,view.getSliceDisplay().getPixelRelativeZoom(),null);
    }

    /**
     * @return the image plane of the current slice, or null if the slice is not valid
     */
    public BoundedPlane getViewPlane()
    {
        // Returns null when the slice is not valid, so callers must handle null.
        if ( view!= null && view.getSliceDisplay().isSliceValid())
        {
            return view.getSliceDisplay().getSliceImagePlane();
        }
        return null;
    }

    /**
     * Aligns each other
     * @param noPlaneID View that identifies the plane that should be aligned
     * @param refPoint to keep plane along the normal
     */
    public void moveViewTo (ImageView noPlaneID, Coordinate4D refPoint)
    {
        ImageParameters reference = getImageParameters();
        ViewingArea viewingArea = view.getContext().getViewingArea();
        // the image plane of the other view
        BoundedPlane designVolumePlane = noPlaneID.getSliceDisplay().getImagePlane();
        // Nothing is moved if the viewing area has no location in this frame of reference.
        AbsoluteLocation currentLocation = viewingArea.toAbsoluteLocation(frameOfReference);
        if (currentLocation == null)
        {
            return;
        }
        Coordinate4D center = designVolumePlane.projectToPlane(currentLocation.getCoordinate4D());
        // The view's normal is projected into the other view's plane, so the move happens inside
        // that plane.
        Coordinate4D normal = designVolumePlane.projectVectorToPlane(reference.getNormalVector());

        ParametricLine normalLine = new ParametricLine(center, normal);
        // Moves along that line by the displacement of refPoint, keeping the new center on the
        // line.
        Coordinate4D newCenter = normalLine.computeLocation(normalLine.computeDisplacement(refPoint));
        AbsoluteLocation newLocation = new AbsoluteLocation(reference.getFrameOfReference(), newCenter);
        // The new location uses the reference frame of this view's image, not the frame captured
        // at construction.
        viewingArea.setLocation(noPlaneID, newLocation);
    }

    /**
     * @return the image parameters of the current image of the view's dataset
     */
    private ImageParameters getImageParameters()
    {
        return view.getDataset().getImageParameters(view.getDataset().getImageId3());
    }

    /**
     * @return true if the view displays a rendering
     */
    public boolean isRendering()
    {
        // The answer is computed from the view on every call, not cached.
        return FoviaReconstruction.isReformattedView(this.view);
    }

    /**
     * Sets presentation parameters on view
     * @param referenceLocation location on the volume, typically and intersection of axis or activation
     * @param pixelRelativeZoom the zoom, which is reference screen independent
     * @param stackPosition the stack position to use, or null to keep the display's current one
     */
    private void applyDisplay(Coordinate4D referenceLocation,double pixelRelativeZoom,StackPosition stackPosition)
    {
        SliceViewport sliceDisplay = view.getSliceDisplay();
        // The cast assumes the view's slice manager is a WorldReferenceSliceManager; any other
        // manager throws ClassCastException.
        WorldReferenceSliceManager sliceLayout = (WorldReferenceSliceManager) view.getSliceLayout().getLoader();
        // Zoom and reference location are set before the stack is validated, so validation sees
        // both values.
        sliceDisplay.setPixelRelativeZoom(pixelRelativeZoom);
        sliceLayout.setReferenceLocation(referenceLocation);
        if ( null == stackPosition)
        {
            // A null stackPosition keeps the display's current stack offset.
            sliceLayout.validateStack(sliceDisplay.getStackPositionOffset());
        }
        else
        {
            sliceLayout.validateStack(stackPosition);
        }
        // The refresh comes last, after every parameter has been applied.
        FoviaReconstruction.refreshView(view,true);
    }

}
