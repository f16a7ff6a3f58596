/*
 * Contract for reformatted volume views. Implementations check whether an image dataset can be
 * reformatted or associated and create a FoviaDataset from it. They adjust orientation, filter
 * type, slab thickness and transfer function on an ImageView, then show the reformatted dataset in
 * a ViewingFrame or refresh its view.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

public interface ReformattedViewRenderer {
    
    boolean isSupported(final ImageDataset p0);
    
    boolean canAssociate(final ImageDataset p0);
    
    FoviaDataset createReformatted(final ImageDataset p0, final ImageId p1, final DatasetStore p2, final String p3);
    
    void setOrientation(final ImageView p0, final ViewOrientation p1);
    
    void setFilterType(final ImageView p0, final VolumeRenderParameters.FilterType p1);
    
    void setSlabThickness(final ImageView p0, final double p1);
    
    void setTransferFunction(final ImageView p0, final View3DTransferFunction p1);
    
    void showReformatted(final ViewingFrame p0, final FoviaDataset p1, final int p2, final int p3, final int p4, final int p5);
    
    void updateView(final ViewingFrame p0);
}
