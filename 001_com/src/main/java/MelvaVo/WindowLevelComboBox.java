package MelvaVo;

import javax.swing.JComboBox;

/**
 * This class mainly reacts to change in dicom window levels and enables-disables the fallback window levels accordingly
 */
@SuppressWarnings("serial")
class WindowLevelComboBox extends JComboBox implements Viewer.Preferences.BooleanChangeListener

{
	final WindowLevelPanel owner;	
       private ComponentEnabler enabler;

      WindowLevelComboBox(WindowLevelPanel owner){
      
         super();
         this.owner = owner;

         enabler = new ComponentEnabler(owner, this);
      }
      
      @Override
        public void onChanged(boolean newValue)
        {
            enabler.setComponentEnabled(newValue);
        }
}
