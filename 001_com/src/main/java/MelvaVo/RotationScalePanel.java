/*
 * Panel for editing a series view's rotation and zoom: four angle buttons, of which one at a time
 * is selected, and a percentage spinner. The button array and the current selection index are
 * shared with the button listener, which updates both on each click. readFrom turns the
 * description's radians and zoom factor into a selected button and a percent value; writeTo
 * converts them back, so reading then writing keeps the zoom and any listed angle.
 */
package MelvaVo;

import GuiUtilities.Util.LabeledSeparator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
class RotationScalePanel extends JPanel 
{

      /**
       * Button order follows this array, and currentSelection indexes into it.
       */
      private final int[] s_rotationAngles = {0, -90, 90, 180};

      RotationButton[] rotationButtons = new RotationButton[s_rotationAngles.length];

      /**
       * Index into s_rotationAngles of the chosen angle, starting at 0; written by readFrom and
       * the button listener, read by writeTo.
       */
      int currentSelection = 0; 

      public RotationScalePanel()
      {    
            buildUi();
      }

      private JSpinner scaleSpinner;
      /**
       * Spinner range in percent is 10 to 1000 in steps of 10, starting at 100, which writeTo
       * turns into a zoom factor of 0.1 to 10.
       */
      private static final double s_minViewportScale = 10.0;
      private static final double s_maxViewportScale = 1000.0;
      private static final double s_viewportScaleIncrement = 10.0;

      private void buildUi()
      {
            final JLabel viewRotationLabel = new JLabel("Rotation Angle:");
            
            final JPanel viewRotationButtonsContainer = new JPanel();
            // With eight children and three rows, GridLayout uses three columns, so a spacer
            // before each button yields a cross: 0 at top centre, -90 and 90 left and right on the
            // middle row, 180 at bottom centre.
            viewRotationButtonsContainer.setLayout(new GridLayout(3, 3, 0, 0));
            
            final JLabel scaleLabel = new JLabel("Viewport Scale:");
            final SpinnerNumberModel scaleSpinnerModel = new SpinnerNumberModel(100.0, s_minViewportScale, s_maxViewportScale, s_viewportScaleIncrement);
            scaleSpinner = new JSpinner(scaleSpinnerModel);
            
               
            for (int i = 0; i < s_rotationAngles.length; i++)
            {            
                  viewRotationButtonsContainer.add(Box.createRigidArea(new Dimension(25,25)));
                  
                  final RotationButton rotationButton = new RotationButton(Integer.toString(s_rotationAngles[i]));
                  rotationButton.setFont(new Font("Arial", Font.PLAIN, 10));
                  rotationButton.setPreferredSize(new Dimension(25,25));
                  rotationButton.setBorder(BorderFactory.createEmptyBorder());
                  viewRotationButtonsContainer.add(rotationButton);
                  rotationButtons[i] = rotationButton;      
                                   
            }
            
            // One listener serves all four buttons and tells them apart by the event source.
            final RotationButtonListener rotationSelectionChanger = new RotationButtonListener(this);
                  for (int i = 0; i < s_rotationAngles.length; i++){
                        rotationButtons[i].addActionListener(rotationSelectionChanger);
                  }


            final GridBagLayout contentManager = new GridBagLayout();
            final GridBagConstraints constraints = new GridBagConstraints();
            setLayout(contentManager);
             
      //Add view position frame
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridheight = 1;
            constraints.gridwidth = 2;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(5, 5, 5, 5);
            final LabeledSeparator viewPositionHeader = new LabeledSeparator(" View Position");
            add(viewPositionHeader);
            contentManager.setConstraints(viewPositionHeader, constraints);
            
      //Add rotation label and buttons
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridheight = 1;
            constraints.gridwidth = 1;
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(5, 5, 5, 5);             
            add(viewRotationLabel);
            contentManager.setConstraints(viewRotationLabel, constraints);
            
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 1;
            constraints.gridy = 1;
            add(viewRotationButtonsContainer);
            contentManager.setConstraints(viewRotationButtonsContainer, constraints);
               
      //Add screen scale label and input region
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 0;
            constraints.gridy = 2;
            add(scaleLabel);
            contentManager.setConstraints(scaleLabel, constraints);
            
            final JPanel scaleContainer = new JPanel(new BorderLayout());
            scaleContainer.add(BorderLayout.CENTER, scaleSpinner);
            scaleContainer.add(BorderLayout.EAST, new JLabel(" %"));

            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 1;
            constraints.gridy = 2;
            constraints.weightx = 1.0;
            add(scaleContainer);
            contentManager.setConstraints(scaleContainer, constraints);
      }
 
      /**
       Loads the data from the description into the control.  This may
       be called multiple times to reset the control.
       @param description The description to load the data from.
       */
      public void readFrom(final Viewer.Layout.SeriesViewDescription description)
      {
            // Radians become whole degrees, so 3π/2 gives 270, which is folded to -90 because no
            // button shows 270. An angle matching no button, such as 45, deselects every button
            // and leaves currentSelection as it was.
            int rotationAngle = (int)Math.round(Math.toDegrees(description.getRotationAngle()));
            if (rotationAngle == 270) {
                  rotationAngle = -90;
            }                  
            
        for (int i = 0; i < s_rotationAngles.length; ++i) {
            if (s_rotationAngles[i] == rotationAngle) {
                  currentSelection = i;
                  rotationButtons[i].setSelected(true);
            } else {
                  rotationButtons[i].setSelected(false);
            }
        }
        
        // A zoom factor of 1.5 shows as 150.0 percent.
        scaleSpinner.setValue(new Double(description.getRelativeZoomFactor() * 100.0));
      }
      
      
      /**
       Saves the current data from the control into the specified
       description.
       @param description The description to save the data to.
       */
      public void writeTo(final Viewer.Layout.SeriesViewDescription description)
      {
        // Selection 1, for example, writes -90 degrees as -π/2 radians.
        description.setRotationAngle(Math.toRadians(s_rotationAngles[currentSelection]));
        // The cast holds because the spinner model was built from double values; 150.0 becomes a
        // factor of 1.5.
        final double relativeZoom = ((Double)scaleSpinner.getValue()).doubleValue() / 100.0;
        description.setRelativeZoomFactor(relativeZoom);
      }



}
