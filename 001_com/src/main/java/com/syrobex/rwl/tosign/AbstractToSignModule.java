/*
 * Base for the module that adds a "To Sign" tab only after checking whether the signing service is
 * available. insertToSignPanelIfApplicable creates a SigningServiceAvailability, whose constructor
 * starts an isSigningAvailable call through CallableUtilities with Invoker.EVENT_THREAD_INVOKER.
 * The result goes to handleSuccess or to handleException. On true, any retry tab is removed and
 * the subclass builds its tab through createTabComponent. On an exception, a retry tab is added
 * whose button runs the check again. On false, an existing retry tab switches to an unavailable
 * message with a close button. The retry panel field is the state these callbacks share.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;
import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractToSignModule
	implements ToSignModule
{
	protected static final String TO_SIGN = "To Sign";
	protected static final String SERVICE_UNAVAILABLE = "To Sign feature is unavailable because you do not have the right privileges or the result reporting service is disabled.";
	public static final String SIGNING_SERVICE_ERROR = "Unable to connect to the result reporting service.";

	private final SigningServices mSigningServices;
	/**
	 * A postfix that is absent or only blank produces the plain tab name.
	 */
	private final Optional<String> mOptionalTabNamePostfix;

	/**
	 * Does nothing by default; subclasses that need the control override it.
	 */
	@Override
	public void setToSignWorklistControl(WorkflowMediatorControl worklist)
	{
		// nothing to do
	}

	@Override
	public WorkflowMediatorListener getWorkflowMediatorListener()
	{
		// The shared no-op listener, for modules that do not react to workflow events.
		return WorkflowMediatorListener.NULL_INSTANCE;
	}

	protected AbstractToSignModule(SigningServices signingServices, Optional<String> optionalTabNamePostfix)
	{
		mSigningServices = signingServices;
		mOptionalTabNamePostfix = optionalTabNamePostfix;
	}

	protected final SigningServices getSigningServices()
	{
		return mSigningServices;
	}

	@Override
	public final void insertToSignPanelIfApplicable(TabbedPaneManager tabbedPaneManager)
	{
		// The object is not kept, because its constructor starts the check. Each call therefore
		// runs a separate check with its own retry panel state.
		new SigningServiceAvailability(tabbedPaneManager);
	}

	protected abstract Component getTabComponent();

	protected abstract void createTabComponent(TabbedPaneManager tabbedPaneManager);

	public String getTabName()
	{
		// For example, postfix "B" gives "To Sign(B)" with no space, while an absent or blank
		// postfix gives "To Sign".
		if (mOptionalTabNamePostfix.isPresent() && !StringCheck.isStringBlank(mOptionalTabNamePostfix.get()))
		{
			return TO_SIGN + "(" + mOptionalTabNamePostfix.get() + ")";
		}
		else
		{
			return TO_SIGN;
		}
	}

	/**
	 * Unlike getTabName, this adds a space: "Error" becomes "To Sign (Error)".
	 */
	static String formatToSignStatus(String status)
	{
		return TO_SIGN + " (" + status + ")";
	}

	/**
	 * Shown as the tab content while the service cannot be reached. Its one button either retries
	 * or closes the tab, depending on the last setMessage call.
	 */
	static class RetryPanel
		extends JPanel
	{
		private static final String RETRY = "Retry";
		private static final String RETRYING = "Retrying ...";
		private static final String CLOSE_TAB = "Close tab";
		private final JLabel mRetryMessage = new JLabel();
		private final JButton mRetryButton = new JButton();
		/**
		 * Kept so that setMessage can detach the previous listener, which leaves the button with
		 * only one action at a time.
		 */
		private ActionListener mRetryActionListener;

		public RetryPanel(String errorMessage, ActionListener retryActionListener)
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setName("ToSignRetryPanel");
			setMessage(errorMessage, RETRY, retryActionListener);

			// Center alignment, together with the glue above and below, keeps the label and button
			// in the middle of the panel.
			mRetryMessage.setAlignmentX(Component.CENTER_ALIGNMENT);
			mRetryButton.setAlignmentX(Component.CENTER_ALIGNMENT);

			add(Box.createVerticalGlue());
			add(mRetryMessage);
			add(Box.createVerticalStrut(10));
			add(mRetryButton);
			add(Box.createVerticalGlue());
		}

		public void setRetrying(boolean isRetrying)
		{
			// Disabling the button while a check is running stops a second check from starting on
			// a repeated click.
			mRetryButton.setEnabled(!isRetrying);
			mRetryButton.setText(isRetrying ? RETRYING : RETRY);
		}

		public void setUnavailable(ActionListener closeTabActionListener)
		{
			setMessage(AbstractToSignModule.SERVICE_UNAVAILABLE, CLOSE_TAB, closeTabActionListener);
		}

		private void setMessage(String message, String buttonText, ActionListener actionListener)
		{
			mRetryMessage.setText(message);
			mRetryButton.setEnabled(true);
			mRetryButton.setText(buttonText);
			// The old listener is removed before the field is replaced; without this, a click
			// would fire both the retry action and the close action.
			mRetryButton.removeActionListener(mRetryActionListener);
			mRetryActionListener = actionListener;
			mRetryButton.addActionListener(mRetryActionListener);
		}
	}

	/**
	 * An inner class, so it can call the enclosing module's createTabComponent and
	 * getSigningServices. A null mRetryPanel means no retry tab is shown.
	 */
	class SigningServiceAvailability
		extends CallAdapter<Boolean>
	{
		private static final String ERROR = "Error";
		private static final String UNAVAILABLE = "Unavailable";
		RetryPanel mRetryPanel;
		final TabbedPaneManager mTabbedPaneManager;

		public SigningServiceAvailability(TabbedPaneManager tabbedPaneManager)
		{
			mTabbedPaneManager = tabbedPaneManager;
			executeDetectionTask();
		}

		@Override
		public void handleSuccess(Boolean enabled)
		{
			if (enabled)
			{
				// The retry tab is removed before the real tab is built, so the two never appear
				// together.
				removeRetryPanel();
				createTabComponent(mTabbedPaneManager);
			}
			else
			{
				DebugUtilities.printWarning(AbstractToSignModule.SERVICE_UNAVAILABLE);
				// This only changes an existing retry tab; if the first check returns false, only
				// the warning is logged.
				setUnavailable();
			}
		}

		@Override
		public void handleException(Exception exception)
		{
			DebugUtilities.printException(AbstractToSignModule.SIGNING_SERVICE_ERROR, exception);
			// Each failure builds a new listener, but once a panel exists addRetryToSignTab
			// ignores it and only re-enables the existing button.
			addRetryToSignTab(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					executeDetectionTask();
				}
			});
		}

		private void removeRetryPanel()
		{
			if (mRetryPanel == null)
			{
				return;
			}
			mTabbedPaneManager.removeTab(mRetryPanel);
			mRetryPanel = null;
		}

		final void executeDetectionTask()
		{
			if (mRetryPanel != null)
			{
				// The button shows "Retrying ..." and stays disabled until handleSuccess or
				// handleException runs.
				mRetryPanel.setRetrying(true);
			}
			CallableUtilities.execute(createDetectionTask(), this, Invoker.EVENT_THREAD_INVOKER);
		}

		private Callable<Boolean> createDetectionTask()
		{
			return new Callable<Boolean>()
			{
				@Override
				public Boolean call()
					throws Exception
				{
					return getSigningServices().isSigningAvailable();
				}
			};
		}

		private void addRetryToSignTab(ActionListener retryActionListener)
		{
			// Checked because this method creates Swing components and changes tabs.
			EventQueueUtilities.ensureEventDispatcherThread();
			if (mRetryPanel != null)
			{
				mRetryPanel.setRetrying(false);
				return;
			}
			mRetryPanel = new RetryPanel(SIGNING_SERVICE_ERROR, retryActionListener);
			// The new tab is titled "To Sign (Error)" and holds the retry panel.
			mTabbedPaneManager.appendTab(formatToSignStatus(ERROR), GuiCache.loadImage("contract.png"), mRetryPanel, null);
		}

		private void setUnavailable()
		{
			if (mRetryPanel == null)
			{
				return;
			}
			// Renames the retry tab to "To Sign (Unavailable)" before switching its button to
			// close the tab.
			mTabbedPaneManager.setTitle(mRetryPanel, formatToSignStatus(UNAVAILABLE));
			mRetryPanel.setUnavailable(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					mTabbedPaneManager.removeTab(mRetryPanel);
				}
			});
		}
	}
}
