/*
 * Exports the composer frame's key image series as JPEG files through AbstractImageExporter. The
 * constructor gives the base class the full image index range, the folder from the config file,
 * and a file prefix built from the accession number. The overrides supply the view to render and
 * its output size. The size is either the image's native dimensions or the displayed size limited
 * by the config's priority value.
 */
package Viewer.KeyImage;

import MelvaVo.AbstractImageExporter;
import MelvaVo.ViewerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.viewer.imageexport.ImageExportFormat;

import java.awt.Dimension;

/**
 * Exports a set of key images as JPEG images.
 * <p>
 * The size of the image is taken from the {@link ExportConfig}.
 *
 */
public class KeyImageExport extends AbstractImageExporter {
   protected int priority;
   protected boolean useNativeSize;

   /**
    * @param frame the source composer frame containing the key images.
    * @param config the export configuration to use.
    */
   public KeyImageExport(KeyImageComposerFrame frame, ExportConfig config) {
      // The range covers every key image; for example, 3 images give 0 to 2.
      super(frame, !config.isVisible(), 0, frame.getKeyImageSession().getKeyImages().getImageCount() - 1,
            config.getFile(), buildPrefix(frame.getKeyImageSession().getKeyImages()),
            ImageExportFormat.JPEG);
      priority = config.getPriority();
      useNativeSize = config.isEnabled();
   }

   private static String buildPrefix(KeyImageSeries keyImageSeries) {
      final String accessionNumber = keyImageSeries.getSeriesHeader().getStudyAccessionNumber();

      // For accession number A123 the prefix is "A123_". A null accession number gives no prefix.
      return accessionNumber == null ? "" : accessionNumber + "_";
   }

   @Override
   protected Dimension getImageSize(ImageView view) {
      if (useNativeSize) {
         return ViewerUtilities.getDimension(view.getSliceDisplay().getImageParameters());
      } else {
         // The config's priority value is passed as the pixel limit for the displayed size.
         return ViewerUtilities.limitPixels(
               ViewerUtilities.getDisplayedSize(view, !isIncludeOverlays()), priority);
      }
   }

   @Override
   protected ImageView createView(BaseViewerFrame targetFrame) {
      final KeyImageComposerFrame frame = (KeyImageComposerFrame) targetFrame;
      final ViewingAreaImageFactory viewFactory = frame.getViewingAreaContainer();

      final ViewingArea target = frame.getViewingArea();
      final SeriesView source = frame.getSelectedSeriesView();
      // A new viewport over the slice display of the selected series' first image. The view is
      // created for the target's first grid element at index 0.
      final SliceViewport sliceViewport = new SliceViewport(source.getImageView(0).getSliceDisplay());
      return viewFactory.createImageView(target.getGridElement(0), sliceViewport, 0);
   }
}
