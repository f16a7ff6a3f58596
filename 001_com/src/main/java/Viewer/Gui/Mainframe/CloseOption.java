package Viewer.Gui.Mainframe;

import java.util.HashMap;
import java.util.Map;

/**
 * Close behaviour chosen by a text code on launch.
 */
public enum CloseOption {
   Prompt("prompt"),
   Save("save"),
   Discard("discard");

   private final String code;

   /**
    * Filled by the static block below, which must run after the constants exist because it reads
    * each code.
    */
   private static final Map codeLookup = new HashMap();

   static {
      //
      // We need to create this lookup table after the enum options are declared.
      //
      for (CloseOption option : values()) {
         codeLookup.put(option.code, option);
      }
   }

   private CloseOption(String code) {
      this.code = code;
   }

   /**
    * Never returns null: unknown or null codes give Prompt. HashMap accepts a null key lookup.
    */
   public static CloseOption lookup(String closeOptionCode) {
      CloseOption closeOption = (CloseOption)codeLookup.get(closeOptionCode);
      return (closeOption != null) ? closeOption : Prompt;
   }
}
