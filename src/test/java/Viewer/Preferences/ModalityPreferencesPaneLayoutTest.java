package Viewer.Preferences;

import static org.junit.Assert.assertEquals;

import MelvaVo.ModalityLayoutProtocolTest;
import MelvaVo.ModalityPreferences;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The modality's pane, opened on a saved series layout of one row of two, reads one row of two,
 * the size it saves again on OK.
 */
public class ModalityPreferencesPaneLayoutTest {

    @Test
    public void paneReadsTheSavedSeriesLayout() throws Exception {
        ModalityLayoutProtocolTest.withSeriesLayout(1, 2, (manager, protocol) -> {
            ModalityPreferences settings = (ModalityPreferences) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {ModalityPreferences.class}, (proxy, method, args) -> Boolean.FALSE);
            ModalityPreferencesPane pane = new ModalityPreferencesPane("CT", manager, protocol, false, settings,
                    new TriStateSetting(Boolean.FALSE));
            pane.init();
            assertEquals("1x2", pane.getRows(0) + "x" + pane.getColumns(0));
        });
    }
}
