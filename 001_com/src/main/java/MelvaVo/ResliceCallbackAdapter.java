/*
 * Implements ReformattedViewRenderer by delegating to FoviaReconstruction and to the frame
 * extender's MPR layout. createReformatted turns an ordinary dataset into a registered reslice. It
 * fetches the session's volume loader manager, gets or creates a source dataset for one image,
 * builds the reslice under a random series UID and registers it with the main frame. The other
 * methods forward view settings to FoviaReconstruction, or add and clear MPR states on the layout.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

class ResliceCallbackAdapter implements ReformattedViewRenderer {

    final AdvancedVisualizationFrameExtender frameExtender;

    ResliceCallbackAdapter(AdvancedVisualizationFrameExtender advancedvisualizationframeextender)
    {
        frameExtender = advancedvisualizationframeextender;
    }

    @Override
    public boolean canAssociate(ImageDataset imagedataset)
    {
        return FoviaReconstruction.isReslice(imagedataset);
    }

    @Override
    public FoviaDataset createReformatted(ImageDataset imagedataset, ImageId imageid, DatasetStore datasetstore, String s)
    {
        if(imagedataset instanceof FoviaDataset)
            throw new IllegalArgumentException("The dataset is already reformatted");
        VolumeLoaderManager volumeloadermanager = FoviaReconstruction.getVolumeLoaderManager(frameExtender.mainframe.getSession());
        // With no volume loader manager for the session, null is returned before anything is
        // created; callers must handle null from this method.
        if(volumeloadermanager == null)
            return null;
        // When no image is given, the dataset's first image chooses the source volume.
        if(imageid == null)
            imageid = imagedataset.getFirstImageId();
        FoviaSourceDataset foviasourcedataset = FoviaReconstruction.getOrCreateDatasetForImage(imagedataset, imageid, datasetstore, volumeloadermanager, false);
        // A null source dataset also ends the call with null, and the finally below is not
        // reached.
        if(foviasourcedataset == null)
            return null;
        try
        {
            // Each reslice gets a fresh random series UID and the caller's description string, and
            // is placed as internal and visible.
            FoviaDataset foviadataset = FoviaReconstruction.createReslice(foviasourcedataset, Uid.getRandomUid(), s, datasetstore, TransientSeriesLocation.INTERNAL_VISIBLE);
            FoviaReconstruction.registerReslice(frameExtender.mainframe, foviadataset);
            return foviadataset;
        }
        finally
        {
            // Runs on success and when createReslice or registerReslice throws, so the source
            // series loses one view reference on both paths.
            foviasourcedataset.getSeries().removeViewReference();
        }
    }

    @Override
    public void updateView(ViewingFrame viewerframe2)
    {
        // Called when the frame is reset: every MPR mode of the frame is left.
        frameExtender.mprLayout.deactivateAll(viewerframe2);
    }

    @Override
    public void showReformatted(ViewingFrame viewerframe2, FoviaDataset foviadataset, int i, int j, int k, int l)
    {
        // Returns early when the layout already shows this dataset for l, so repeated calls do not
        // stack duplicate states.
        if(frameExtender.mprLayout.isMprSeries(foviadataset, l))
            return;
        // The three ints go to the constructor in reverse order (k, j, i), then l; the two
        // signatures must keep this mapping.
        MprStateProvider mprstateprovider = new MprStateProvider(frameExtender, k, j, i, l);
        frameExtender.mprLayout.addState(viewerframe2, foviadataset, mprstateprovider, null);
    }

    @Override
    public void setFilterType(ImageView imageview, VolumeRenderParameters.FilterType filtertype)
    {
        FoviaReconstruction.setFilterType(filtertype, imageview);
    }

    @Override
    public void setOrientation(ImageView imageview, ViewOrientation vieworientation)
    {
        FoviaReconstruction.setOrientation(vieworientation, imageview);
    }

    @Override
    public void setSlabThickness(ImageView imageview, double d)
    {
        // Slab thickness is forwarded unchanged as the zoom value.
        FoviaReconstruction.setZoom(d, imageview);
    }

    @Override
    public void setTransferFunction(ImageView imageview, View3DTransferFunction view3dtransferfunction)
    {
        FoviaReconstruction.setTransferFunction(view3dtransferfunction, imageview);
    }

    @Override
    public boolean isSupported(ImageDataset imagedataset)
    {
        return frameExtender.isMprSupported(imagedataset);
    }
}
