package com.syrobex.datamodels.worklist;

/**
 * A generic implementation of the {@link WorklistStoreData} interface using primitive types.
 */
public class WorklistDraftData extends WorklistByteArrayData {

  /**
   * A supported content type
   */
  public static final String ZIP_CONTENT_TYPE = "archive/zip";

  /**
   * Constructs a generic data implementation.
   * 
   * @param contentType the type of data
   * @param content the data itself, or null if no data
   */
  public WorklistDraftData(final String contentType, final byte[] content) {
    super(contentType, content);
  }
}
