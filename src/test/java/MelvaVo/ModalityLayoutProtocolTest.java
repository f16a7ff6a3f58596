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

    /** What a test does with the preferences node and the CT protocol built from it. */
    public interface Check {
        void run(PreferenceNodeManager preferences, LayoutProtocol protocol) throws Exception;
    }

    /**
     * Runs the check on a fresh preferences node holding the given series layout and the CT
     * protocol built from it; the node is removed afterwards.
     */
    public static void withSeriesLayout(int rows, int columns, Check check) throws Exception {
        Preferences node = Preferences.userRoot().node("ModalityLayoutProtocolTest-" + System.nanoTime());
        try {
            node.putInt("Series View Rows", rows);
            node.putInt("Series View Columns", columns);
            PreferenceNodeManager manager = new PreferenceNodeManager(node, null);
            check.run(manager, ctProtocol(manager));
        } finally {
            node.removeNode();
        }
    }

    private static LayoutProtocol ctProtocol(PreferenceNodeManager manager) {
        return LayoutProtocolPreferences.createDefaultLayoutProtocol(manager, LogicalModality.CT, new ArrayList());
    }

    @Test
    public void savedSeriesLayoutKeepsRowsAndColumns() throws Exception {
        withSeriesLayout(1, 2, (manager, protocol) -> assertEquals(new Grid(1, 2), protocol.getGrid()));
    }

    @Test
    public void savedSeriesLayoutIsTheOneChosen() throws Exception {
        withSeriesLayout(1, 1, (manager, protocol) -> {
            protocol.setGridLayout(new GridSize(1, 2));
            LayoutProtocolPreferences.saveDefaultLayoutProtocol(manager, protocol, layout -> { });
            assertEquals(new Grid(1, 2), ctProtocol(manager).getGrid());
        });
    }
}
