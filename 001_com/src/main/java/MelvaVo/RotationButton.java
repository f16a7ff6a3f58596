package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import javax.swing.JButton;

//Represents a single button in the rotationPanel.  Used for selecting rotation angle
@SuppressWarnings("serial")
class RotationButton extends JButton
{   
        /**
         * Selection is kept here rather than in the button model; it only drives the background
         * color.
         */
        private boolean selected = false; 
       
        public RotationButton(final String angle)
        {   
              super(angle);
              
        }
    	
    	/**
		Invoked to choose the colors for the button	
		*/
        @Override
        public void updateUI()
        {   
 	       super.updateUI();
 	       
 	       // Colors are reapplied after every look-and-feel update, since super.updateUI can reset
 	       // the background.
 	       updateColors();
        }
             
    
        /**
         * Updates the button's background color depending on whether the button has been selected
         */
        private void updateColors()
        {
              if (selected) {
                    setBackground(SyrobexTheme.getAlmRotationControlSelectedColor());
              } else {
                    setBackground(SyrobexTheme.getAlmRotationControlDeselectedColor());
              }

        }  
    
    	/**
  		Invoked when the button is selected
  		@param value Stores whether or not the button was selected
  	*/
        @Override
        public void setSelected(final boolean value)
        {
              // The button model is not updated; only the field and the colors change.
              selected = value;
              updateColors();
        }  
}
