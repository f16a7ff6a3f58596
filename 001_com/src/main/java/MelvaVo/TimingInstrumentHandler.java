/*
 * Handler that attaches, removes or reports a timing instrumenter on the image view selected in
 * the current series view, depending on the action command ENABLE, DISABLE or SHOW. Instrumenters
 * are kept in a weak map keyed by view, so SHOW can find the one that ENABLE installed without the
 * map keeping views alive.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.tools.lib.CodeInstrumenter;
import com.syrobex.tools.lib.TimingInstrumenter;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.WeakHashMap;

class TimingInstrumentHandler implements ActionHandler {
    final MainframeActions owner;

    private Map instrumenters;

    TimingInstrumentHandler(MainframeActions owner) {
        this.owner = owner;
        // Weak keys let the garbage collector drop entries for views that are no longer referenced
        // elsewhere.
        this.instrumenters = new WeakHashMap();
    }

    public void handle(ActionEvent e) {
        ImageView view = owner.frame.getViewingArea().getSelectedSeriesView().getSelectedView();
        if ("ENABLE".equals(e.getActionCommand())) {
            TimingInstrumenter timingInstrumenter = new TimingInstrumenter();
            // Enabling a view again replaces its instrumenter, so SHOW reports only timings
            // gathered since the latest ENABLE.
            instrumenters.put(view, timingInstrumenter);
            view.setInstrumenter(timingInstrumenter);
        }
        else if ("DISABLE".equals(e.getActionCommand())) {
            instrumenters.remove(view);
            // DISABLE puts the null instrumenter on the view instead of leaving the timing one
            // attached.
            view.setInstrumenter(CodeInstrumenter.NULL_INSTRUMENTER);
        }
        else if ("SHOW".equals(e.getActionCommand())) {
            TimingInstrumenter timingInstrumenter = (TimingInstrumenter)instrumenters.get(view);
            // SHOW prints nothing for a view that was never enabled or was already disabled; any
            // other command is ignored.
            if (timingInstrumenter != null) {
                System.out.println(view + ".draw() " + timingInstrumenter.getStatistics());
            }
        }
    }
}
