package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shared by all rotation buttons; makes the clicked button the only selected one and records its
 * index on the owner.
 */
class RotationButtonListener implements ActionListener 
{
      final RotationScalePanel owner;
      
      RotationButtonListener(RotationScalePanel owner){
            this.owner = owner;
      }
      /**
      Invoked when a user chooses a different rotation angle
      */
	@Override
	public void actionPerformed(ActionEvent e){

            for(int i = 0; i < owner.rotationButtons.length; i++){

       //turn all buttons off and set the last clicked one on, so only one button is ever on at once
            	final RotationButton button = owner.rotationButtons[i];

            	if(e.getSource() == button) {
            		owner.currentSelection = i;
                  button.setSelected(true);
            	}
            	else {
                  button.setSelected(false);
            	}
            }

    }  

}
