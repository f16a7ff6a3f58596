package Viewer.Session;

import MelvaVo.ViewerLocalization;

import java.util.HashMap;
import java.util.Map;

/**
 * Different modes for linked stacking. 
 */
public enum ViewLinkMode { 

    /**
     * Labels are resolved when the class loads, so a later change of locale leaves them unchanged.
     */
    MANUAL_LINKED_STACKING("LINKED-STACKING", ViewerLocalization.getLocalizedString("ViewLinkMode.Manual.Label")), 
    AUTO_LINKED_STACKING("AUTO-LINKED-STACKING", ViewerLocalization.getLocalizedString("ViewLinkMode.Auto.Label"));
    
    /**
     * Created lazily in register, because enum constructors run before static initializers. An
     * initializer here would erase the entries.
     */
    private static Map instances;
    
    private final String actionCommand;
    private final String shortDescription;
    private final String label;
    
    /**
     * shortDescription and label always hold the same string.
     */
    private ViewLinkMode(String actionCommand, String shortDescription) {
      this.actionCommand = actionCommand;
      this.shortDescription = shortDescription;
      label = shortDescription;
      register(actionCommand);
    }

    private void register(String actionCommand) {
      if (instances == null) {
        instances = new HashMap();
      }
      instances.put(actionCommand, this);
    }

    /**
     * Returns the action command, so string use matches what getInstance looks up.
     */
    @Override
    public String toString() {
      return actionCommand;
    }
    
    public String getShortDescription() {
      return shortDescription;
    }
    
    public String getLabel() {
      return label;
    }
    
    /**
     * Return the ActionCommand for this constant, i.e. "AUTO-LINKED-STACKING".
     * @return the action command of the mode
     */
    public String getActionCommand() {
      return actionCommand;
    }
    
    /**
     * Return an instance of the mode represented by the actionCommand.
     * @param actionCommand the action command of the mode
     * @return an enumerated version of a ViewLinkMode.
     */
    public static ViewLinkMode getInstance(String actionCommand) {
    	return (ViewLinkMode)instances.get(actionCommand);
    }
  
}
