package DrariNix.Export;

import java.awt.Image;

/**
 * The images an exported report can hold: the site's printable logo and the key images of a study.
 */
public interface ReportImageProvider {
    /** @return the logo, or null where there is none */
    Image getLogoImage();

    int getKeyImageCount(String accessionNumber);

    int getKeyImageSeriesCount(String accessionNumber);

    int getImageCountInKeyImageSeries(String accessionNumber, int seriesIndex);

    Image getKeyImage(String accessionNumber, int seriesIndex, int imageIndex, int imageWidth, int imageHeight);
}
