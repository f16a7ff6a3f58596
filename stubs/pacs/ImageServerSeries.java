// Stand-in for the PACS image server's view of one series: its images (each frame of each instance
// with pixel data), the XML series header the viewer's XmlSeriesHeader reads (COMMONIMAGE holds the
// elements all images share, each IMAGE the rest, each SOPINSTANCE its UID; elements are named by
// their dictionary description in capitals, a Source Image Sequence item is a SOURCEIMAGE, a View Code
// Sequence item a VIEWCODE with its VIEWMODIFIERCODEs, a bitmap overlay plane (groups 6000-601E) an
// OVERLAY numbered by its group's offset from 6000), each instance's overlay data gzipped, the DICOM
// headers a DICOM request asks for, and each image's stored pixel values as a lossless JPEG 2000
// codestream (the stages of ImageIO's JPEG 2000 writer, keeping every coding pass).
package pacs;

import com.archimed.codec.jpeg.Jpeg14Decoder;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriteParamJava;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.RenderedImageSrc;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;

import jj2000.j2k.codestream.writer.FileCodestreamWriter;
import jj2000.j2k.codestream.writer.HeaderEncoder;
import jj2000.j2k.entropy.encoder.CBlkRateDistStats;
import jj2000.j2k.entropy.encoder.PostCompRateAllocator;
import jj2000.j2k.entropy.encoder.StdEntropyCoder;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.Tiler;
import jj2000.j2k.image.forwcomptransf.ForwCompTransf;
import jj2000.j2k.quantization.quantizer.Quantizer;
import jj2000.j2k.roi.encoder.ROIScaler;
import jj2000.j2k.wavelet.analysis.ForwardWT;

final class ImageServerSeries {

    private static final int PIXEL_DATA = 1184;
    private static final String ENCAPSULATED = "1.2.840.10008.1.2.4.";
    /** Marks an element value that is already XML (nested elements), not text. */
    private static final String XML_PREFIX = "\u0000xml:";
    private static final int SOURCE_IMAGE_SEQUENCE = 123;
    private static final int VIEW_CODE_SEQUENCE = 658;
    private static final int VIEW_MODIFIER_CODE_SEQUENCE = 659;
    private static final int FIRST_OVERLAY_GROUP = 0x6000;
    private static final int LAST_OVERLAY_GROUP = 0x601e;

    private final String mSeriesUid;
    private final List<StudyIndex.Instance> mImageInstances = new ArrayList<StudyIndex.Instance>();
    private final List<Integer> mImageFrames = new ArrayList<Integer>();
    private final List<Map<String, String>> mImageElements = new ArrayList<Map<String, String>>();
    private final List<String> mSopInstanceUids = new ArrayList<String>();

    ImageServerSeries(StudyIndex.Series series) throws IOException, DicomException {
        mSeriesUid = series.seriesUid;
        for (StudyIndex.Instance instance : series.instances) {
            DicomObject header = read(instance.file.toFile(), false);
            if (header.get(466) == null) {
                continue;
            }
            mSopInstanceUids.add(instance.sopInstanceUid);
            int frames = header.get(464) == null ? 1 : header.getI(464);
            Map<String, String> elements = elements(header);
            for (int frame = 0; frame < frames; frame++) {
                Map<String, String> imageElements = new LinkedHashMap<String, String>(elements);
                if (frames > 1) {
                    imageElements.put("FRAMENUMBER", Integer.toString(frame));
                }
                overlays(imageElements, header, frame);
                mImageInstances.add(instance);
                mImageFrames.add(frame);
                mImageElements.add(imageElements);
            }
        }
    }

    String getSeriesUid() {
        return mSeriesUid;
    }

    int getNumberOfImages() {
        return mImageInstances.size();
    }

    String getSopInstanceUid(int imageIndex) {
        return mImageInstances.get(imageIndex).sopInstanceUid;
    }

