package MelvaVo;

import javax.swing.JLabel;

@SuppressWarnings("serial")

/**
 * This class mainly reacts to change in dicom window levels and enables-disables the fallback window levels accordingly
 */
class FallbackWindowLevelLabel extends JLabel implements Viewer.Preferences.BooleanChangeListener

{
	final WindowLevelPanel owner;	
        private ComponentEnabler enabler;
      public FallbackWindowLevelLabel(WindowLevelPanel owner, String fallbackLabel){
      
         super(fallbackLabel);
         this.owner = owner;

         enabler = new ComponentEnabler(owner, this);
      }
      
      @Override
        public void onChanged(boolean newValue)
        {
            enabler.setComponentEnabled(newValue);
        }
}
