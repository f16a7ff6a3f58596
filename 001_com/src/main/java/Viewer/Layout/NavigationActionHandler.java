/*
 * Menu action that moves the frame to the next or previous tomosynthesis series, using the series
 * keys and index held by the navigation state.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewIndex;

import java.awt.event.ActionEvent;
import java.util.List;

final class NavigationActionHandler implements ActionHandler {
    final TomosynthesisNavigationState state;
    final ViewingFrame frame;
    final TomosynthesisUtils.NavigationDirection direction;

    NavigationActionHandler(TomosynthesisNavigationState state, ViewingFrame frame, TomosynthesisUtils.NavigationDirection direction) {
        this.state = state;
        this.frame = frame;
        this.direction = direction;
    }

    @Override
    public void handle(ActionEvent e) {
        List studies = this.state.getStudies();
        // Studies and protocol stay null until the state is refreshed for an MG study, and reset
        // clears them again, so in those cases the action does nothing.
        if (studies == null) return;
        
        ImageViewIndex protocol = this.state.getProtocol();
        if (protocol == null) return;
        
        TomosynthesisUtils.navigateToSeries(this.frame, this.direction, studies, protocol);
    }
}
