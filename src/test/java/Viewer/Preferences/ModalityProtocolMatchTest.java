/*
 * Checks that a layout protocol stored in CT's own modality store is matched for a CT study, both
 * with and without modality-specific settings. The test builds a roaming preference manager for a
 * fresh user and template node. It gives a constructor-less ViewerSession only that manager, then
 * saves one named protocol into CT's store. It runs the custom layout matcher for both settings
 * values and removes both preference nodes afterwards.
 */
package Viewer.Preferences;

import static org.junit.Assert.assertEquals;

import MelvaVo.ModalityLayoutStore2;
import MelvaVo.PreferenceStoreRegistry;
import MelvaVo.SeriesSet;
import MelvaVo.Study2;

import Viewer.Layout.CustomLayoutMatcher;
import Viewer.Layout.DisplayOrder;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Session.ViewerSession;
import Viewer.Unconstructed;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.thumbnails.navigator.StudiesListTest;

import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * A layout protocol added in Modality > CT > Layout Protocols, kept in CT's own store, lays the
 * next CT study out whether or not CT uses the default settings.
 */
public class ModalityProtocolMatchTest {

    @Test
    public void protocolAddedForCtMatchesWithOrWithoutTheDefaultSettings() throws Exception {
        // nanoTime makes the user name unique per run, so earlier runs' preference nodes are not
        // reused.
        String user = "ModalityProtocolMatchTest-" + System.nanoTime();
        // The template node is also unique per run and is removed in the finally block.
        Preferences template = Preferences.userRoot().node("ModalityProtocolMatchTest-template-" + System.nanoTime());
        try {
            RoamingPreferenceManager preferences = new RoamingPreferenceManager(new PreferenceStoreRegistry(), user, null,
                    Collections.emptyMap(), template, null, 1, false);
            // The node managers are initialised before any modality store is requested below.
            preferences.initNodeManagers();
            ViewerSession session = (ViewerSession) Unconstructed.allocate(ViewerSession.class);
            // The session is allocated without its constructor; only its preferences field is
            // given a value.
            Unconstructed.set(ViewerSession.class, session, "preferences", preferences);

            // The CT pane's Layout Protocols tab saves into the store the preferences dialog gives it.
            ModalityLayoutStore2 ct = preferences.getModalityPreferences(LogicalModality.CT);
            // The new protocol starts from CT's current protocol and gets its own name below.
            LayoutProtocol added = LayoutProtocolBuilder.initializeProtocol(ct.getLayoutProtocol());
            added.setName("CT two");
            // The CT store's protocol list becomes this single protocol.
            ct.setLayouts(Collections.singletonList(added));
            // A study with an empty SeriesSet, its UID and its id.
            Study2 study = StudiesListTest.study(new SeriesSet(), "1.2.3.4", "CT1001");
            for (boolean useDefaults : new boolean[] {true, false}) {
                // The flag is the negation of useDefaults: the true pass turns modality-specific
                // settings off, and the false pass turns them on.
                ct.setUseModalitySpecific(!useDefaults);
                List matched = new CustomLayoutMatcher(session).createSequence(
                        DisplayOrder.createOrder(study.getSeriesList(), study), null, false, false).getItems();
                // Exactly one matched item is required in each pass.
                assertEquals("protocols matched, CT on the default settings: " + useDefaults, 1, matched.size());
            }
        } finally {
            // Removes the user's preference node so later tests do not see it.
            PreferenceUtils.getUserPreferences(user).removeNode();
            template.removeNode();
        }
    }
}
