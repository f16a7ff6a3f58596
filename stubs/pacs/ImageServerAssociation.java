// Stand-in for the server side of one j2c ("wavelet") connection of the PACS's image server: the
// product's Association with a server message factory, answering a connect request, a series
// request (series reply, XML series header, then per image its bitmap overlays, its info, the JPEG 2000 codestream as
// KDU header and increments, and image complete, after the client's resume), a DICOM request (the
// DICOM headers of the series or of one instance) and the client's active-image, ROI, pause and
// resume requests. An unknown series gets the disconnect status 1 "Unable to open series: <uid>".
package pacs;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.j2cprotocol.ActiveImageRequestMessage;
import com.syrobex.lib.j2cprotocol.AnswerableMessage;
import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.BitmapOverlayMessage;
import com.syrobex.lib.j2cprotocol.ConnectReplyMessage;
import com.syrobex.lib.j2cprotocol.ConnectRequestMessage;
import com.syrobex.lib.j2cprotocol.DicomReplyMessage;
import com.syrobex.lib.j2cprotocol.DicomRequestMessage;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.ImageCompleteMessage;
import com.syrobex.lib.j2cprotocol.ImageInfoMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.JpegImageMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderCompleteMessage;
import com.syrobex.lib.j2cprotocol.KduHeaderMessage;
import com.syrobex.lib.j2cprotocol.KduIncrementMessage;
import com.syrobex.lib.j2cprotocol.Message;
import com.syrobex.lib.j2cprotocol.MessageFactory;
import com.syrobex.lib.j2cprotocol.NoDataToSendMessage;
import com.syrobex.lib.j2cprotocol.PauseReplyMessage;
import com.syrobex.lib.j2cprotocol.PauseRequestMessage;
import com.syrobex.lib.j2cprotocol.ResumeRequestMessage;
import com.syrobex.lib.j2cprotocol.RoiCompleteMessage;
import com.syrobex.lib.j2cprotocol.RoiRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.SeriesReplyMessage;
import com.syrobex.lib.j2cprotocol.SeriesRequestMessage;
import com.syrobex.lib.j2cprotocol.SeriesSettingsMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericImageMessage;
import com.syrobex.lib.j2cprotocol.UnknownGenericMessage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

class ImageServerAssociation extends Association {

    private static final int MAXIMUM_BUFFER_LENGTH = 20480;
    private static final int SOT_MARKER = 0xff90;

    private final StudyIndex mIndex;
    private String mUsername = "";
    private String mSessionId = "";

    private ImageServerSeries mSeries;
    private boolean mHeaderSent;
    /** The images not yet begun, in the order they will be sent. */
    private final Set<Integer> mImagesToSend = new LinkedHashSet<Integer>();
    /** The messages left of the image being sent. */
    private final Deque<Message> mPending = new ArrayDeque<Message>();

    ImageServerAssociation(InputStream in, OutputStream out, StudyIndex index) {
        super(in, out, new ServerMessageFactory());
        mIndex = index;
        setSendNoDataMessages(true);
        // The server sends no connect request: it waits for the client's from the start.
        advanceState(null);
    }

    @Override
    protected Message createConnectRequestMessage() {
        return null;
    }

    @Override
    protected void handleNextIteration() {
    }

    @Override
    protected synchronized Message createOutgoingMessage() {
        if (mSeries == null || !isOkToSend()) {
            return null;
        }
        if (!mHeaderSent) {
            mHeaderSent = true;
            // The client counts itself paused once it has the header: nothing more until it resumes.
            setOkToSend(false);
            return new TemporarySeriesHeaderMessage(mSeries.writeSeriesHeader(), mSeries.getSeriesUid());
        }
        if (mPending.isEmpty() && !mImagesToSend.isEmpty()) {
            Iterator<Integer> next = mImagesToSend.iterator();
            int imageIndex = next.next();
            next.remove();
            queueImage(imageIndex);
        }
        return mPending.poll();
    }

