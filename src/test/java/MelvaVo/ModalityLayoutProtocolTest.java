package MelvaVo;

import static org.junit.Assert.assertEquals;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.ArrayList;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * The layout a user saves for a modality in the preferences (one row of two series) is the one
 * the modality's protocol lays the next study out with, as the Series Layout dialog builds it.
 */
public class ModalityLayoutProtocolTest {

    @Test
    public void savedSeriesLayoutKeepsRowsAndColumns() throws Exception {
        Preferences node = Preferences.userRoot().node("ModalityLayoutProtocolTest-" + System.nanoTime());
        try {
            node.putInt("Series View Rows", 1);
            node.putInt("Series View Columns", 2);
            PreferenceNodeManager manager = new PreferenceNodeManager(node, null);
            assertEquals(new Grid(1, 2), LayoutProtocolPreferences
                    .createDefaultLayoutProtocol(manager, LogicalModality.CT, new ArrayList()).getGrid());
        } finally {
            node.removeNode();
        }
    }

    @Test
    public void savedSeriesLayoutIsTheOneChosen() throws Exception {
        Preferences node = Preferences.userRoot().node("ModalityLayoutProtocolTest-" + System.nanoTime());
        try {
            PreferenceNodeManager manager = new PreferenceNodeManager(node, null);
            LayoutProtocol protocol = LayoutProtocolPreferences.createDefaultLayoutProtocol(manager, LogicalModality.CT, new ArrayList());
            protocol.setGridLayout(new GridSize(1, 2));
            LayoutProtocolPreferences.saveDefaultLayoutProtocol(manager, protocol, layout -> { });
            assertEquals(new Grid(1, 2), LayoutProtocolPreferences
                    .createDefaultLayoutProtocol(manager, LogicalModality.CT, new ArrayList()).getGrid());
        } finally {
            node.removeNode();
        }
    }
}
