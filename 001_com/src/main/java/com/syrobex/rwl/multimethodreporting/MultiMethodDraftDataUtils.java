/*
 * Packs a multi-method draft into a zip-archive WorklistDraftData and unpacks it again. Packing
 * reads the draft's audio file into an "audio" entry and writes its types, template id, report
 * text and audio file name as Properties text into a "metadata" entry. Unpacking checks the
 * content type, loads every entry into memory, rebuilds the draft from the metadata, places its
 * audio file in the JVM temp directory and writes the archived audio bytes there. The supplier
 * built here repacks on demand and deletes that temp audio file on cleanup.
 */
package com.syrobex.rwl.multimethodreporting;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.transfermanager.Supplier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.ArrayUtils;

public class MultiMethodDraftDataUtils {

    /**
     * Zip entry names shared by packing and unpacking; changing either makes archives already
     * stored unreadable by unpack.
     */
    private static final String ZIP_ENTRY_AUDIO_FILENAME        = "audio";
    private static final String ZIP_ENTRY_METADATA_FILENAME     = "metadata";

    /**
     * Property keys inside the metadata entry; restoreDraftData looks up the same keys, so both
     * sides must agree.
     */
    private static final String KEY_REPORT_CONTENT = "ReportContent";
    private static final String KEY_TEMPLATE_ID = "TemplateId";
    private static final String KEY_AUDIO_FILE = "AudioFile";
    private static final String KEY_DRAFT_TYPE = "DraftType";
    private static final String KEY_AUDIO_TYPE = "AudioType";
    private static final String KEY_REPORT_TYPE = "ReportType";

    /**
     * Rebuilds a draft from a stored archive and writes its audio to disk. Returns null when
     * unpack rejects the content type or finds empty content, and also on any I/O or parse
     * failure, which is logged with the item id, so callers get null rather than an exception.
     */
    public static MultiMethodDraftData convert(final UniversalWorkflowItemId itemId, final WorklistDraftData worklistDraftData) {
        try {

            final Pair<MultiMethodDraftData, byte[]> pair = unpack(worklistDraftData);
            if (pair == null) {
                return null;
            }
            final MultiMethodDraftData data = pair.getFirst();

            if (data.hasAudio()) {
                // An archive can lack the audio entry, because empty audio is never written; the
                // sound file is then still created, with zero bytes.
                final byte[] audioBytes = pair.getSecond() == null ? ArrayUtils.EMPTY_BYTE_ARRAY : pair.getSecond();
                final File soundFile = data.getSoundData();
                // The target is the temp-directory path chosen by resolveAudioFile, and an
                // existing file with that name is overwritten.
                Files.write(audioBytes, soundFile);
                DebugUtilities.printTrace("Draft audio file wrote on disk[" + soundFile.getAbsolutePath() + "] for: " + itemId);
            } else {
                DebugUtilities.printTrace("Draft audio file has no audio file(" + itemId + ")");
            }

            return data;

        } catch (final IOException e) {
            DebugUtilities.printException("Unable to convert from draft archive to MultiMethodDraftData(" + itemId + ")", e);
            return null;
        } catch (final ParseException e) {
            DebugUtilities.printException("Unable to convert from draft archive to MultiMethodDraftData(" + itemId + ")", e);
            return null;
        }
    }

    /**
     * The supplier holds the draft, not its bytes, so each get() rereads the sound file and builds
     * a new archive; cleanup() deletes that file, so it must come after the last get() of a draft
     * with audio.
     */
    public static Supplier createDraftDataSupplier(final MultiMethodDraftData data) {
        return new Supplier() {

            @Override
            public WorklistDraftData get() throws IOException {
                return MultiMethodDraftDataUtils.convert(data);
            }

            @Override public void cleanup() {
                if (data.hasAudio() && data.getSoundData().exists()) {
                    boolean success = data.getSoundData().delete();
                    DebugUtilities.printTrace("Delete tmp draft audio file(" + data.getSoundData().getAbsolutePath() + ") success=" + success);
                }
            }
        };
    }

    /**
     * Packs with the fixed entry names and tags the result "archive/zip", the only content type
     * unpack accepts.
     */
    static WorklistDraftData convert(final MultiMethodDraftData data) throws IOException {
        final byte[] buff = createDraftZipBytes(ZIP_ENTRY_AUDIO_FILENAME, ZIP_ENTRY_METADATA_FILENAME, getAudioBytes(data), getMetadata(data));
        return new WorklistDraftData("archive/zip", buff);
    }