    /** Info, codestream main header, the rest of the codestream in buffer-sized increments, complete. */
    private void queueImage(int imageIndex) {
        byte[] codestream;
        java.util.Map<Integer, byte[]> overlays;
        try {
            codestream = mSeries.encodeImage(imageIndex);
            overlays = mSeries.overlayData(imageIndex);
        } catch (Exception e) {
            error("Cannot encode image " + imageIndex + " of " + mSeries.getSeriesUid(), e);
            mPending.add(Message.createDisconnectMessage("image " + imageIndex, CODESTREAM_ERROR_STATUS, e));
            return;
        }
        for (java.util.Map.Entry<Integer, byte[]> overlay : overlays.entrySet()) {
            mPending.add(new BitmapOverlayMessage(mSeries.getSopInstanceUid(imageIndex), overlay.getKey(), overlay.getValue()));
        }
        mPending.add(new ImageInfoMessage(imageIndex, com.syrobex.lib.j2cprotocol.ImageFormat.KAKADU, codestream.length,
                java.util.Collections.singletonMap("NumberOfTiles", "1")));
        int headerLength = mainHeaderLength(codestream);
        mPending.add(new KduHeaderMessage(java.util.Arrays.copyOf(codestream, headerLength), imageIndex, headerLength));
        mPending.add(new KduHeaderCompleteMessage(imageIndex));
        for (int offset = headerLength; offset < codestream.length; offset += MAXIMUM_BUFFER_LENGTH) {
            int length = Math.min(MAXIMUM_BUFFER_LENGTH, codestream.length - offset);
            mPending.add(new KduIncrementMessage(java.util.Arrays.copyOfRange(codestream, offset, offset + length),
                    imageIndex, length));
        }
        mPending.add(new ImageCompleteMessage(imageIndex));
    }

    /** The length of the codestream's main header: its markers up to the first start of tile. */
    private static int mainHeaderLength(byte[] codestream) {
        int position = 2;
        while (position + 4 <= codestream.length) {
            int marker = (codestream[position] & 0xff) << 8 | (codestream[position + 1] & 0xff);
            if (marker == SOT_MARKER) {
                return position;
            }
            position += 2 + ((codestream[position + 2] & 0xff) << 8 | (codestream[position + 3] & 0xff));
        }
        return codestream.length;
    }

    private Message openSeries(String seriesUid) {
        StudyIndex.Series series = mIndex.series(seriesUid);
        if (series == null) {
            return new DisconnectMessage(SERIES_ERROR_STATUS, "Unable to open series: " + seriesUid);
        }
        if (!ImageServer.isValidSession(mUsername, mSessionId)) {
            return new DisconnectMessage(INVALID_USERNAME, "Invalid username or session: " + mUsername);
        }
        try {
            ImageServerSeries opened = new ImageServerSeries(series);
            if (opened.getNumberOfImages() == 0) {
                return new DisconnectMessage(SERIES_WITHOUT_IMAGE_DATA_STATUS, "Series without image data: " + seriesUid);
            }
            synchronized (this) {
                mSeries = opened;
                for (int i = 0; i < opened.getNumberOfImages(); i++) {
                    mImagesToSend.add(i);
                }
            }
            int[] tiles = new int[opened.getNumberOfImages()];
            java.util.Arrays.fill(tiles, 1);
            return new SeriesReplyMessage(tiles.length, tiles);
        } catch (Exception e) {
            error("Cannot open series " + seriesUid, e);
            return Message.createDisconnectMessage("series request " + seriesUid, SERIES_ERROR_STATUS, e);
        }
    }

    private Message dicomReply(String seriesUid, String sopInstanceUid) {
        StudyIndex.Series series = mIndex.series(seriesUid);
        if (series == null) {
            return new DisconnectMessage(SERIES_ERROR_STATUS, "Unable to open series: " + seriesUid);
        }
        if (!ImageServer.isValidSession(mUsername, mSessionId)) {
            return new DisconnectMessage(INVALID_USERNAME, "Invalid username or session: " + mUsername);
        }
        return new DicomReplyMessage(seriesUid, ImageServerSeries.headerSuppliers(series, sopInstanceUid));
    }

    /** The active images not yet begun go first, in the client's order. */
    private synchronized void setActiveImages(Iterable activeImages) {
        Set<Integer> reordered = new LinkedHashSet<Integer>();
        for (Object image : activeImages) {
            if (mImagesToSend.contains(image)) {
                reordered.add((Integer) image);
            }
        }
        reordered.addAll(mImagesToSend);
        mImagesToSend.clear();
        mImagesToSend.addAll(reordered);
    }

    @Override
    public void debug(String message) {
    }

    @Override
    public void trace(String message) {
    }

    @Override
    public void error(String message, Throwable t) {
        System.err.println("ImageServer: " + message + ": " + t);
    }

    /** The series header, written through a file as the message reads it, which is dropped once sent. */
    private static final class TemporarySeriesHeaderMessage extends SeriesHeaderMessage {
        private final File mFile;

        TemporarySeriesHeaderMessage(File file, String seriesUid) {
            super(ImmutableList.of(file), seriesUid);
            mFile = file;
        }

        @Override
        public void updateAssociationOnOutput(Association association) {
            mFile.delete();
        }
    }

    private static final class ServerConnectRequestMessage extends ConnectRequestMessage {
        @Override
        public void process(Association association) {
            ((ImageServerAssociation) association).mUsername = getUsername();
            ((ImageServerAssociation) association).mSessionId = getSessionId();
        }
    }

