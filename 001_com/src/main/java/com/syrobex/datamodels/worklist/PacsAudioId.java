package com.syrobex.datamodels.worklist;

/**
 * An audio ID based on a Pacs Key.
 * 
 */
public class PacsAudioId implements WorklistAudioId {
  private final String mPacsKey;
  private final String mFilename;

  /**
   * Constructor
   * 
   * @param pacsKey the pacs key
   * @param filename the filename of the audio
   */
  public PacsAudioId(final String pacsKey, final String filename) {
    mPacsKey = pacsKey;
    mFilename = filename;
  }

  /**
   * @return the pacs key
   */
  public String getPacsKey() {
    return mPacsKey;
  }

  /**
   * @return the filename of the audio
   */
  public String getFilename() {
    return mFilename;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + mPacsKey + ", " + mFilename + "]";
  }

  /**
   * Only the filename feeds the hash, matching equals below; the pacs key plays no part in
   * identity, so two ids with the same filename but different keys are equal.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mFilename == null) ? 0 : mFilename.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final PacsAudioId other = (PacsAudioId)obj;
    // A null filename equals only another null filename; a non-null filename compares by
    // String.equals.
    if (mFilename == null) {
      if (other.mFilename != null) {
        return false;
      }
    }
    else if (!mFilename.equals(other.mFilename)) {
      return false;
    }
    return true;
  }
}
