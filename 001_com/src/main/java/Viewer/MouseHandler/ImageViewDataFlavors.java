/*
 * Defines drag-and-drop flavors whose MIME type is the JVM-local object reference type plus the
 * class name, so the transfer data is the object itself within the same JVM.
 */
package Viewer.MouseHandler;

import Viewer.DicomPrint.Composer.PrintComposerFrame.PrintComposerDragAndDropData;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.datatransfer.DataFlavor;

public class ImageViewDataFlavors {
    public static final DataFlavor imageViewFlavor = createFlavor(ImageView.class);
    public static final DataFlavor printComposerFlavor = createFlavor(PrintComposerDragAndDropData.class);
    public static final DataFlavor persistentImageFlavor = createFlavor(PersistentImageId.class);
    public static final DataFlavor thumbnailFlavor = createFlavor(com.syrobex.viewer.thumbnails.ItemList.class);

    private static DataFlavor createFlavor(Class type) {
        try {
            return new DataFlavor(mimeTypeFor(type));
        } catch (ClassNotFoundException ex) {
            // A ClassNotFoundException is rethrown unchecked, so it surfaces while this class's
            // static flavors are being initialised.
            throw new ViewerRuntimeException(ex);
        }
    }

    private static String mimeTypeFor(Class type) {
        return "application/x-java-jvm-local-objectref" + ";class=" + type.getName();
    }
}