    /** The gzipped Overlay Data of each overlay plane by overlay number, with the instance's first frame only. */
    Map<Integer, byte[]> overlayData(int imageIndex) throws IOException, DicomException {
        Map<Integer, byte[]> overlays = new LinkedHashMap<Integer, byte[]>();
        if (mImageFrames.get(imageIndex) == 0) {
            DicomObject header = read(mImageInstances.get(imageIndex).file.toFile(), false);
            for (int group = FIRST_OVERLAY_GROUP; group <= LAST_OVERLAY_GROUP; group += 2) {
                Object data = header.get_ge(group, 0x3000);
                if (header.get_ge(group, 0x0010) != null && data instanceof byte[]) {
                    ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
                        out.write((byte[]) data);
                    }
                    overlays.put(group - FIRST_OVERLAY_GROUP, gzipped.toByteArray());
                }
            }
        }
        return overlays;
    }

    /** The DICOM headers (no pixel data) of the series' instances, or of the one named. */
    static List<FileDicomObjectSupplier> headerSuppliers(StudyIndex.Series series, String sopInstanceUid) {
        FileDicomObjectSupplier.Listener listener = new FileDicomObjectSupplier.Listener() {
            public void debug(String message) {
            }

            public void error(String message, Throwable error) {
                System.err.println("ImageServer: " + message);
            }

            public void logAndNotifyDicomCorruption(String message, Throwable error) {
                System.err.println("ImageServer: " + message + ": " + error);
            }
        };
        List<FileDicomObjectSupplier> suppliers = new ArrayList<FileDicomObjectSupplier>();
        for (StudyIndex.Instance instance : series.instances) {
            if (sopInstanceUid == null || sopInstanceUid.equals(instance.sopInstanceUid)) {
                suppliers.add(new FileDicomObjectSupplier(listener, instance.file.toFile()));
            }
        }
        return suppliers;
    }

    /** Writes the XML series header to a temporary file. */
    File writeSeriesHeader() {
        Map<String, String> common = new LinkedHashMap<String, String>(mImageElements.get(0));
        for (Map<String, String> image : mImageElements) {
            common.entrySet().retainAll(image.entrySet());
        }
        // Each IMAGE section names its instance, so none is empty: the viewer's header parser hands the
        // end of an empty section to the nested element it saw last (a VIEWCODE item, which it then lacks).
        common.remove("SOPINSTANCEUID");
        try {
            File file = File.createTempFile("seriesheader", ".xml");
            file.deleteOnExit();
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SERIESHEADER>\n");
                writeSection(out, "COMMONIMAGE", common, null);
                for (Map<String, String> image : mImageElements) {
                    writeSection(out, "IMAGE", image, common);
                }
                for (String sopInstanceUid : mSopInstanceUids) {
                    out.write("<SOPINSTANCE><INSTANCEUID>" + escape(sopInstanceUid) + "</INSTANCEUID></SOPINSTANCE>\n");
                }
                out.write("</SERIESHEADER>\n");
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the series header of " + mSeriesUid, e);
        }
    }

    private static void writeSection(Writer out, String name, Map<String, String> elements, Map<String, String> skip)
            throws IOException {
        out.write("<" + name + ">");
        for (Iterator<Map.Entry<String, String>> it = elements.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> element = it.next();
            if (skip == null || !element.getValue().equals(skip.get(element.getKey()))) {
                String value = element.getValue();
                value = value.startsWith(XML_PREFIX) ? value.substring(XML_PREFIX.length()) : escape(value);
                out.write("<" + element.getKey() + ">" + value + "</" + element.getKey() + ">");
            }
        }
        out.write("</" + name + ">\n");
    }

    /** The text elements of the object (values joined by backslashes) under their XML names. */
    private static Map<String, String> elements(DicomObject header) throws DicomException {
        Map<String, String> elements = new LinkedHashMap<String, String>();
        for (Enumeration<TagValue> e = header.enumerateVRs(false); e.hasMoreElements();) {
            TagValue element = e.nextElement();
            int key = element.getKey();
            if (element.getGroup() == 0x0020 && (element.getElement() == 0x0032 || element.getElement() == 0x0037)) {
                geometry(elements, element);
                continue;
            }
            if (key == SOURCE_IMAGE_SEQUENCE) {
                sourceImages(elements, header);
                continue;
            }
            if (key == VIEW_CODE_SEQUENCE && header.getSize(key) > 0) {
                DicomObject item = (DicomObject) header.get(key, 0);
                StringBuilder xml = code(item);
                for (int i = 0; i < item.getSize(VIEW_MODIFIER_CODE_SEQUENCE); i++) {
                    xml.append("<VIEWMODIFIERCODE>").append(code((DicomObject) item.get(VIEW_MODIFIER_CODE_SEQUENCE, i)))
                            .append("</VIEWMODIFIERCODE>");
                }
                elements.put("VIEWCODE", XML_PREFIX + xml);
                continue;
            }
            String description = key == DDict.UNKNOWN_KEY ? null : DDict.getDescription(key);
            if (description == null || element.size() == 0 || element.getType() == DDict.SQ
                    || element.getValue() instanceof byte[] || element.getValue() instanceof DicomObject) {
                continue;
            }
            String name = description.toUpperCase().replaceAll("[^A-Z0-9]", "");
            if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < element.size(); i++) {
                String value = header.getS(key, i);
                text.append(i > 0 ? "\\" : "").append(value == null ? "" : value.trim());
            }
            if (text.length() > 0) {
                elements.put(name, text.toString());
            }
        }
        return elements;
    }

    /**
     * The bitmap overlay planes of the frame as the IMAGE section's OVERLAY elements: OVERLAYNUMBER (the
     * group's offset from 6000), BOZFRAMEINDEX (the frame's place among the plane's frames, whose bits
     * follow each other in its data), TYPE, ROWS, COLUMNS and ORIGIN with X (column) and Y (row).
     */
    private static void overlays(Map<String, String> elements, DicomObject header, int frame) throws DicomException {
        StringBuilder xml = new StringBuilder();
        for (int group = FIRST_OVERLAY_GROUP; group <= LAST_OVERLAY_GROUP; group += 2) {
            Number frames = (Number) header.get_ge(group, 0x0015);
            Number frameOrigin = (Number) header.get_ge(group, 0x0051);
            int first = (frameOrigin == null ? 1 : frameOrigin.intValue()) - 1;
            if (header.get_ge(group, 0x0010) == null || frames != null && (frame < first || frame >= first + frames.intValue())) {
                continue;
            }
            Object type = header.get_ge(group, 0x0040);
            xml.append(xml.length() > 0 ? "</OVERLAY><OVERLAY>" : "").append("<OVERLAYNUMBER>" + (group - FIRST_OVERLAY_GROUP)
                    + "</OVERLAYNUMBER><BOZFRAMEINDEX>" + (frames == null ? 0 : frame - first) + "</BOZFRAMEINDEX><TYPE>"
                    + (type == null ? "G" : escape(type.toString().trim()))
                    + "</TYPE><ROWS>" + header.get_ge(group, 0x0010) + "</ROWS><COLUMNS>" + header.get_ge(group, 0x0011)
                    + "</COLUMNS><ORIGIN><X>" + header.get_ge(group, 0x0050, 1) + "</X><Y>" + header.get_ge(group, 0x0050, 0)
                    + "</Y></ORIGIN>");
        }
        if (xml.length() > 0) {
            elements.put("OVERLAY", XML_PREFIX + xml);
        }
    }

    /**
     * Image position and orientation in the IMAGE section's nested form (POSITION with X, Y and Z;
     * ORIENTATION with ROWVECTOR and COLUMNVECTOR), kept as XML.
     */
    private static void geometry(Map<String, String> elements, TagValue element) throws DicomException {
        String[] axes = {"X", "Y", "Z"};
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < element.size() && i < 6; i++) {
            String vector = element.getElement() == 0x0032 ? "" : i < 3 ? "ROWVECTOR" : "COLUMNVECTOR";
            xml.append(i % 3 == 0 && !vector.isEmpty() ? "<" + vector + ">" : "");
            xml.append("<" + axes[i % 3] + ">" + escape(String.valueOf(element.getValue(i)).trim()) + "</" + axes[i % 3] + ">");
            xml.append(i % 3 == 2 && !vector.isEmpty() ? "</" + vector + ">" : "");
        }
        elements.put(element.getElement() == 0x0032 ? "POSITION" : "ORIENTATION", XML_PREFIX + xml);
    }

    /**
     * The Source Image Sequence as the IMAGE section's SOURCEIMAGE elements, one an item, each with
     * its REFERENCEDSOPCLASSUID, REFERENCEDSOPINSTANCEUID and SPATIALLOCATIONSPRESERVED.
     */
    private static void sourceImages(Map<String, String> elements, DicomObject header) throws DicomException {
        int[] keys = {115, 116, CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()};
        String[] names = {"REFERENCEDSOPCLASSUID", "REFERENCEDSOPINSTANCEUID", "SPATIALLOCATIONSPRESERVED"};
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < header.getSize(SOURCE_IMAGE_SEQUENCE); i++) {
            DicomObject item = (DicomObject) header.get(SOURCE_IMAGE_SEQUENCE, i);
            xml.append(i > 0 ? "</SOURCEIMAGE><SOURCEIMAGE>" : "");
            for (int k = 0; k < keys.length; k++) {
                String value = item.getS(keys[k]);
                xml.append(value == null ? "" : "<" + names[k] + ">" + escape(value.trim()) + "</" + names[k] + ">");
            }
        }
        if (xml.length() > 0) {
            elements.put("SOURCEIMAGE", XML_PREFIX + xml);
        }
    }

    /** A code item's CODEVALUE, CODINGSCHEMEDESIGNATOR and CODEMEANING. */
    private static StringBuilder code(DicomObject item) throws DicomException {
        int[] keys = {91, 92, 93};
        String[] names = {"CODEVALUE", "CODINGSCHEMEDESIGNATOR", "CODEMEANING"};
        StringBuilder xml = new StringBuilder();
        for (int k = 0; k < keys.length; k++) {
            String value = item.getS(keys[k]);
            xml.append(value == null ? "" : "<" + names[k] + ">" + escape(value.trim()) + "</" + names[k] + ">");
        }
        return xml;
    }

    private static String escape(String text) {
        return text.replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]", "").replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    private static DicomObject read(File file, boolean withPixelData) throws IOException, DicomException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            DicomObject object = new DicomObject();
            object.read(in, withPixelData);
            return object;
        }
    }

    /**
     * The data of one frame of encapsulated pixel data (the raw item stream: the offset table,
     * then the fragments): all fragments for a single frame, else the frame's own fragment.
     */
    private static byte[] fragment(byte[] items, int frame, boolean multiFrame) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int item = 0;
        for (int at = 0; at + 8 <= items.length; item++) {
            int element = (items[at + 2] & 0xff) | (items[at + 3] & 0xff) << 8;
            int length = (items[at + 4] & 0xff) | (items[at + 5] & 0xff) << 8 | (items[at + 6] & 0xff) << 16
                    | (items[at + 7] & 0xff) << 24;
            if (element != 0xe000) {
                break;
            }
            if (item > 0 && (!multiFrame || item == frame + 1)) {
                data.write(items, at + 8, length);
            }
            at += 8 + length;
        }
        return data.toByteArray();
    }

    /**
     * The stored pixel values of the image (native or lossless JPEG pixel data, 8 or 16 bits) as a
     * lossless JPEG 2000 codestream; JPEG 2000 pixel data goes on as it is.
     */
    byte[] encodeImage(int imageIndex) throws IOException, DicomException {
        DicomObject object = read(mImageInstances.get(imageIndex).file.toFile(), true);
        int rows = object.getI(466);
        int columns = object.getI(467);
        int samples = object.get(461) == null ? 1 : object.getI(461);
        int bitsAllocated = object.getI(475);
        boolean signed = object.get(478) != null && object.getI(478) == 1;
        boolean planar = samples > 1 && object.get(463) != null && object.getI(463) == 1;
        int bytesPerSample = bitsAllocated == 16 ? 2 : bitsAllocated == 8 ? 1 : 0;
        Object pixelData = object.get(PIXEL_DATA);
        int frameLength = rows * columns * samples * bytesPerSample;
        int frameOffset = mImageFrames.get(imageIndex) * frameLength;
        DicomObject meta = object.getFileMetaInformation();
        String transferSyntax = meta == null || meta.getS(31) == null ? "" : meta.getS(31).trim();
        if (transferSyntax.startsWith(ENCAPSULATED) && pixelData instanceof byte[]) {
            byte[] fragment = fragment((byte[]) pixelData, mImageFrames.get(imageIndex),
                    object.get(464) != null && object.getI(464) > 1);
            String process = transferSyntax.substring(ENCAPSULATED.length());
            if (process.equals("90") || process.equals("91")) {
                // Already a JPEG 2000 codestream: its values go on as the file holds them.
                return fragment;
            }
            if (!process.equals("57") && !process.equals("70")) {
                throw new IOException("Unsupported transfer syntax " + transferSyntax);
            }
            pixelData = new Jpeg14Decoder().decode(fragment);
            frameOffset = 0;
            planar = false;
        }
        if (bytesPerSample == 0 || !(pixelData instanceof byte[])
                || ((byte[]) pixelData).length < frameOffset + frameLength) {
            throw new IOException("No native 8 or 16 bit pixel data for " + rows + "x" + columns + "x" + samples);
        }
        byte[] data = (byte[]) pixelData;
        int pixels = rows * columns;
        int[] values = new int[pixels * samples];
        for (int i = 0; i < values.length; i++) {
            int sampleIndex = planar ? (i % samples) * pixels + i / samples : i;
            int at = frameOffset + sampleIndex * bytesPerSample;
            values[i] = bytesPerSample == 1 ? data[at] & 0xff
                    : signed ? (short) ((data[at] & 0xff) | data[at + 1] << 8) : (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
        }
        int type = bytesPerSample == 1 ? DataBuffer.TYPE_BYTE : signed ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        int[] bandOffsets = new int[samples];
        for (int i = 0; i < samples; i++) {
            bandOffsets[i] = i;
        }
        WritableRaster raster = Raster.createWritableRaster(
                new PixelInterleavedSampleModel(type, columns, rows, samples, columns * samples, bandOffsets), null);
        raster.setPixels(0, 0, columns, rows, values);
        ColorSpace colorSpace = ColorSpace.getInstance(samples == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        BufferedImage image = new BufferedImage(new ComponentColorModel(colorSpace, false, false, Transparency.OPAQUE, type),
                raster, false, null);

        return losslessCodestream(image);
    }

    /**
     * The image as a JPEG 2000 codestream through the ImageIO JPEG 2000 writer's own stages (reversible
     * 5/3 wavelet, no quantization), with one change: the writer keeps only the coding passes whose
     * estimated rate-distortion slope is above zero, and its estimate gives the last passes of a
     * code-block a slope of zero or below for some data (narrow ramps, flat areas), so their least
     * significant bits were dropped. Every pass is kept here, so the codestream is lossless.
     */
    private static byte[] losslessCodestream(BufferedImage image) throws IOException {
        J2KImageWriter writer = (J2KImageWriter) ImageIO.getImageWritersByFormatName("jpeg2000").next();
        J2KImageWriteParamJava param = new J2KImageWriteParamJava(new IIOImage(image, null, null), writer.getDefaultWriteParam());
        param.setLossless(true);
        param.setQuantizationType("reversible");
        param.setFilters(J2KImageWriteParam.FILTER_53);
        RenderedImageSrc source = new RenderedImageSrc(image, param, writer);
        boolean[] signed = new boolean[source.getNumComps()];
        for (int i = 0; i < signed.length; i++) {
            signed[i] = source.isOrigSigned(i);
        }
        Tiler tiler = new Tiler(source, param.getMinX(), param.getMinY(), param.getTileGridXOffset(),
                param.getTileGridYOffset(), param.getTileWidth(), param.getTileHeight());
        ForwardWT wavelet = ForwardWT.createInstance(new ImgDataConverter(new ForwCompTransf(tiler, param)), param);
        ROIScaler roi = ROIScaler.createInstance(Quantizer.createInstance(wavelet, param), param);
        StdEntropyCoder coder = new StdEntropyCoder(roi, param.getCodeBlockSize(), param.getPrecinctPartition(),
                param.getBypass(), param.getResetMQ(), param.getTerminateOnByte(), param.getCausalCXInfo(),
                param.getCodeSegSymbol(), param.getMethodForMQLengthCalc(), param.getMethodForMQTermination()) {
            public CBlkRateDistStats getNextCodeBlock(int component, CBlkRateDistStats block) {
                block = super.getNextCodeBlock(component, block);
                for (int i = 0; block != null && i < block.nVldTrunc; i++) {
                    block.truncSlopes[i] = Math.max(block.truncSlopes[i], Float.MIN_NORMAL);
                }
                return block;
            }
        };
        File file = File.createTempFile("codestream", ".j2c");
        try {
            FileCodestreamWriter out = new FileCodestreamWriter(file, Integer.MAX_VALUE);
            PostCompRateAllocator allocator = PostCompRateAllocator.createInstance(coder, Float.MAX_VALUE, out, param);
            HeaderEncoder header = new HeaderEncoder(source, signed, wavelet, tiler, param, roi, allocator);
            allocator.setHeaderEncoder(header);
            header.encodeMainHeader();
            allocator.initialize();
            header.reset();
            header.encodeMainHeader();
            out.commitBitstreamHeader(header);
            allocator.runAndWrite();
            out.close();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
            writer.dispose();
        }
    }
}
