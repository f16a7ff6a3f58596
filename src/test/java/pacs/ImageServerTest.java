/*
 * Writes six 16-bit CT images of one series into a temporary folder, starts an ImageServer over a
 * StudyIndex of that folder, and reads the images back with the viewer's WaveletClientManager.
 * Each test builds connection parameters that point either straight at the server or through a
 * WaveletProxy, runs a client on its own thread, and drops its reference to the client in finally.
 * The tests compare decoded pixels with the stored values, render the overlay plane, ping through
 * a proxy on a non-loopback address, and check the server's messages for an unknown series and a
 * refused session. The folder and the server are created before each test and removed after it.
 */
package pacs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.archimed.dicom.image.DicomImage;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.BitmapOverlayRenderer;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.StreamingImageTaskExecutor;
import com.syrobex.lib.waveletclient.WaveletClientListener;
import com.syrobex.lib.waveletclient.WaveletClientManager;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletPingTool;
import com.syrobex.lib.waveletclient.WritableImageBuffer;
import com.syrobex.lib.waveletclient.imagesource.BitmapOverlayDataProcessor;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The image server against the viewer's own wavelet client, on a 16-bit CT series written here. */
public class ImageServerTest {

    /**
     * The image size. The overlay bits, the decode buffers and the rendered raster all use it too.
     */
    private static final int ROWS = 40;
    private static final int COLUMNS = 32;
    private static final String SERIES_UID = "1.2.826.0.1.3680043.9.7777.2.1";

    private Path mFolder;
    private String mHost = "127.0.0.1";
    private ImageServer mServer;
    /**
     * The stored values of each image, one row per instance number minus one. The streaming test
     * compares decoded pixels against these rows.
     */
    private final int[][] mPixels = new int[6][ROWS * COLUMNS];

    @Before
    public void startServer() throws Exception {
        mFolder = Files.createTempDirectory("imageserver");
        // A fixed seed, so the random image is the same on every run.
        Random random = new Random(23);
        for (int image = 0; image < mPixels.length; image++) {
            for (int i = 0; i < ROWS * COLUMNS; i++) {
                // Stored CT values (0-4095), narrow unsigned and signed ramps, unsigned values above
                // 32767 and random values: data whose last bits the JPEG 2000 writer's own rate
                // allocation dropped.
                int[] values = {i * 37 % 4096, 120 + i % COLUMNS / 8, 120 + i % 8, -12312 + (i * 7) % 8,
                    45422 + (i * 7) % 12, random.nextInt(65536)};
                mPixels[image][i] = values[image];
            }
            DicomImage dicom = new DicomImage();
            dicom.set(62, "1.2.840.10008.5.1.4.1.1.2");
            // Instance UIDs end in .1 to .6. The overlay test finds image 0 by the .1 suffix.
            dicom.set(63, SERIES_UID + "." + (image + 1));
            dicom.set(425, "1.2.826.0.1.3680043.9.7777.1");
            dicom.set(426, SERIES_UID);
            dicom.set(81, "CT");
            dicom.set(147, "DOE^JANE");
            dicom.set(148, "PAT1");
            // The instance number is image + 1, which the streaming test turns back into the row
            // of mPixels.
            dicom.set(430, Integer.valueOf(image + 1));
            // The header assertions later read 40 back as the window centre and -1024 as the
            // rescale intercept.
            dicom.set(487, "40");
            dicom.set(489, "-1024");
            dicom.set(490, "1");
            // Images 2 and 3 get 1 here and the others 0.
            dicom.set(478, Integer.valueOf(image == 2 || image == 3 ? 1 : 0));
            dicom.imagePixelData(ROWS, COLUMNS, 16, 16, 15, mPixels[image]);
            if (image == 0) {
                // Overlay plane 6002 (overlay number 2), one bit a pixel: the diagonal set.
                byte[] bits = new byte[ROWS * COLUMNS / 8];
                // The loop runs to COLUMNS = 32, the shorter side, because the diagonal pixel
                // (row, row) exists only while row < 32. Its bit index is row*33, which lands in
                // byte row*33/8 at bit row*33%8. For example, row 3 gives bit 99, which is byte
                // 12, bit 3.
                for (int row = 0; row < COLUMNS; row++) {
                    bits[(row * COLUMNS + row) / 8] |= 1 << (row * COLUMNS + row) % 8;
                }
                // The overlay's rows and columns match the image. It is given type "G", an origin
                // of 1,1, one bit allocated at position 0, and then the packed bits.
                dicom.set_ge(0x6002, 0x0010, Integer.valueOf(ROWS));
                dicom.set_ge(0x6002, 0x0011, Integer.valueOf(COLUMNS));
                dicom.set_ge(0x6002, 0x0040, "G");
                dicom.set_ge(0x6002, 0x0050, Integer.valueOf(1), 0);
                dicom.set_ge(0x6002, 0x0050, Integer.valueOf(1), 1);
                dicom.set_ge(0x6002, 0x0100, Integer.valueOf(1));
                dicom.set_ge(0x6002, 0x0102, Integer.valueOf(0));
                dicom.set_ge(0x6002, 0x3000, bits);
            }
            try (OutputStream out = new FileOutputStream(mFolder.resolve("ct" + image + ".dcm").toFile())) {
                dicom.write(out, true);
            }
        }
        // Port 0 lets the server choose a port, which parameters reads back through getPort.
        mServer = ImageServer.start(mHost, 0, StudyIndex.load(mFolder));
    }

