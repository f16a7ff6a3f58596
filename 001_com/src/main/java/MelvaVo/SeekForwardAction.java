/*
 * Moves the seek model forward by the slider config's tick count. A DefaultBoundedRangeModel
 * clamps values past its maximum.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoundedRangeModel;
import javax.swing.Icon;

final class SeekForwardAction extends AbstractAction {
    SeekForwardAction(String title, Icon icon, BoundedRangeModel model, CineSliderConfig speedModel) {
        super(title, icon);
        this.model = model;
        this.speedModel = speedModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Example: value 10 with a tick count of 2 becomes 12.
        model.setValue(model.getValue() + this.speedModel.getTickCount());
    }
    final BoundedRangeModel model;
    final CineSliderConfig speedModel;
}
