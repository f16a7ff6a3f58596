/*
 * Watches layout changes in the main viewer frame and keeps the extension frame's visibility and
 * focus in step with them. Repeated events for the same workflow item are ignored. When the main
 * frame is active and shows the extension's layout, the focus change is deferred to the event
 * dispatch thread through the controller's static pendingFocusTask. Removing the extension's
 * layout tears the extension frame down.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * {@link DataOrderEventListener}
 * <p>
 * Handles switching the visibility and focus of the extension window
 * when the user is working with different layouts.
 */
class ExtensionFocusListener extends DataOrderEventListener {
	/**
	 * Holds the workflow item of the last handled event and is used to skip repeated events; it is
	 * reset to null on removal so the next event always counts as new.
	 */
	UniversalWorkflowItemId lastWorkflowItemId = null;
	final ExtensionFrameController controller;
	final ViewingFrame frame;
	
	ExtensionFocusListener(final ExtensionFrameController controller, final ViewingFrame frame) {
        this.controller = controller;
        this.frame = frame;
    }
	
	@Override
	public void onAdded(DataOrderEvent event) {
		handleLayoutChange(event);
	}

	/**
	 * The extension frame is shown only when the event's workflow item matches the extension
	 * frame's item and the controller is in the shown state; every other case hides it at once.
	 */
	private void handleLayoutChange(DataOrderEvent event) {
		if (controller.extensionFrame == null) 
        {
            throw new IllegalStateException(
                    "This listener should have the same lifetime as the mExtensionViewingFrame. mExtensionViewingFrame Should not be null.");
        }
        UniversalWorkflowItemId lastId = lastWorkflowItemId;
        lastWorkflowItemId = event.getWorkflowItemId();
        if (lastWorkflowItemId.equals(lastId))
        {
            return;
        }

        boolean isExtensionLayout = ExtensionFrameController.matchesExtensionLayoutStatic(controller, event);
        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        boolean showLater = controller.isShown();
        if (activeWindow == frame && isExtensionLayout && showLater)
        {
            scheduleFocusUpdate(isExtensionLayout, activeWindow);
        }
        else
        {
            ExtensionFrameController.showExtensionFrameStatic(controller, isExtensionLayout && showLater);
        }
	}

	private void scheduleFocusUpdate(boolean isExtensionLayout, final Window activeWindow) {
		final FocusRunnable focusTask = new FocusRunnable(this, activeWindow, isExtensionLayout);
        // The null test has to read pendingFocusTask before it is overwritten, because it decides
        // whether an event-queue task is already waiting. The field is static, so this is shared
        // across all controllers.
        boolean pendingTaskScheduled = (ExtensionFrameController.pendingFocusTask != null);
        ExtensionFrameController.pendingFocusTask = focusTask;

        if (!pendingTaskScheduled)
        {
            // Schedule only if no task is pending with the EDT; a pending task
            // runs the latest focus task stored in pendingFocusTask.
            SwingUtilities.invokeLater(new FocusLaterRunnable(this));
        }
	}
	
	@Override
	public void onUpdated(DataOrderEvent event) {
	}
	
	@Override
    public void onRefreshed(DataOrderEvent event)
    {
        handleLayoutChange(event);
    }

	/**
	 * Only the removal of the extension frame's own layout matters. This listener unregisters
	 * itself, reinitialises the frame's content and unregisters the frame from the session while
	 * the field is still set, then clears the controller state and marks it not shown.
	 */
	@Override
	public void onRemoved(DataOrderEvent event) {
		if (controller.extensionFrame == null)
        {
            return;
        }
        if (!ExtensionFrameController.matchesExtensionLayoutStatic(controller, event))
        {
            return;
        }

		controller.extensionFrame.getSession().getListenerRegistry().removeListener(controller.extensionLayoutListener);
        controller.extensionLayoutListener = null;
        lastWorkflowItemId = null;

        controller.extensionFrame.initContent();
        controller.extensionFrame.getSession().unregisterFrame(controller.extensionFrame);
        controller.extensionFrame = null;
        ExtensionFrameController.setShownStatic(controller, false);
	}
}