    @After
    public void stopServer() throws Exception {
        // Closes the server, deletes every written file, and then deletes the folder, which can
        // only be removed once it is empty.
        mServer.close();
        for (File file : mFolder.toFile().listFiles()) {
            file.delete();
        }
        mFolder.toFile().delete();
    }

    /**
     * Connects directly to the server with no proxy.
     */
    private WaveletConnectionParameters parameters(String sessionId) {
        return parameters(sessionId, null);
    }

    /** Through the given wavelet proxy, as the viewer's first connections to a new image host go. */
    private WaveletConnectionParameters parameters(String sessionId, WaveletProxy proxy) {
        // Without a proxy, the proxy host is empty and its port 0. In either case the destination
        // is set to the server's own host and port.
        WaveletConnectionParameters parameters = new WaveletConnectionParameters("ImageServerTest", false,
                proxy == null ? "" : mHost, proxy == null ? 0 : proxy.getPort(), 0,
                proxy == null ? ProxyType.NO_PROXY : ProxyType.WAVELET_PROXY, "demo", sessionId);
        parameters.setDestinationHost(mHost);
        parameters.setDestinationPort(mServer.getPort());
        return parameters;
    }

    @Test
    public void streamsTheStoredPixelValuesOfEachImageThroughTheWaveletProxy() throws Exception {
        final CountDownLatch complete = new CountDownLatch(1);
        // A proxy on a free port of the same host as the server.
        WaveletProxy proxy = WaveletProxy.start(mHost, 0);
        WaveletClientManager client = new WaveletClientManager(DebugManager.getDefault(), parameters("", proxy), SERIES_UID,
                new Listener() {
                    public void seriesStreamingComplete() {
                        complete.countDown();
                    }
                }, StreamingImageTaskExecutor.createInstance(1 << 24, 2), new LogDebugInfo(SERIES_UID));
        // The test holds a reference for as long as it uses the client, and
        // decrementReferenceCount in finally gives it up.
        client.incrementReferenceCount();
        // The client runs on its own thread, and the calls below talk to it.
        new Thread(client).start();
        try {
            // Here the connection resumes before the header is read. The overlay test reads the
            // header first, because its processor has to exist before any overlay data arrives.
            client.resumeConnection();
            SeriesHeader header = client.getSeriesHeader();
            assertEquals(mPixels.length, header.getNumberOfImages());
            assertEquals("CT", header.getSeriesModality());
            assertEquals(-1024.0, header.getImageRescaleIntercept(0), 0.0);
            assertArrayEquals(new double[] {40.0}, header.getImageWindowLevelCentres(0), 0.0);
            // Waits at most 30 seconds for the completion callback.
            assertTrue("streaming did not complete", complete.await(30, TimeUnit.SECONDS));
            ImmutableList images = client.getStreamingImages();
            for (Object each : images) {
                IncomingStreamingImage image = (IncomingStreamingImage) each;
                int index = image.getImageId().getSeriesHeaderIndex();
                // Streaming order need not match file order, so the instance number minus one
                // picks the stored row to compare against.
                int instance = header.getImageInstanceNumber(index) - 1;
                final short[] decoded = new short[ROWS * COLUMNS];
                // The buffer copies each block of pixels to its offset in decoded.
                image.decompressImage(new WritableImageBuffer() {
                    public int size() {
                        return decoded.length;
                    }

                    public void setImagePixels(short[] pixels, int offset, int length, int rows) {
                        System.arraycopy(pixels, 0, decoded, offset, length);
                    }
                }, 0, 1.0, 0.0);
                short[] expected = new short[ROWS * COLUMNS];
                for (int i = 0; i < expected.length; i++) {
                    // Narrowing to short keeps the low 16 bits, so 45422 compares as 45422 - 65536
                    // = -20114, and random values above 32767 wrap the same way.
                    expected[i] = (short) mPixels[instance][i];
                }
                assertArrayEquals("image " + index, expected, decoded);
            }
            // The count is checked after the loop, so a missing image is caught as well.
            assertEquals(mPixels.length, images.size());
        } finally {
            client.decrementReferenceCount();
            proxy.close();
        }
    }

