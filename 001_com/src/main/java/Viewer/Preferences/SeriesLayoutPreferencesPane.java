/*
 * Preference panel with two independent radio-button choices: how a series layout is spread across
 * monitors, and whether key images are tiled by default. buildContents reads both settings from
 * the panel's preference node into the buttons, and saveSettings writes the selected buttons back
 * to the same node through ViewerPreferences.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SeriesLayoutPreferencesPane extends PreferencePanel {
    
    private final JRadioButton repeatOnAllMonitorsButton = new JRadioButton(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.ReapeatOnAllMonitors.Label"));
    private final JRadioButton selectedMonitorButton = new JRadioButton(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.SelectedMonitor.Label"));
    private final JRadioButton currentImageLayoutButton = new JRadioButton(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.CurrentImageLayout.Label"));
    private final JRadioButton allKeyImageTiledButton = new JRadioButton(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.AllKeyImageTiled.Label"));
   
    public SeriesLayoutPreferencesPane(PreferenceNodeInterface pni) {
        super(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.PreferencesPane.Title"), pni);       
    }

    @Override
    protected void buildContents() {
        // The buttons join their group before loadLayoutPolicy selects one, so the group keeps
        // only one of the two selected.
        ButtonGroup layoutChoice = new ButtonGroup();
        layoutChoice.add(repeatOnAllMonitorsButton);
        layoutChoice.add(selectedMonitorButton);
        loadLayoutPolicy();
        
        addSpanningRow(new JLabel(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.ChangeSeriesLayout.Label")));
        addSpanningRow(repeatOnAllMonitorsButton);
        addSpanningRow(selectedMonitorButton);
        
        ButtonGroup tiled = new ButtonGroup();
        tiled.add(currentImageLayoutButton);
        tiled.add(allKeyImageTiledButton);
        loadKeyImageDisplay(); 
         
        // A 7-pixel vertical gap separates the key-image choice from the monitor-layout choice.
        addSpanningRow(Box.createVerticalStrut(7));
        
        addSpanningRow(new JLabel(PreferencesMessages.getLocalizedString("SeriesLayoutPreferencesPane.KeyImagesDefaultDisplay.Label")));
        addSpanningRow(currentImageLayoutButton);
        addSpanningRow(allKeyImageTiledButton);        
    }


    private void loadLayoutPolicy() {
        SeriesMonitorLayoutPolicy policy = ViewerPreferences.getSeriesMonitorLayoutPolicy(getNode());
        // Any policy other than REPEAT or SELECTED shows as repeat on all monitors, which is also
        // what selectedPolicy saves when the selected-monitor button is off.
        switch(policy) {
            case REPEAT:
                repeatOnAllMonitorsButton.setSelected(true);
                break;
            case SELECTED:
                selectedMonitorButton.setSelected(true);
                break;
            default:
                repeatOnAllMonitorsButton.setSelected(true);
                break;
        }
    }
    
    private void loadKeyImageDisplay() {
        // Both buttons are set explicitly, so exactly one shows as selected whatever the stored
        // value; true selects tiled.
        boolean tileKeyImages = ViewerPreferences.isTile(getNode());
        allKeyImageTiledButton.setSelected(tileKeyImages);
        currentImageLayoutButton.setSelected(!tileKeyImages);
    }
    
    /**
     * Only the selected-monitor button maps to SELECTED; every other state, including neither
     * button selected, saves REPEAT.
     */
    private SeriesMonitorLayoutPolicy selectedPolicy() {
        if(selectedMonitorButton.isSelected()) {
            return SeriesMonitorLayoutPolicy.SELECTED;
        } else {
            return SeriesMonitorLayoutPolicy.REPEAT;
        }
    }
    
    @Override
    protected void saveSettings() {
        ViewerPreferences.setSeriesMonitorLayoutPolicy(getNode(), selectedPolicy());
        ViewerPreferences.setTile(getNode(), allKeyImageTiledButton.isSelected());
    }
}
