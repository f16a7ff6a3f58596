/*
 * Labelled action that calls the static OpencvUtils.dumpOpencvMatCount on the firing thread each
 * time it is fired.
 */
package MelvaVo;

import com.syrobex.lib.rendering.opencv.OpencvUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpencvMatDumpAction extends AbstractAction {
    final MainframeActions owner;
	OpencvMatDumpAction(MainframeActions owner, String label) {
        super(label);
        this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
        OpencvUtils.dumpOpencvMatCount();
	}
}
