/*
 * Simulates an optical drive. The media is whatever load(OpticalMedia) set, and eject() resets it
 * to EMPTY. burn() runs a real mkisofs through a no-burn cdrecord drive and relays its error
 * output to the listener. It then fakes the write with timed progress steps and returns 1, or -1
 * when the media isn't recordable or mkisofs fails with IOException.
 */
package com.syrobex.tools.lib.cdburning;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FakeOpticalDrive implements AbstractOpticalDrive {
  
  private OpticalMedia mOpticalMedia;

  public FakeOpticalDrive() {
    mOpticalMedia = OpticalMedia.EMPTY;
  }

  public OpticalMedia getOpticalMediaInDrive() {
    return mOpticalMedia;
  }

  public void load() {
    //do nothing
  }

  public void eject() {
    mOpticalMedia = OpticalMedia.EMPTY;
  }

  public int burn(String volumeLabel, File content, AbstractOpticalDrive.BurningListener listener, int burningSpeed, int audio) throws IOException {
    final int NO_SUCH_MEDIA = -1;
    final int SUCCESS = 1;

    // Returns -1 without starting mkisofs when the loaded media isn't recordable.
    if(!mOpticalMedia.isMediaRecordable()) {
      return NO_SUCH_MEDIA;
    }
    
    double dProgress = 0.00;
    
    try {
      //run mkisofs
      CdrecordOpticalDrive drive = (CdrecordOpticalDrive) OpticalDriveFactory.getOpticalDrive(
              OpticalDriveFactory.OpticalDriveType.CDRECORD_NOBURN);

      // Each error-output line of mkisofs is printed and passed to the listener with progress
      // still at 0.0; the loop ends when the stream closes.
      Process proc = drive.mkisofs(volumeLabel, content, mOpticalMedia);
      
      InputStreamReader in = new InputStreamReader(proc.getErrorStream());
      BufferedReader reader = new BufferedReader(in);
      
      String line = reader.readLine();
      while (line != null) {
        System.out.println(line);
        listener.progress("making isofs for " + content.getAbsolutePath() + ": " + line, dProgress);
        line = reader.readLine();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      return NO_SUCH_MEDIA;
    }
    
    listener.progress("Start Burning ....", dProgress);
    
    // Adds 0.01 every 10 ms until the total reaches 1.0, so a simulated burn takes about a second
    // and sends roughly a hundred reports. An interrupted sleep is printed, and the loop goes on.
    while (dProgress < 1.0) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
      dProgress += 0.01;
      listener.progress("Burning ....", dProgress);
    }
    
    return SUCCESS;
  }

  public void load(OpticalMedia om) {
    mOpticalMedia = om;
  }

  public boolean isRecorder() {
    return true;
  }

  public String getName() {
    return "FakeOpticalDrive";
  }

  public void abort() {
    // do nothing    
  }
    
}
