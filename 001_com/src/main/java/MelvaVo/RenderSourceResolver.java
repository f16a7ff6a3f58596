package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.advancedvisualization.ui.VolumeViewUtils;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.Iterator;
import java.util.Set;

class RenderSourceResolver {

    /**
     *
     * @param session the frame whose datasets are searched
     * @param volumeRenderers the reslice datasets we are operating on
     * @param checkingRendererBounds passed on when a reslice dataset has to be created
     * @return a Set of RenderResults, flagged as new when the dataset had to be created.
     */
    public static Set resolveRenderers(ViewingFrame session, ImmutableCollection volumeRenderers, boolean checkingRendererBounds) {
        Set renderers = Sets.newHashSet();
        for (Iterator i = volumeRenderers.iterator(); i.hasNext();) {
            ResliceDataset volumeRenderer = (ResliceDataset) i.next();

            //look for an already open reslice dataset with this series UID.
            FoviaDataset repeatRenderer = (FoviaDataset) DicomResliceUtil.findMatch(session, rendererSeriesMatcher(volumeRenderer.getResliceName()));
            ViewApplier renderState = volumeRenderer.getResliceParameters();

            if (repeatRenderer == null) {
                //not open yet, so create it from its source series.
                ImageDataset source = (ImageDataset) DicomResliceUtil.findMatch(session,
                        DicomResliceUtil.seriesUidMatcher(volumeRenderer.getSourceName()));

                ImageId refImageId = volumeRenderer.getImageId(source);

                FoviaDataset reslicedFovia = VolumeViewUtils.createObliqueReformat(session, source, refImageId,
                        volumeRenderer.getResliceName(), FilterType.MPR_AVERAGE, InternalDataSource.INTERNAL_VISIBLE, checkingRendererBounds);

                renderState.apply(reslicedFovia);
                renderers.add(wrapRenderer(reslicedFovia, true));
            } else {
                renderState.apply(repeatRenderer);
                renderers.add(wrapRenderer(repeatRenderer, false));
            }
        }
        return renderers;
    }

    private static RenderResult wrapRenderer(final FoviaDataset renderer, final boolean isNew) {
        return new RenderResultImpl(isNew, renderer);
    }

    private static SeriesMatcher rendererSeriesMatcher(String seriesUid) {
        return new RendererSeriesMatcher(seriesUid);
    }

}
