/*
 * Pairs a default window level combo with a fallback combo and edits both on a series view
 * description. The default list holds every WindowLevelSetting followed by the layout's presets;
 * the fallback list holds every setting except DICOM. Choosing DICOM in the default combo enables
 * the fallback label and combo and sets dicomSelected, which writeTo checks before writing the
 * fallback.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class WindowLevelPanel implements ActionListener
{
    private Viewer.Layout.LayoutProtocol layout;
    private JLabel defaultLabel;
    private JLabel fallbackLabel;

    private  JComboBox defaultCombo;
    private  JComboBox  fallbackCombo;
    private boolean dicomSelected = false;  /* Keeps track of if the dicom mode has been selected in the combo box, this is for when the default window level is set to dicom and thus the fallback window level will also be used */
 

    public WindowLevelPanel(final Viewer.Layout.LayoutProtocol layout)
    {
        this.layout = layout;
        //Default combo components
        defaultLabel = new JLabel("Default window level");
        //Fallback combo components
        fallbackLabel = new FallbackWindowLevelLabel(this, "Fallback window level");

        defaultCombo  = new JComboBox();
        fallbackCombo = new WindowLevelComboBox(this); 

        // The listener is attached before populating, so adding the first item, which the combo
        // selects, already runs updateEnabled; the fallback label and combo must exist by then.
        defaultCombo.addActionListener(this);

        populateCombos();
    }

    private void populateCombos()
    {
        defaultCombo.removeAllItems();
        final WindowLevelSetting[] settings = WindowLevelSetting.getAllSettings();

        for (int i = 0; i < settings.length; ++i)
        {   
            defaultCombo.addItem(new WindowLevelItem(settings[i]));
        }

        final Iterator presetIterator = layout.getWindowLevelPresets().iterator();
        while (presetIterator.hasNext())
        {
            final Viewer.Util.WindowLevelPreset preset = (Viewer.Util.WindowLevelPreset) presetIterator.next();
            defaultCombo.addItem(new WindowLevelItem(preset));
        }

        /* add all window level settings except DICOM to fallback combo */

        for (int i = 0; i < settings.length; ++i)
        {
            WindowLevelSetting setting = settings[i];
            if (setting != WindowLevelSetting.DICOM)
            {
                fallbackCombo.addItem(new WindowLevelItem(setting));
            }
        }
    }

    public  JLabel getDefaultLabel(){

      return defaultLabel;
    }
    public  JLabel getFallbackLabel(){

      return fallbackLabel;
    }    

    public  JComboBox getDefaultCombo(){

      return defaultCombo;
    }  

    public  JComboBox getFallbackCombo(){

      return fallbackCombo;
    }  

    final boolean isDicomSelected()
    {
        return dicomSelected;
    }

    public void readFrom(final Viewer.Layout.SeriesViewDescription description)
    {
        final WindowLevelSetting defaultSetting = description.getWindowLevelSetting();

        if (defaultSetting != null)
        {

          // JComboBox selects by equals, so this new item must equal an entry already in the list;
          // if none does, the selection stays as it was.
          defaultCombo.setSelectedItem(new WindowLevelItem(defaultSetting));
        }
        else
        {

          // A null setting means the description holds a preset instead.
          defaultCombo.setSelectedItem(new WindowLevelItem(description.getWindowLevelPreset()));
        }

        
        final WindowLevelSetting fallbackSetting = description.getFallbackWindowLevelSetting();
        // With no fallback stored, the fallback combo keeps its current selection.
        if (fallbackSetting != null)
        {
            fallbackCombo.setSelectedItem(new WindowLevelItem(fallbackSetting));
        }

        // setSelectedItem also notifies actionPerformed, but this call sets the state from the
        // description's own setting; a preset gives null here and so disables the fallback.
        updateEnabled(defaultSetting);
    }


    public void writeTo(final Viewer.Layout.SeriesViewDescription description)
    {
        final WindowLevelItem selectedItem = (WindowLevelItem) defaultCombo.getSelectedItem();
        // Items carry either a setting or a preset; a null setting means the preset in lutItem is
        // written.
        if (selectedItem.windowLevelSetting != null)
        {
            description.setWindowLevelSetting(selectedItem.windowLevelSetting);
        }
        else
        {
            description.setWindowLevelPreset(selectedItem.lutItem);
        }

        // When DICOM is not the default, the description's fallback setting is left untouched.
        if (isDicomSelected())
        {
            final WindowLevelItem selectedFallbackItem = (WindowLevelItem)fallbackCombo.getSelectedItem();
            description.setFallbackWindowLevelSetting(selectedFallbackItem.windowLevelSetting);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {

        final Object source = event.getSource();    
        if (source == defaultCombo)
        {

            final WindowLevelItem item = (WindowLevelItem)defaultCombo.getSelectedItem();

            // Null when nothing is selected, as after the list has been emptied.
            if (item == null){

              return;
            }
       
            updateEnabled(item.getWindowLevelSetting());

        }
    }

    /**
     * Disable fallback window level controls unless dicom mode is selected in the combo box
     */
    private void updateEnabled(WindowLevelSetting windowLevelSetting)
    {
        // Any setting other than DICOM, and null, disables both fallback controls.
        dicomSelected = windowLevelSetting == WindowLevelSetting.DICOM;
        fallbackLabel.setEnabled(dicomSelected);
        fallbackCombo.setEnabled(dicomSelected);
    }



}