    /**
     * Returns null for any other content type (compared ignoring case) or for null or empty
     * content. Otherwise the second element is the raw audio entry, null when absent. A malformed
     * archive gives IOException, and a missing metadata entry or blank required type gives
     * ParseException.
     */
    static Pair<MultiMethodDraftData, byte[]> unpack(final WorklistDraftData data) throws IOException, ParseException {

        if (!"archive/zip".equalsIgnoreCase(data.getContentType())) {
            return null;
        }

        final byte[] buff = data.getContent();
        if (ArrayUtils.isEmpty(buff)) {
            return null;
        }

        final Map<String, byte[]> zipMap = decompressZipFileBytes(buff);
        return Pair.newPair(restoreDraftData(zipMap), zipMap.get(ZIP_ENTRY_AUDIO_FILENAME));
    }

    /**
     * Draft, audio and report types are always written; template id, report text and audio file
     * name only when the draft reports having them. Only the file's bare name is stored, without
     * its directory, so unpacking places it in the temp directory.
     */
    static ImmutableMap<String, String> getMetadata(final MultiMethodDraftData data) {
        final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put(KEY_DRAFT_TYPE, data.getDraftType().getName());
        builder.put(KEY_AUDIO_TYPE, data.getAudioType().getName());
        builder.put(KEY_REPORT_TYPE, data.getReportType().getName());

        if (data.hasTemplateId()) {
            builder.put(KEY_TEMPLATE_ID, data.getTemplateIdentifier());
        }

        if (data.hasReportText()) {
            builder.put(KEY_REPORT_CONTENT, data.getReportText());
        }

        if (data.hasAudio()) {
            final File soundData = data.getSoundData();
            final String key = KEY_AUDIO_FILE;
            builder.put(key, soundData.getName());
        }

        return builder.build();
    }

    /**
     * Null for drafts without audio; createDraftZipBytes then leaves out the audio entry.
     */
    private static byte[] getAudioBytes(final MultiMethodDraftData data) throws IOException {
        if (data.hasAudio()) {
            return Files.toByteArray(data.getSoundData());
        }

        return null;
    }

    /**
     * Metadata is always added, audio only when non-empty. Entry order in the archive follows
     * HashMap iteration and is not fixed, and decompressZipFileBytes does not rely on it.
     */
    static byte[] createDraftZipBytes(final String audioFileName, final String metaFileName, final byte[] audioFile, final Map<String, String> metaData) throws IOException {
        final Map<String, byte[]> zipEntryMap = Maps.newHashMap();
        zipEntryMap.put(metaFileName, createPropertiesFileBytes(metaData));

        if (!ArrayUtils.isEmpty(audioFile)) {
            zipEntryMap.put(audioFileName, audioFile);
        }

        return createZipFileBytes(zipEntryMap);
    }

