package com.syrobex.datamodels.worklist;

/**
 * A generic implementation of the {@link WorklistStoreData} interface using primitive types.
 */
public class WorklistAudioData extends WorklistByteArrayData {

  /**
   * The supported content type
   */
  public static final String ZIP_CONTENT_TYPE = "archive/zip";

  /**
   * The supported content type
   */
  public static final String MP3_CONTENT_TYPE = "audio/mp3";

  /**
   * Constructs a generic data implementation.
   * 
   * @param contentType the type of data
   * @param content the data itself, or null if no data
   */
  public WorklistAudioData(final String contentType, final byte[] content) {
    super(contentType, content);
  }

  /**
   * @return returns <code>true</code> if this audio data has the zip content type
   */
  public boolean isZipContentType() {
    // Content type comparison is exact and case-sensitive; a null content type returns false
    // rather than throwing.
    return ZIP_CONTENT_TYPE.equals(getContentType());
  }

  /**
   * @return returns <code>true</code> if this audio data has the mp3 content type
   */
  public boolean isMp3ContentType() {
    // Same exact match as the zip check; the two checks never both return true.
    return MP3_CONTENT_TYPE.equals(getContentType());
  }
}