    private static final class ServerSeriesRequestMessage extends SeriesRequestMessage {
        @Override
        public Message createAnswerMessage(Association association) {
            return ((ImageServerAssociation) association).openSeries(getSeriesUid());
        }
    }

    private static final class ServerDicomRequestMessage extends DicomRequestMessage {
        @Override
        public Message createAnswerMessage(Association association) {
            return ((ImageServerAssociation) association).dicomReply(getSeriesInstanceUid(), getSopInstanceUid());
        }
    }

    private static final class ServerActiveImageRequestMessage extends ActiveImageRequestMessage {
        @Override
        public void process(Association association) {
            ((ImageServerAssociation) association).setActiveImages(getActiveImages());
        }
    }

    /** A region asked of an image not yet begun moves it to the front; each image is sent whole. */
    private static final class ServerRoiRequestMessage extends RoiRequestMessage {
        ServerRoiRequestMessage(byte[] buffer) {
            super(buffer);
        }

        @Override
        public void process(Association association) {
            ((ImageServerAssociation) association).setActiveImages(java.util.Collections.singleton(getImageIndex()));
        }
    }

    private static final class ServerPauseRequestMessage extends PauseRequestMessage implements AnswerableMessage {
        @Override
        public Message createAnswerMessage(Association association) {
            return new PauseReplyMessage();
        }
    }

    /** The client-to-server codes get the server's messages; the others the protocol's own classes. */
    private static final class ServerMessageFactory extends MessageFactory {
        protected ConnectRequestMessage createConnectRequestMessage() {
            return new ServerConnectRequestMessage();
        }

        protected ConnectReplyMessage createConnectReplyMessage() {
            return new ConnectReplyMessage();
        }

        protected SeriesRequestMessage createSeriesRequestMessage() {
            return new ServerSeriesRequestMessage();
        }

        protected SeriesReplyMessage createSeriesReplyMessage() {
            return new SeriesReplyMessage();
        }

        protected SeriesHeaderMessage createSeriesHeaderMessage() {
            return new SeriesHeaderMessage();
        }

        protected SeriesSettingsMessage createSeriesSettingsMessage() {
            return new SeriesSettingsMessage();
        }

        protected ImageInfoMessage createImageInfoMessage() {
            return new ImageInfoMessage();
        }

        protected KduHeaderMessage createKduHeaderMessage(byte[] buffer) {
            return new KduHeaderMessage(buffer);
        }

        protected KduHeaderCompleteMessage createKduHeaderCompleteMessage() {
            return new KduHeaderCompleteMessage();
        }

        protected KduIncrementMessage createKduIncrementMessage(byte[] buffer) {
            return new KduIncrementMessage(buffer);
        }

        protected RoiCompleteMessage createRoiCompleteMessage(byte[] buffer) {
            return new RoiCompleteMessage(buffer);
        }

        protected RoiRequestMessage createRoiRequestMessage(byte[] buffer) {
            return new ServerRoiRequestMessage(buffer);
        }

        protected ImageCompleteMessage createImageCompleteMessage() {
            return new ImageCompleteMessage();
        }

        protected JpegImageMessage createJpegImageMessage() {
            return new JpegImageMessage();
        }

        protected DisconnectMessage createDisconnectMessage() {
            return new DisconnectMessage();
        }

        protected ActiveImageRequestMessage createActiveImageRequestMessage() {
            return new ServerActiveImageRequestMessage();
        }

        protected PauseRequestMessage createPauseRequestMessage() {
            return new ServerPauseRequestMessage();
        }

        protected PauseReplyMessage createPauseReplyMessage() {
            return new PauseReplyMessage();
        }

        protected ResumeRequestMessage createResumeRequestMessage() {
            return new ResumeRequestMessage();
        }

        protected NoDataToSendMessage createNoDataToSendMessage() {
            return new NoDataToSendMessage();
        }

        protected DicomRequestMessage createDicomRequestMessage() {
            return new ServerDicomRequestMessage();
        }

        protected DicomReplyMessage createDicomReplyMessage() {
            return new DicomReplyMessage(DicomObjectSupplierListProducerFactory.create());
        }

        protected BitmapOverlayMessage createBitmapOverlayMessage() {
            return new BitmapOverlayMessage();
        }

        protected UnknownGenericMessage createUnknownGenericMessage(int messageId) {
            return new UnknownGenericMessage(messageId);
        }

        protected UnknownGenericImageMessage createUnknownGenericImageMessage(int messageId) {
            return new UnknownGenericImageMessage(messageId);
        }
    }
}
