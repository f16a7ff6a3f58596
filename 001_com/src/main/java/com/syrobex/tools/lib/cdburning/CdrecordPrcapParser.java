/*
 * Reads the drive capability listing from cdrecord. Standard output yields the maximum write
 * speeds, the current disk profile and one DriveProfile per supported profile line, while the
 * error stream yields the device address. getDriveProfiles(Reader, Reader) runs both parses at
 * once, the error one on a shared thread pool, and returns a single Vector with the
 * standard-output results first. Profile extractors come from DriveProfileEnum, which pairs each
 * profile name with an OpticalMediaType and hands out copies so that each parse gets its own
 * extractor objects.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.Reader;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class CdrecordPrcapParser {
  
  /**
   * Builds new extractor instances on every call, so a parse never reuses extractors from an
   * earlier one.
   */
  static ImmutableCollection getErrDriveProfiles() {
    return ImmutableList.of(
            new Device()
    );
  }

  
  static ImmutableCollection getDriveProfiles() {
    return ImmutableList.of
      (
        new MaxWriteSpeed(),
        new CurrentOpticalDisk(),
        DriveProfileEnum.DVD_RAM.getDriveProfile(),
        DriveProfileEnum.DVD_MINUS_R.getDriveProfile(),
        DriveProfileEnum.DVD_MINUS_R_DL.getDriveProfile(),
        DriveProfileEnum.DVD_MINUS_RW.getDriveProfile(),
        DriveProfileEnum.DVD_PLUS_RW.getDriveProfile(),
        DriveProfileEnum.DVD_PLUS_R.getDriveProfile(),
        DriveProfileEnum.DVD_PLUS_R_DL.getDriveProfile(),
        DriveProfileEnum.DVD_ROM.getDriveProfile(),
        DriveProfileEnum.CD_R.getDriveProfile(),
        DriveProfileEnum.CD_RW.getDriveProfile(),
        DriveProfileEnum.CD_ROM.getDriveProfile()
      );
    }
  
  static Vector getDriveProfiles(final Reader reader, final Reader errorReader) throws InterruptedException, ExecutionException {
    // the error stream is parsed in parallel so that neither stream blocks the process
    Future future = CallableUtilities.getUnderlyingThreadCache().submit(new Callable() {
  public Vector call() {return ValueExtractor.parse(errorReader, getErrDriveProfiles());}});
    Vector driveProfiles =
              ValueExtractor.parse
                    (reader, getDriveProfiles());
     // future.get() blocks until the error-stream parse ends and rethrows anything it raised,
     // wrapped in ExecutionException; its results are appended after the standard-output ones.
     driveProfiles.addAll((Collection) future.get());
     return driveProfiles;    
  }

  static class CurrentOpticalDisk extends ValueExtractor {

    CurrentOpticalDisk() {
      // Matches the profile list header first, then a line such as "Current: DVD+RW", whose group
      // 1 is looked up by name in DriveProfileEnum.
      super("^Supported profiles according to MMC-4 feature list:", "^Current: (\\w+[\\-|\\+]?\\w+)");
    }

    DriveProfileEnum getDriveProfileEnum() {
      return DriveProfileEnum.get(mMatcher.group(1));
    }

  }

  static class Device extends ValueExtractor {

    Device() {
      // Each of the three comma-separated parts is a single digit, so "Using dev=1,0,0." yields
      // "1,0,0"; getDevice() returns null when no line matched.
      super("Using\\sdev=(\\d,\\d,\\d)\\.");
    }

    String getDevice() {
      if (!valueFound()) {
        return null;
      } else {
        return mMatcher.group(1);
      }
    }

  }

  static class DriveProfile extends ValueExtractor {

    private final OpticalMedia.OpticalMediaType mType;

    DriveProfile(String type, OpticalMedia.OpticalMediaType mediaType) {
      // The negative lookahead stops a name from matching a longer one: "DVD\-R" fails on
      // "Profile: DVD-RW" and on "Profile: DVD-R/DL" because W or / follows it. For "Profile:
      // DVD+R (current)", group 2 is "current", so isCurrent() is true; without that marker, group
      // 2 is null.
      super("^Profile:\\s+(" + type + "){1}(?![\\w/])[^\\(]*\\(?(current)?");
      mType = mediaType;
    }
    
    private DriveProfile(Pattern pattern, OpticalMedia.OpticalMediaType mediaType) {
      super(pattern);
      mType = mediaType;
    }
    
    /**
     * Keeps the compiled pattern and media type in a new object, so the enum's own instance is
     * never the one handed to a parser.
     */
    public DriveProfile copy() {
      return new DriveProfile(mPattern, mType);
    }
    
    public OpticalMedia.OpticalMediaType getType() {
      return mType;
    }
    
    public boolean isRecordable() {
      return mType.isWritable();
    }
    
    public boolean isCurrent() {
      return mMatcher.group(2) != null;
    }
    
  }

  enum DriveProfileEnum {

    EMPTY("none", OpticalMedia.OpticalMediaType.EMPTY),
    DVD_RAM("DVD\\-RAM", OpticalMedia.OpticalMediaType.DVD_RAM),
    DVD_MINUS_R("DVD\\-R", OpticalMedia.OpticalMediaType.DVD_MINUS_R),
    DVD_MINUS_R_DL("DVD\\-R\\/DL", OpticalMedia.OpticalMediaType.DVD_MINUS_RDL),
    DVD_MINUS_RW("DVD\\-RW", OpticalMedia.OpticalMediaType.DVD_MINUS_RW),
    DVD_PLUS_RW("DVD\\+RW", OpticalMedia.OpticalMediaType.DVD_PLUS_RW),
    DVD_PLUS_R("DVD\\+R", OpticalMedia.OpticalMediaType.DVD_PLUS_R),
    DVD_PLUS_R_DL("DVD\\+R/DL", OpticalMedia.OpticalMediaType.DVD_PLUS_RDL),
    DVD_ROM("DVD\\-ROM", OpticalMedia.OpticalMediaType.DVD_ROM),
    CD_R("CD\\-R", OpticalMedia.OpticalMediaType.CD_R),
    CD_RW("CD\\-RW", OpticalMedia.OpticalMediaType.CD_RW),
    CD_ROM("CD\\-ROM", OpticalMedia.OpticalMediaType.CD_ROM);

    private final DriveProfile mProfile;
    private final String mType;

    DriveProfileEnum(String type, OpticalMedia.OpticalMediaType mediaType) {
      mProfile = new DriveProfile(type, mediaType);
      // plain profile name without the regex escapes
      mType = type.replaceAll("\\\\", "");
    }

    public String getType() {
      return mType;
    }

    public DriveProfile getDriveProfile() {
      return mProfile.copy();
    }

    /**
     * Compares against the unescaped names, so "DVD+R/DL" maps to DVD_PLUS_R_DL; any unknown name,
     * or null, gives EMPTY.
     */
    public static DriveProfileEnum get(String type) {
      for(DriveProfileEnum value : DriveProfileEnum.values()) {
        if(value.getType().equals(type)) {
          return value;
        }
      }
      return EMPTY;
    }

  }

  static class MaxWriteSpeed extends ValueExtractor {

    MaxWriteSpeed() {
      super("Maximum write speed:\\s+\\d+\\s+kB/s\\s+\\(CD\\s+(\\d+)x,\\s+DVD\\s+(\\d+)x,\\s+BD\\s+(\\d+)x\\)");
    }

    /**
     * Chooses the capture group by media class. For "(CD 48x, DVD 16x, BD 0x)", DVD media gives
     * 16. A class other than CD, DVD or BD gives 0.
     */
    int getSpeed(com.syrobex.tools.lib.cdburning.OpticalMedia media) {
      OpticalMedia.OpticalMediaType type = media.getType();
      if (type.getOpticalMediaClass() == OpticalMedia.OpticalMediaClass.CD) {
        return getCDSpeed();
      }

      if (type.getOpticalMediaClass() == OpticalMedia.OpticalMediaClass.DVD) {
        return getDVDSpeed();
      }

      if (type.getOpticalMediaClass() == OpticalMedia.OpticalMediaClass.BD) {
        return getBDSpeed();
      }
      return 0;
    }

    int getCDSpeed() {
      return Integer.parseInt(mMatcher.group(1));
    }

    int getDVDSpeed() {
      return Integer.parseInt(mMatcher.group(2));
    }

    int getBDSpeed() {
      return Integer.parseInt(mMatcher.group(3));
    }

  }

}