    /** The overlay plane goes as the header's OVERLAY section and a 0x12 message, which the viewer draws. */
    @Test
    public void sendsAnOverlayPlaneThatTheViewerDrawsOnItsSetPixels() throws Exception {
        final CountDownLatch complete = new CountDownLatch(1);
        // A one-element array lets the listener reach a processor that is created later, once the
        // header exists.
        final BitmapOverlayDataProcessor[] processor = new BitmapOverlayDataProcessor[1];
        WaveletClientManager client = new WaveletClientManager(DebugManager.getDefault(), parameters(""), SERIES_UID,
                new Listener() {
                    public void bitmapOverlayDataReceived(String sopInstanceUid, int overlayId, byte[] data) {
                        // Each overlay message goes to the processor built from this series'
                        // header.
                        processor[0].processBitmapOverlayData(sopInstanceUid, overlayId, data);
                    }

                    public void seriesStreamingComplete() {
                        complete.countDown();
                    }
                }, StreamingImageTaskExecutor.createInstance(1 << 24, 2), new LogDebugInfo(SERIES_UID));
        client.incrementReferenceCount();
        new Thread(client).start();
        try {
            SeriesHeader header = client.getSeriesHeader();
            processor[0] = new BitmapOverlayDataProcessor(header);
            client.resumeConnection();
            assertTrue("streaming did not complete", complete.await(30, TimeUnit.SECONDS));
            // Image 0, the only image with an overlay plane, has the instance UID ending in .1.
            ImageId imageId = (ImageId) header.findImageIds(SERIES_UID + ".1").iterator().next();
            ImmutableList overlays = processor[0].getBitmapOverlays(imageId);
            assertEquals(1, overlays.size());
            // The raster is COLUMNS wide and ROWS high, and the overlay is rendered over all of
            // it.
            WritableRaster raster = new BufferedImage(COLUMNS, ROWS, BufferedImage.TYPE_BYTE_GRAY).getRaster();
            new BitmapOverlayRenderer(new RenderableBitmapOverlay((BitmapOverlay) overlays.get(0)), 1)
                    .render(raster, new Rectangle(0, 0, COLUMNS, ROWS));
            for (int y = 0; y < ROWS; y++) {
                for (int x = 0; x < COLUMNS; x++) {
                    // Only the diagonal x == y is drawn, at 255. Because x stays below 32, rows 32
                    // to 39 are entirely 0.
                    assertEquals("pixel " + x + "," + y, x == y ? 255 : 0, raster.getSample(x, y, 0));
                }
            }
        } finally {
            client.decrementReferenceCount();
        }
    }

    /** Started on an address other than loopback (the machine's own, where it has one), as the series mover names it. */
    @Test
    public void answersTheViewersPingThroughTheProxyOnTheAddressItIsGiven() throws Exception {
        // Keeps the last non-loopback IPv4 address found on an interface that is up. If there is
        // none, mHost stays on loopback and the test is skipped.
        for (NetworkInterface each : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(each.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address && each.isUp()) {
                    mHost = address.getHostAddress();
                }
            }
        }
        Assume.assumeFalse("no address but loopback", mHost.equals("127.0.0.1"));
        // Restarts the server on the chosen address, and the proxy starts on that address as well.
        mServer.close();
        mServer = ImageServer.start(mHost, 0, StudyIndex.load(mFolder));
        WaveletProxy proxy = WaveletProxy.start(mHost, 0);
        try {
            // The test passes if ping returns without throwing.
            new WaveletPingTool(5000, DebugManager.getDefault()).ping(parameters("", proxy));
        } finally {
            proxy.close();
        }
    }

    @Test
    public void refusesAnUnknownSeriesAndAnUnknownSessionAsTheViewerAndThePingReadThem() throws Exception {
        // No session check is set yet, so only the unknown series is refused.
        assertRefused("9.9.9", "", "Unable to open series: 9.9.9");
        // Only the session id "live" passes this check. The check is set back to null in finally
        // so the setting does not reach other tests.
        ImageServer.setSessionCheck((user, key) -> key.equals("live"));
        try {
            // The ping uses a session the check refuses, and it is expected to return without
            // throwing.
            new WaveletPingTool(5000, DebugManager.getDefault()).ping(parameters("bogus"));
            assertRefused(SERIES_UID, "stale", "Invalid username or session: demo");
        } finally {
            ImageServer.setSessionCheck(null);
        }
    }

    /**
     * Expects getSeriesHeader to throw J2cProtocolException with exactly the given message. If a
     * header is returned instead, the test fails.
     */
    private void assertRefused(String seriesUid, String sessionId, String error) throws Exception {
        WaveletClientManager client = new WaveletClientManager(DebugManager.getDefault(), parameters(sessionId), seriesUid,
                new Listener(), StreamingImageTaskExecutor.createInstance(1 << 20, 1), new LogDebugInfo(seriesUid));
        client.incrementReferenceCount();
        new Thread(client).start();
        try {
            client.getSeriesHeader();
            fail("a refused series gave a header");
        } catch (J2cProtocolException e) {
            assertEquals(error, e.getMessage());
        } finally {
            client.decrementReferenceCount();
        }
    }

    /**
     * Every method is empty. Tests override only the callbacks they wait on.
     */
    private static class Listener implements WaveletClientListener {
        public void requireStreaming(boolean streamingRequired) {
        }

        public void prepareForDataTransfer() {
        }

        public void sopInstanceInfoComplete(String sopInstanceUid) {
        }

        public void bitmapOverlayDataReceived(String sopInstanceUid, int overlayId, byte[] rgbaData) {
        }

        public void imageUpdated(IncomingStreamingImage image) {
        }

        public void seriesStreamingComplete() {
        }

        public void reportError(Throwable error) {
        }
    }
}
