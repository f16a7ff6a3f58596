/*
 * Turns the error output of a cdrecord write into progress reports. consume() hands the stream,
 * the two line parsers and the listener to ValueExtractorUtils.consume. Its handler also calls
 * listener.startingToBurn() when the buffer-ready line is seen. TrackParser converts each "Track
 * n: x of y MB written" line into a fraction and a status message.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.Reader;

class CdrecordWritingParser {
  
  private static ImmutableList getParsers() {
    return ImmutableList.of
    (
      new BurnStartingParser(),
      new TrackParser()
    );
  }

  public static double consume(Reader errorStream, final AbstractOpticalDrive.BurningListener listener, double progress)
      throws IOException {
    return ValueExtractorUtils.consume(
        errorStream, 
        getParsers(),
        listener,
        new ValueExtractorUtils.ValueExtractorHandler()
        {
          public void handle(ValueExtractor parserFound) {
            if (parserFound instanceof BurnStartingParser) {
              listener.startingToBurn();
            }
          }
        },
        progress
      );
  }

  static class BurnStartingParser extends ValueExtractor implements ValueExtractorUtils.ProgressMessage {

    public BurnStartingParser() {
      super("Waiting for reader process to fill input buffer(.*)input buffer ready\\.");
    }

    public String getMessage() {
      return "Optical disk burning is starting...";
    }
    
    public double getProgress(double unused) {
      return 0.0;
    }
    
  }

  static class TrackParser extends ValueExtractor implements ValueExtractorUtils.ProgressMessage {

    public TrackParser() {
      // For "Track 01:  350 of  700 MB written (fifo 100%) [buf  99%]  4.0x.", groups 1 to 3 are
      // "01", "350" and "700", and group 5 is "4.0". The speed part is optional, and without it
      // getWriteSpeed() returns 0.0.
      super("^Track\\s(\\d+)\\:\\s+(\\d+)\\s+of\\s+(\\d+)\\sMB\\swritten(.*\\s(\\d\\.\\d)x)?\\.");
    }

    public String getTrackId() {
      return (mMatcher.group(1));
    }

    public int getWrittenMB() {
      String writtenMB = mMatcher.group(2);
      if (writtenMB == null) {
        return 0;
      }
      return Integer.parseInt(writtenMB);
    }

    public int getTotalMB() {
      String totalMB = mMatcher.group(3);
      if (totalMB == null) {
        return 0;
      }
      return Integer.parseInt(totalMB);
    }

    
    public double getWriteSpeed() {
      if (mMatcher.group(5) == null) {
        return 0.0;
      }
      return Double.parseDouble(mMatcher.group(5));
    }

    public double getProgress() {
      double burned = getWrittenMB();
      // Returns 0 before anything is written, so 0 of 0 MB yields 0 rather than NaN; 350 of 700
      // gives 0.5.
      if (burned == 0.0) {
        return 0.0;
      }
      return ((double)this.getWrittenMB()) / ((double)this.getTotalMB());
    }

    public String getMessage() {
      
      String totalMB = getTotalMB() + "MB ";
      // At exactly 1.0, for example 700 of 700, the message switches to the fixating notice.
      // Otherwise it reads like "Writing track 01 350/700MB Speed 4.0x".
      if (getProgress() == 1.0) {
        return "Wrote " + totalMB + ".  Fixating disk, please wait...";
      }
      return "Writing track " + getTrackId() + " " + getWrittenMB() + "/" + totalMB + "Speed " + getWriteSpeed() + "x";
    }

    /**
     * Ignores the progress passed in and reports the fraction parsed from this line.
     */
    public double getProgress(double progress) {
      return getProgress();
    }

  }

}
