/*
 * Computes a scaled pixel size for an image in a dataset or for the image shown in a slice
 * viewport. Both overloads read a factor plus the pixel width and height and hand them to
 * computeArea.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.ImageId;

public class PixelAreaUtilities {

    public static double getPixelArea(ImageDataset imageDataset, ImageId imageId) {
        final double magnificationFactor = imageDataset.getMagnificationFactor2(imageId);
        final double imagePixelWidth = imageDataset.getImageParameters(imageId).getPixelWidth();
        final double imagePixelHeight = imageDataset.getImageParameters(imageId).getPixelHeight();

        return computeArea(magnificationFactor, imagePixelWidth, imagePixelHeight);
    }

    public static double getPixelArea(SliceViewport sliceViewport) {
        final double magnificationFactor = sliceViewport.getCurrentImageMaxValue();
        final double imagePixelWidth = sliceViewport.getImageParameters().getPixelWidth();
        final double imagePixelHeight = sliceViewport.getImageParameters().getPixelHeight();

        return computeArea(magnificationFactor, imagePixelWidth, imagePixelHeight);
    }

    /**
     * Multiplies the factor by the square root of width times height: factor 3, width 0.5 and
     * height 2 give 3 * sqrt(1) = 3.
     */
    private static double computeArea(double magnificationFactor, double imagePixelWidth, double imagePixelHeight) {
        // Scale the geometric mean of the pixel dimensions
        return magnificationFactor * Math.sqrt(imagePixelWidth * imagePixelHeight);
    }

}
