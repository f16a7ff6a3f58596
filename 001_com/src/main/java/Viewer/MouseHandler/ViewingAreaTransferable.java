/*
 * Carries a dragged ImageView in three flavors: the view object itself, a picture of it painted
 * into a new image, and a one-element file list holding a JPEG export. The view is held weakly, so
 * getTransferData throws IOException once it is gone. The export runs on the first file request,
 * and its file, or its IOException, is kept and reused by every later request.
 */
package Viewer.MouseHandler;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ViewerUtilities;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Util.Log;

import com.google.common.collect.Sets;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.imageexport.ImageExportFormat;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ViewingAreaTransferable implements Transferable {
    private final WeakReference imageViewRef;
    private IOException exportError;
    private static final Set SUPPORTED_FLAVORS = Sets.newHashSet(
            ImageViewDataFlavors.imageViewFlavor,
            DataFlavor.imageFlavor,
            DataFlavor.javaFileListFlavor);
    private File exportedFile;

    public ViewingAreaTransferable(ImageView imageView) {
        this.imageViewRef = new WeakReference(imageView);
    }

    // <editor-fold defaultstate="collapsed" desc="Transferable">
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Built from a HashSet, so the order of the returned flavors is not fixed.
        return
         (DataFlavor[]) SUPPORTED_FLAVORS.toArray( new DataFlavor[0] );
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return SUPPORTED_FLAVORS.contains(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        EventQueueUtilities.ensureEventDispatcherThread();

        ImageView imageView = (ImageView) imageViewRef.get();
        if (imageView == null) {
            throw new IOException("Dragged image view is no longer available.");
        }

        if (flavor.equals(ImageViewDataFlavors.imageViewFlavor)) {
            return imageViewRef.get();
        } else if (flavor.equals(DataFlavor.imageFlavor)) {
            return renderImage();
        } else if (flavor.equals(DataFlavor.javaFileListFlavor)) {
            return getFiles();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    private Image renderImage() {
        ImageView imageView = (ImageView) imageViewRef.get();
        // The image matches the view's current size and has no alpha channel. A view of zero width
        // or height makes the BufferedImage constructor throw IllegalArgumentException.
        BufferedImage image = new BufferedImage(imageView.getWidth(), imageView.getHeight(),
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics graphics = image.createGraphics();
        // The view's own paintComponent draws straight into the offscreen graphics.
        imageView.paintComponent(graphics);
        graphics.dispose();
        return image;
    }

    private List getFiles() throws IOException {
        // A failed export is never retried: the same exception is thrown again on every later
        // request.
        if (exportError != null) {
            throw exportError;
        }

        if (exportedFile == null) {
            try {
                exportedFile = exportToTempFile();
            } catch (IOException ex) {
                this.exportError = ex;
                throw this.exportError;
            }
        }

        List l = new ArrayList();
        l.add(exportedFile);
        return l;
    }

    private File exportToTempFile() throws IOException {
        ImageView imageView = (ImageView) imageViewRef.get();
        // The file goes into a fresh temporary directory, is named from the view and is given the
        // JPEG extension.
        File imageFile = ViewerUtilities.createTempFile(
                TempDirectoryManager.getInstance().createTempDirectory("ImageViewTransfer"),
                ViewerUtilities.getImageFileName(imageView),
                ImageExportFormat.JPEG.getExtension());
        Log.trace("Drop file: " + imageFile.getAbsolutePath());
        ViewerUtilities.exportImage(imageView, imageFile);
        // Success is judged only by the file existing with non-zero length; otherwise the
        // IOException names the file.
        if (imageFile.exists() && imageFile.length() != 0) {
            return imageFile;
        } else {
            throw new IOException("Could not write out file. File is read only, disk is full or other error. " + imageFile);
        }
    }
    //</editor-fold>

}
