/*
 * Groups the line extractors that read a cdrecord media-info listing: drive vendor, model and
 * revision strings, mounted media class and type, the track table, disk status and remaining
 * writable size. Each nested class passes a regex to ValueExtractor and reads capture groups from
 * mMatcher once a line has matched. Most getters check valueFound() first and fall back to a fixed
 * default, such as "Unknown model" or 0. MEDIA_FEATURES holds one instance of each extractor in a
 * single fixed list.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

class CdrecordMediaInfoParser {

   static final ImmutableCollection MEDIA_FEATURES =
      ImmutableList.of(
         new VendorInfo(),
         new Identifikation(),
         new Revision(),
         new MediaClass(),
         new MediaType(),
         new MediaInfo(),
         new DiskStatus(),
         new WritableSize()
      );

  /**
   * Captures the first non-blank token after "disk status:"; for "disk status: empty", group 1 is
   * "empty", so isBlank() is true.
   */
  static class DiskStatus extends ValueExtractor {

    DiskStatus() {
      super("disk status:\\s*([^\\s]+)\\s?");
    }

    String getDiskStatus() {
      if (!valueFound()) {
        return "";
      } else {
        return mMatcher.group(1);
      }
    }
    
    boolean isBlank() {
      return getDiskStatus().equals("empty");
    }

  }

  static class Identifikation extends ValueExtractor {
    
    Identifikation() {
      super("Identifikation\\s+:\\s+'(.*)'");
    }
    
    String getIdentifikation() {
      if (!valueFound()) {
        return "Unknown model";
      } else {
        return mMatcher.group(1);
      }
    }
    
  }

  static class MediaClass extends ValueExtractor {

    MediaClass() {
      super("Mounted media class:\\s*([^\\s]+)\\s?");
    }
    
    String getMediaClass() {
      if (!valueFound()) {
        return "";
      } else {
        return mMatcher.group(1);
      }
    }
    
  }

  /**
   * Built from the track-table header pattern and a row pattern. A row such as "   1     1  Blank
   * 0  2295103  2295104" puts the type in group 3 and the size in blocks in group 6.
   */
  static class MediaInfo extends ValueExtractor {

    MediaInfo() {
      super
        (
          "^Track\\s+Sess\\sType\\s+Start\\sAddr\\s+End\\sAddr\\s+Size", 
          "^\\s+(\\d+)\\s+(\\d+)\\s+(\\w+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)",
          1
        );
    }
    
    public int getNumberOfBlocks() {
      return Integer.parseInt(mMatcher.group(6));
    }
    
    public int getBlockSize() {
      return 2048;
    }
    
    /**
     * Widens to long before multiplying so large media don't overflow int: 2295104 blocks times
     * 2048 gives 4700372992 bytes, which is above Integer.MAX_VALUE.
     */
    public long getCapacity() {
      return (long) getNumberOfBlocks() * getBlockSize();
    }
    
    public boolean isBlank() {
      return mMatcher.group(3).equals("Blank");
    }
    
    public boolean isFormatted() {
      return mMatcher.group(3).equals("Data");
    }

  }

  static class MediaType extends ValueExtractor {

    MediaType() {
      super("Mounted media type:\\s*([^\\s]+)\\s?");
    }

    String getMediaType() {
      if (!valueFound()) {
        return "empty";
      } else {
        return mMatcher.group(1);
      }
    }
    
  }

  static class Revision extends ValueExtractor {
    
    Revision() {
      super("Revision\\s+:\\s+'(.*)'");
    }
    
    String getRevision() {
      if (!valueFound()) {
        return "Unknown revision";
      } else {
        return mMatcher.group(1);
      }
    }
    
  }

  static class VendorInfo extends ValueExtractor {
    
    VendorInfo() {
      super("Vendor_info\\s+:\\s+'(.*)'");
    }
    
    String getVendorInfo() {
      if (!valueFound()) {
        return "Unknown vendor";
      } else {
        return mMatcher.group(1);
      }
    }
    
  }

  static class WritableSize extends ValueExtractor {

    WritableSize() {
      super("Remaining writable size:\\s*([^\\s]+)\\s?");
    }
    
    /**
     * Group 1 is any non-blank token, so it must be all digits or parseInt throws
     * NumberFormatException; when no line matched, the size is 0.
     */
    int getWritableSize() {
      if (!valueFound()) {
        return 0;
      } else {
        return Integer.parseInt(mMatcher.group(1));
      }
    }

  }

}