    /**
     * Properties.load yields only String keys and values, which is what makes the raw cast to a
     * string map hold.
     */
    static ImmutableMap<String, String> createMetaData(final byte[] metaData) throws IOException {
        final Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(metaData));
        return ImmutableMap.copyOf((Map) properties);
    }

    /**
     * Properties.store escapes line breaks and non-Latin-1 characters, so multi-line report text
     * survives the round trip. It also always writes a timestamp comment line, so the result is
     * never empty and createZipFileBytes never drops the metadata entry.
     */
    static byte[] createPropertiesFileBytes(final Map<String, String> data) throws IOException {
        final Properties properties = new Properties();
        properties.putAll(data);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(out, null);
        return out.toByteArray();
    }

    /**
     * Entries with null or empty content are skipped, so an entry exists only when it has bytes.
     * Closing the zip stream writes the central directory; reading the buffer before close would
     * give an incomplete archive.
     */
    static byte[] createZipFileBytes(final Map<String, byte[]> data) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        for (final String entryId : data.keySet()) {

            final byte[] bytes = data.get(entryId);
            if (ArrayUtils.isEmpty(bytes)) {
                continue;
            }

            final ZipEntry zipEntry = new ZipEntry(entryId);
            zipOutputStream.putNextEntry(zipEntry);
            zipOutputStream.write(bytes);
        }

        zipOutputStream.close();

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads every non-directory entry fully into memory, keyed by entry name. Duplicate entry
     * names make build() throw IllegalArgumentException, which propagates past convert's handlers.
     */
    static ImmutableMap<String, byte[]> decompressZipFileBytes(final byte[] zipBytes) throws IOException {
        final ImmutableMap.Builder<String, byte[]> builder = ImmutableMap.builder();
        final ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        ZipEntry entry;
        while ((entry = zipStream.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                continue;
            }

                final ByteArrayOutputStream output = new ByteArrayOutputStream();
            int i = 0;
            // read() returns -1 at the end of the current entry, not of the archive, so this loop
            // stops per entry and getNextEntry moves to the next one.
            while ((i = zipStream.read()) != -1) {
                output.write(i);
            }

            output.close();
                builder.put(entry.getName(), output.toByteArray());
        }

        zipStream.close();

        return builder.build();
    }

    /**
     * Without the metadata entry a ParseException with offset 0 is thrown. Draft, audio and report
     * types must be present and non-blank, while template id and report text may be null. The
     * audio file is resolved only when its key exists; otherwise null goes to the constructor.
     */
    static MultiMethodDraftData restoreDraftData(final Map<String, byte[]> archiveMap) throws IOException, ParseException {

        if (archiveMap.keySet().contains(ZIP_ENTRY_METADATA_FILENAME)) {
            final Map<String, String> metaData = createMetaData(archiveMap.get(ZIP_ENTRY_METADATA_FILENAME));

            final MultiMethodDraftData.DraftType draftType = extractDraftType(metaData);
            final MultiMethodDraftData.AudioType audioType = extractAudioType(metaData);
            final ReportType reportType = ensureReportTypeCompatibility(metaData);
            final String templateId = metaData.get(KEY_TEMPLATE_ID);
            final String reportText = metaData.get(KEY_REPORT_CONTENT);

            File audioFile = null;
            if (metaData.containsKey(KEY_AUDIO_FILE)) {
                audioFile = resolveAudioFile(metaData.get(KEY_AUDIO_FILE));
            }

            return new MultiMethodDraftData(audioFile, audioType, reportText, reportType, templateId, draftType);
        }
        throw new ParseException("There is no file[" + ZIP_ENTRY_METADATA_FILENAME + "] in the archive file", 0);
    }

    /**
     * Maps a stored name to a file in the JVM temp directory and accepts it only if its canonical
     * parent is that directory. For example "a.wav" resolves to <tmp>/a.wav and passes, while
     * "sub/a.wav" or "../a.wav" has a different parent and throws ParseException. Both sides are
     * canonicalised, so symbolic links in the temp path do not cause a mismatch.
     */
    private static File resolveAudioFile(final String fileName) throws IOException, ParseException {
        final File baseDir = new File(System.getProperty("java.io.tmpdir"));
        final File audioFile = new File(baseDir, fileName);
        final File canonicalParent = audioFile.getCanonicalFile().getParentFile();
        if (canonicalParent == null || !baseDir.getCanonicalFile().equals(canonicalParent)) {
            throw new ParseException("Audio file name is not a plain file name: " + fileName, 0);
        }
        return audioFile;
    }

    /**
     * A missing or blank value raises ParseException; any other value is left to
     * AudioType.fromString.
     */
    private static MultiMethodDraftData.AudioType extractAudioType(final Map<String, String> metaData) throws ParseException {
        final String audioType = metaData.get(KEY_AUDIO_TYPE);
        if (!StringCheck.isStringBlank(audioType)) {
            return MultiMethodDraftData.AudioType.fromString(audioType);
        }

        throw new ParseException("Audio type not found or is blank", 0);
    }

    /**
     * Same rule as extractAudioType, applied to the draft type.
     */
    private static MultiMethodDraftData.DraftType extractDraftType(final Map<String, String> metaData) throws ParseException {
        final String draftType = metaData.get(KEY_DRAFT_TYPE);
        if (!StringCheck.isStringBlank(draftType)) {
            return MultiMethodDraftData.DraftType.fromString(draftType);
        }

        throw new ParseException("Draft type not found or is blank", 0);
    }

    /**
     * Maps the exact lowercase values "html" and "cda" to IMS_HTML and CDA before falling back to
     * ReportType.fromString. The match is case-sensitive, so "HTML" goes to fromString. A missing
     * or blank value raises ParseException.
     */
    @VisibleForTesting
    static ReportType ensureReportTypeCompatibility(final Map<String, String> metaData) throws ParseException {
        final String reportType = metaData.get(KEY_REPORT_TYPE);
        if (!StringCheck.isStringBlank(reportType)) {
            final String html = "html";
            if (html.equals(reportType)) {
                return ReportType.IMS_HTML;
            }
            final String cda = "cda";
            if (cda.equals(reportType)) {
                return ReportType.CDA;
            }
            return ReportType.fromString(reportType);
        }
        throw new ParseException("Report type not found or is blank", 0);

    }

    /**
     * Single-line debug text: template id and the three types appear even when null, while the
     * audio path and the bracketed report text appear only when present. The report text is
     * included in full.
     */
    public static String toString(final MultiMethodDraftData data) {
        final StringBuffer buffer = new StringBuffer();

        buffer.append(KEY_TEMPLATE_ID).append("=").append(data.getTemplateIdentifier()).append(" ");
        buffer.append(KEY_DRAFT_TYPE).append("=").append(data.getDraftType()).append(" ");
        buffer.append(KEY_AUDIO_TYPE).append("=").append(data.getAudioType()).append(" ");
        buffer.append(KEY_REPORT_TYPE).append("=").append(data.getReportType()).append(" ");
        if (data.hasAudio()) {
            buffer.append(KEY_AUDIO_FILE).append("=").append(data.getSoundData().getAbsolutePath()).append(" ");
        }

        if (data.hasReportText()) {
            buffer.append(KEY_REPORT_CONTENT).append("=[").append(data.getReportText()).append("]");
        }

        return buffer.toString();
    }
}
