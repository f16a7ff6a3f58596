/*
 * Carries the insert index and replace flag from performStepAction and, when the dialog's result
 * arrives, passes them with the result to handleStepResult.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

class StepResultCallback implements AsyncReturn {
    final int step;
    final boolean replace;
    final StepEditor editor;

    StepResultCallback(StepEditor editor, int step, boolean replace) {
        this.editor = editor;
        this.step = step;
        this.replace = replace;
    }

    @Override
    public void set(AsyncResult result) {
        try {
            this.editor.handleStepResult(this.step, this.replace, result);
        } finally {
            this.editor.busy = false;
            this.editor.refreshState();
        }
    }
}
