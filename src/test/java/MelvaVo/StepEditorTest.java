/*
 * Runs StepEditor.handleStepResult for index 0 on the event thread and checks that the protocol's
 * layout state is the step at that index. The protocol list makes each step as a proxy that
 * remembers only setSelected and reports it from isSelected. Every other method on the proxy
 * returns null.
 */
package MelvaVo;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertSame;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A step added through the step dialog is selected once the dialog returns.
 */
public class StepEditorTest
{
    @Test
    public void newStepIsSelected() throws Exception
    {
        final StepEditor editor = (StepEditor) allocate(StepEditor.class);
        editor.protocol = new StepViewModelList(null, Collections.emptyList(), new DefinitionStepFactory()
        {
            @Override
            public DefinitionStep createStep(StepDefinition definition)
            {
                // Each created step gets its own flag, so selecting one step leaves the others
                // unselected.
                final boolean[] selected = new boolean[1];
                return (DefinitionStep) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {DefinitionStep.class}, (proxy, method, args) -> {
                            if (method.getName().equals("setSelected")) {
                                selected[0] = (Boolean) args[0];
                            }
                            return method.getName().equals("isSelected") ? (Object) selected[0] : null;
                        });
            }
        });

        // invokeAndWait returns only after the handler has finished on the event thread, so the
        // assert sees its result.
        SwingUtilities.invokeAndWait(() -> editor.handleStepResult(0, false, AsyncResult.result(null)));

        assertSame(editor.protocol.getStep(0), editor.protocol.getLayoutState());
    }
}
