/*
 * Frame extender that contributes one SecurView preference group, backed by the session's
 * preference node and holding the output path and file name fields. Each call to getDefaultItems
 * builds fresh fields loaded from the current preferences.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.CompositePreferenceGroup;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;

public class SecurViewFrameExtender extends FrameExtender {
    SecurViewSession session;

    public SecurViewFrameExtender(ViewingFrame feature, SecurViewSession session) {
        super(feature.getSession());
        this.session = session;
    }

    @Override
    public ImmutableList getDefaultItems() {
        PreferenceNodeManager preferences = this.session.getPreferences();
        CompositePreferenceGroup group = new CompositePreferenceGroup(
            "SecurView", preferences);
        group.addEntry(new OutputPathField(this));
        group.addEntry(new OutputFileNameField(this));
        return ImmutableList.of(group);
    }
}
