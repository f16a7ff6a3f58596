/*
 * A fixed set of four availability statuses, each made of a label and an optional icon.
 */
package MelvaVo;

import GuiUtilities.Util.StatusMessage;

import javax.swing.ImageIcon;

public class StatusValue {
    public static StatusValue UNKNOWN =
            new StatusValue(new StatusMessage("Unknown"));
    
    /**
     * The ONLINE icon is 16 by 16, while OFFLINE and UNAVAILABLE use 14 by 14.
     */
    public static StatusValue ONLINE =
            new StatusValue(new StatusMessage("Online", IconLoader.loadScaledIcon("online.gif", 16, 16)));
    
    public static StatusValue OFFLINE =
            new StatusValue(new StatusMessage("Offline", IconLoader.loadScaledIcon("offline.gif", 14, 14)));

    public static StatusValue UNAVAILABLE =
           new StatusValue(new StatusMessage("Unavailable", IconLoader.loadScaledIcon("unavailable.gif", 14, 14)));

    private StatusMessage statusMessage;

    /**
     * The constructor is private, so only the four constants exist. Because of this,
     * StudyRecord.updateStatus can compare statuses with ==.
     */
    private StatusValue(StatusMessage statusMessage) {
        this.statusMessage = statusMessage;
    }

   public ImageIcon getIcon() {
      return statusMessage.getIcon();
   }

   public String getStatus() {
      return statusMessage.getStatus();
   }

   /**
    * Shows as its label text wherever the value is turned into a string.
    */
   public String toString() {
       return statusMessage.getStatus();
   }
}
