/*
 * Converts DictationData to and from an in-memory zip that holds a properties entry named metadata
 * plus optional audio and report entries. Zipping first records each present part's type and file
 * name in the metadata and writes it, then writes each part under its directory. Unzipping parses
 * the metadata first, rejects missing or draft dictation types, then uses the stored type and file
 * name attributes to locate each part, rescanning the zip bytes for every lookup.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DictationDataUtils
{

	/**
	 * Entry name prefixes. A part's entry name is the prefix plus the file name kept in metadata,
	 * for example "audio/audio.wav".
	 */
	final static String ZIP_ENTRY_AUDIO_DIR = "audio/";
	final static String ZIP_ENTRY_REPORT_DIR = "report/";
	final static String ZIP_ENTRY_METADATA_FILENAME = "metadata";

	/**
	 * Metadata must be parsed first because the audio and report lookups take their types, file
	 * names and duration from it. The zip bytes are scanned up to three times in all.
	 */
	public static DictationData extractDictationData(byte[] zipBytes)
			throws DictationDataException
	{
		DictationMetaData dictationMetaData = extractDictationMetaData(zipBytes);
		Optional<AudioData> audioData = extractAudioData(zipBytes, dictationMetaData);
		Optional<ReportData> reportData = extractReportData(zipBytes, dictationMetaData);

		return new DictationData(dictationMetaData, audioData, reportData);
	}

	/*
	 * Zipped format:
	 * metadata
	 * report/<filename>
	 * audio/<filename>
	 */
	public static byte[] createZipFileBytes(DictationData dictationData)
			throws DictationDataException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);

		try
		{
			writeBytes(zipOutputStream, createDictationDataPropertiesBytes(dictationData), ZIP_ENTRY_METADATA_FILENAME);

			Optional<AudioData> audioData = dictationData.getAudioData();
			if (audioData.isPresent())
			{
				// Writes an empty directory entry ahead of the file; extractDataBytes skips
				// directory entries when it searches.
				zipOutputStream.putNextEntry(new ZipEntry(ZIP_ENTRY_AUDIO_DIR));
				String filename = ZIP_ENTRY_AUDIO_DIR + computeDefaultAudioFilename(audioData.get());
				writeBytes(zipOutputStream, audioData.get().getAudioBytes(), filename);
			}

			Optional<ReportData> reportData = dictationData.getReportData();
			if (reportData.isPresent())
			{
				zipOutputStream.putNextEntry(new ZipEntry(ZIP_ENTRY_REPORT_DIR));
				String filename = ZIP_ENTRY_REPORT_DIR + computeDefaultReportFilename(reportData.get());
				// The text is encoded with the platform default charset, matching the new String
				// decoding in extractReportData.
				writeBytes(zipOutputStream, reportData.get().getReportText().getBytes(), filename);
			}

			// Closing finishes the last entry and writes the zip's central directory; bytes taken
			// before this would not form a complete archive.
			zipOutputStream.close();
			return byteArrayOutputStream.toByteArray();

		} catch (IOException e)
		{
			throw new DictationDataException("Error while zipping DictationData", e);
		}
	}

	// Extracts only metadata
	public static DictationMetaData extractDictationMetaData(File zipFile) throws DictationDataException
	{
		// Reads the whole file into memory and delegates to the byte version; a read failure
		// becomes a DictationDataException that names the file.
		Preconditions.checkNotNull(zipFile);

		try
		{
			byte[] zipBytes = Files.toByteArray(zipFile);
			return extractDictationMetaData(zipBytes);
		} catch (IOException e)
		{
			throw new DictationDataException("Failed to read zip file: " + zipFile, e);
		}
	}

	private static DictationMetaData extractDictationMetaData(byte[] zipBytes) throws DictationDataException
	{
		ImmutableMap<String, String> properties = getProperties(zipBytes);
		checkIsDictationType(properties);
		return DictationMetadataFactory.create(properties);
	}

	/**
	 * Throws when the dictation type is blank according to StringCheck, or when it equals the
	 * draft zip type name; any other value passes.
	 */
	private static void checkIsDictationType(ImmutableMap<String, String> properties) throws DictationDataException
	{
		String dictationType = properties.get(DictationMetadataAttribute.DICTATION_TYPE.getKey());
		if (StringCheck.isStringBlank(dictationType))
		{
			throw new DictationDataException("Dictation Type is missing.");
		}

		if (DictationType.SYROBEX_DICTATION_DRAFT_ZIP.getName().equals(dictationType))
		{
			throw new DictationDataException("Cannot handle dictation draft.");
		}
	}

	private static byte[] createDictationDataPropertiesBytes(DictationData dictationData) throws IOException
	{
		// Audio and report attributes are written into the caller's own metadata object, so they
		// remain set on it after zipping.
		DictationMetaData metaData = dictationData.getMetaData();

		Optional<AudioData> audioData = dictationData.getAudioData();
		if (audioData.isPresent())
		{
			metaData.setValue(DictationMetadataAttribute.AUDIO_TYPE, audioData.get().getAudioType().getName());
			metaData.setValue(DictationMetadataAttribute.AUDIO_DURATION, Integer.toString(audioData.get().getAudioDurationInSecs()));
			metaData.setValue(DictationMetadataAttribute.AUDIO_FILENAME, computeDefaultAudioFilename(audioData.get()));
		}

		Optional<ReportData> reportData = dictationData.getReportData();
		if (reportData.isPresent())
		{
			metaData.setValue(DictationMetadataAttribute.REPORT_TYPE, reportData.get().getReportType().getName());
			metaData.setValue(DictationMetadataAttribute.REPORT_FILENAME, computeDefaultReportFilename(reportData.get()));
		}

		ByteArrayOutputStream propertiesByteArrayOutputStream = new ByteArrayOutputStream();
		Properties properties = metaData.getAsProperties();
		properties.store(propertiesByteArrayOutputStream, null);

		return propertiesByteArrayOutputStream.toByteArray();
	}

	/**
	 * Always "audio." plus the type's extension, for example "audio.wav" for WAV. The same name is
	 * stored in metadata and used as the entry name.
	 */
	private static String computeDefaultAudioFilename(AudioData audioData)
	{
		return "audio" + "." + audioData.getAudioType().getExtension();
	}

	private static String computeDefaultReportFilename(ReportData reportData)
	{
		return "report" + "." + reportData.getReportType().getExtension();
	}

	/**
	 * putNextEntry closes any entry still open, so no explicit closeEntry is needed between
	 * writes.
	 */
	private static void writeBytes(ZipOutputStream zipOutputStream, byte[] audioBytes, String zipEntryName)
			throws IOException
			{
		zipOutputStream.putNextEntry(new ZipEntry(zipEntryName));
		zipOutputStream.write(audioBytes);
			}

	private static Optional<ReportType> getReportType(String reportTypeString)
	{
		if(reportTypeString == null)
		{
			return Optional.absent();
		}

		return Optional.of(ReportType.fromString(reportTypeString));
	}

	private static Optional<AudioType> getAudioType(String audioTypeString)
	{
		if(audioTypeString == null)
		{
			return Optional.absent();
		}

		return Optional.of(AudioType.fromString(audioTypeString));
	}

	/**
	 * Unlike the type, a missing duration is an error. The value must be a plain integer: "42"
	 * parses, while "42.5" or "" throws.
	 */
	private static int getAudioDuration(String audioDurationString) throws DictationDataException
	{
		if(audioDurationString == null)
		{
			throw new DictationDataException("Audio duration missing");
		}

		try
		{
			return Integer.parseInt(audioDurationString);
		} catch(NumberFormatException e)
		{
			throw new DictationDataException("Could not get audio duration from " + audioDurationString);
		}
	}

	/**
	 * Fails when no entry named exactly metadata exists, for example with empty zip bytes. Keys
	 * and values come back as an immutable String map.
	 */
	private static ImmutableMap<String, String> getProperties(byte[] zipBytes) throws DictationDataException
	{
		try
		{
			Optional<byte[]> propBytes = extractDataBytes(zipBytes, ZIP_ENTRY_METADATA_FILENAME);

			if (!propBytes.isPresent())
			{
				throw new DictationDataException("Unable to find the metadata file");
			}

			Properties properties = new Properties();
			properties.load(new ByteArrayInputStream(propBytes.get()));
			return Maps.fromProperties(properties);

		} catch (IOException e)
		{
			throw new DictationDataException("Could not extract the metadata file", e);
		}
	}

	/**
	 * Checks run in this order. No audio type means no audio. A type without a file name, or a
	 * missing or malformed duration, throws. A valid header whose entry is absent yields no audio
	 * and no error.
	 */
	private static Optional<AudioData> extractAudioData(byte[] zipBytes, DictationMetaData dictationMetaData) throws DictationDataException
	{
		Optional<AudioType> audioType = getAudioType((String) dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_TYPE));
		if (!audioType.isPresent())
		{
			// No audio data
			return Optional.absent();
		}

		Optional<String> audioFileName = Optional.fromNullable((String) dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_FILENAME));
		if (!audioFileName.isPresent())
		{
			throw new DictationDataException("The audio file name is missing");
		}


		// The duration is validated before the entry is looked up, so a bad duration throws even
		// when no audio entry exists.
		int audioDuration = getAudioDuration((String) dictationMetaData.getValue(DictationMetadataAttribute.AUDIO_DURATION));

		Optional<byte[]> audioBytesOptional = extractDataBytes(zipBytes, ZIP_ENTRY_AUDIO_DIR + audioFileName.get());
		if (!audioBytesOptional.isPresent())
		{
			// No audio data
			return Optional.absent();
		}

		return Optional.of(new AudioData(audioBytesOptional.get(), audioType.get(), audioDuration));
	}

	/**
	 * Same rules as for audio, minus the duration: no type means no report, a type without a file
	 * name throws, and a missing entry yields no report.
	 */
	private static Optional<ReportData> extractReportData(byte[] zipBytes, DictationMetaData dictationMetaData) throws DictationDataException
	{
		Optional<ReportType> reportType = getReportType((String) dictationMetaData.getValue(DictationMetadataAttribute.REPORT_TYPE));
		if (!reportType.isPresent())
		{
			// No report data
			return Optional.absent();
		}

		Optional<String> reportFileName = Optional.fromNullable((String) dictationMetaData.getValue(DictationMetadataAttribute.REPORT_FILENAME));
		if (!reportFileName.isPresent())
		{
			throw new DictationDataException("The report file name is missing");
		}

		Optional<byte[]> reportBytesOptional = extractDataBytes(zipBytes, ZIP_ENTRY_REPORT_DIR + reportFileName.get());
		if (!reportBytesOptional.isPresent())
		{
			// No report data
			return Optional.absent();
		}

		return Optional.of(new ReportData(new String(reportBytesOptional.get()), reportType.get()));
	}

	/**
	 * Streams entries from the start of the zip bytes and returns the contents of the first
	 * non-directory entry whose name exactly equals the path, or absent if none matches.
	 */
	private static Optional<byte[]> extractDataBytes(
			byte[] zipBytes,
			String path)
					throws DictationDataException
					{
		ZipInputStream zipInputStream = new ZipInputStream(
				new ByteArrayInputStream(zipBytes));

		try
		{
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null)
			{
				if(zipEntry.isDirectory())
				{
					continue;
				}

				if (zipEntry.getName().equals(path))
				{
					ByteArrayOutputStream zipEntryOutputStream = new ByteArrayOutputStream();
					int b = 0;

					// read returns -1 at the end of the current entry, not the whole archive, so
					// only this entry's bytes are copied.
					while ((b = zipInputStream.read()) != -1)
					{
						zipEntryOutputStream.write(b);
					}

					zipEntryOutputStream.close();

					return Optional.of(zipEntryOutputStream.toByteArray());              
				}
			}

			return Optional.absent();

		} catch (IOException e)
		{
			// Corrupt zip data surfaces here as an IOException and is wrapped together with the
			// entry path.
			throw new DictationDataException("Error while extract the entry " + path, e);
		}
		finally
		{
			Closeables.closeQuietly(zipInputStream);
		}
					}
}
