/*
 * Reads the printable logo image from a fixed path on the server, once, and reports no key images,
 * so an exporter given this provider adds only the logo.
 */
package DrariNix.Export;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Gives the site's printable logo, read once from the server of the given URL, and no key images.
 */
public class PrintableLogoImageProvider implements ReportImageProvider {
    private static final String LOGO_PATH = "/XmlDataServlet/XmlDataServlet.Execute?action=getPrintableLogo";

    private final URL mServerUrl;
    private Image mLogo;
    /**
     * The flag is set before the read, so a failed or empty read is not retried and the logo stays
     * null.
     */
    private boolean mLogoRead = false;

    public PrintableLogoImageProvider(URL serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Synchronized so that callers on different threads trigger at most one read.
     */
    public synchronized Image getLogoImage() {
        if (!mLogoRead && mServerUrl != null) {
            mLogoRead = true;
            try {
                // The path starts with "/", so it replaces the path of the server URL and keeps
                // its scheme, host and port. ImageIO.read returns null when no reader knows the
                // format.
                mLogo = ImageIO.read(new URL(mServerUrl, LOGO_PATH));
            } catch (IOException e) {
                DebugManager.getDefault().printException("Unable to read the printable logo from " + mServerUrl, e);
            }
        }
        return mLogo;
    }

    public int getKeyImageCount(String accessionNumber) {
        return 0;
    }

    /**
     * Zero series means a caller that loops over the series never reaches the two methods below,
     * which throw.
     */
    public int getKeyImageSeriesCount(String accessionNumber) {
        return 0;
    }

    public int getImageCountInKeyImageSeries(String accessionNumber, int seriesIndex) {
        throw new IndexOutOfBoundsException("No key image series " + seriesIndex);
    }

    public Image getKeyImage(String accessionNumber, int seriesIndex, int imageIndex, int imageWidth, int imageHeight) {
        throw new IndexOutOfBoundsException("No key image series " + seriesIndex);
    }
}
