/*
 * Drives the main frame's status bar through one shared property model: message text, pixel
 * readout, mouse-button icons, error state and progress are all written as model properties, and
 * each toolbar view bound to that model shows them. The constructor registers listeners for
 * image-view and zoom events on the frame and for failed loads on the dataset loader, and
 * unregisterListeners removes the same three. Views are built by the grid view manager through a
 * provider that calls createToolBar. Timed messages use a one-shot Swing timer that setMessage
 * cancels, and progress resets are skipped while the model is in its indeterminate state.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Event.EventListener;

import MelvaVo.ComponentHolder;
import MelvaVo.CentralErrorReporter;
import MelvaVo.GridViewManager;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ZoomEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Load.LoadEventListener;
import Viewer.MouseHandler.BaseMouseHandler;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MainFrameStatusBar implements ProgressMeter
{
	final BaseViewerFrame frame;
	/**
	 * Every toolbar view created by createToolBar, in creation order; only the first one can
	 * receive the default centre component.
	 */
	private final List statusItems = new ArrayList();
	final MainFrameStatusModel statusModel = new MainFrameStatusModel();
	
	private final ActionListener menuListener = createMenuListener();
	private final EventListener imageListener = createImageViewListener();
	private final EventListener progressListener = createProgressListener();
	private final LoadEventListener errorListener = createErrorListener();
	private final GridViewManager statusView;
	/**
	 * Shown in the centre of the first view while no message is set; starts as an empty label.
	 */
	private JComponent defaultComponent = new JLabel();
	/**
	 * Pending one-shot clear for the current timed message, or null when none is pending.
	 */
	private Timer clearTimer;
	
	public MainFrameStatusBar(BaseViewerFrame frame)
	{
		this.frame = frame;
		this.frame.addEventListener(ImageViewEvent.class, imageListener);
		this.frame.addEventListener(ZoomEvent.class, progressListener);
		this.frame.getSession().getDatasetLoader().addListener(errorListener);
		// The grid manager obtains its views through the provider, which builds each one with
		// createToolBar.
		this.statusView = new GridViewManager(createViewProvider());
	}
	
	public JComponent getComponent()
	{
		return statusView.getComponent();
	}
	
	public void setStatusVisible(boolean visible)
	{
		// A hidden status means single-view mode in the grid manager.
		statusView.setSingleView(! visible);
	}
	
	public void showMessage(String msg)	
	{
		// Messages shown this way clear themselves after 15000 ms unless another message replaces
		// them first.
		showMessageTimed(msg, 15000);
		
	}
	
	public void showMessageTimed(String msg, int timeoutMillis)
	{
		// setMessage runs first so any earlier pending timer is stopped before the new one
		// replaces it; otherwise the older timer could clear this newer message early.
		setMessage(msg);
		// Delay 0 with repeats off and an explicit initial delay makes the timer fire exactly
		// once, timeoutMillis after start.
		clearTimer = new Timer(0, new ClearMessageListener(this));
		clearTimer.setInitialDelay(timeoutMillis);
		clearTimer.setRepeats(false);
		clearTimer.start();
	}
	
	public void setDefaultComponent(JComponent defaultComponent)
	{
		this.defaultComponent  = defaultComponent;
		clearMessage();
	}
	
	public void clearMessage()
	{
		statusModel.setProperty(MainFrameStatusModel.StatusMessage, "");
	}
	
	public void reset()
	{
		resetProgress();
		clearMessage();
	}
	
	public void setMessage(String message)
	{
		// Any direct message cancels a pending timed clear, so a message set here stays until it
		// is replaced or cleared.
		if (clearTimer != null)
		{
			clearTimer.stop();
			clearTimer = null;
		}
		statusModel.setProperty(MainFrameStatusModel.StatusMessage, message);
	}
	
	public void updateMouseIcons()
	{
		// Reads the current handler's three bindings; call again after the handler or its bindings
		// change so the icons follow.
		BaseMouseHandler handler = frame.getStackingSession().getHandler();
		statusModel.setProperty(MainFrameStatusModel.LeftMouseIcon, handler.getPrimaryBinding().getIcon());
		statusModel.setProperty(MainFrameStatusModel.MiddleMouseIcon, handler.getSecondaryBinding().getIcon());
		statusModel.setProperty(MainFrameStatusModel.RightMouseIcon, handler.getTertiaryBinding().getIcon());
	}
	
	public void setPixelValue(Point2D coord, String value)
	{
		String displayedValue;
		// A missing coordinate or value stores null, which is how clearPixelValue blanks the
		// readout.
		if (coord == null || value == null)
			displayedValue = null;
		else
		{
			// Rounds to the nearest pixel: coordinate (12.6, 3.4) with value "100" gives " ( 13, 3
			// ) = 100".
			int x = (int)Math.round(coord.getX());
			int y = (int)Math.round(coord.getY());
			displayedValue = " ( " + x + ", " + y + " ) = " + value;
		}
		statusModel.setProperty(MainFrameStatusModel.PixelValue, displayedValue);
	}
	
	public void clearPixelValue()
	{
		setPixelValue(null, null);
	}
	
	private void setErrorState(MainFrameStatusModel.ErrorType errorType)
	{
		statusModel.setProperty(MainFrameStatusModel.Error, errorType);
	}
	
	public void showUnreadErrors()
	{
		setErrorState(MainFrameStatusModel.ErrorType.UNREAD_ERRORS);
	}
	
	public void showClearedErrors()
	{
		setErrorState(MainFrameStatusModel.ErrorType.CLEARED_ERRORS);
	}
	
	public void showReadErrors()
	{
		CentralErrorReporter er = CentralErrorReporter.getInstance();
		// With no recorded errors the current error state is kept as it is.
		if (er.hasEntries())
		{
			setErrorState(MainFrameStatusModel.ErrorType.READ_ERRORS);
		}
	}
	
	private ActionListener createMenuListener()
	{
		return new StatusBarMenuListener(this);
	}
	
	public void setProgressText(String text)
	{
		statusModel.setProperty(MainFrameStatusModel.ProgressText, text);
	}
	
	public void advanceMeter(double fractionComplete)
	{
		Boolean indeterminateProgress = (Boolean)statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress);
		// Near-zero progress does not end the indeterminate state
		if (indeterminateProgress && (fractionComplete <= 0.01))
		{
			return;
		}
		// Any larger fraction, or any fraction while already determinate, switches to a
		// determinate bar.
		statusModel.setProperty(MainFrameStatusModel.IndeterminateProgress, false);
		
		// Example: 0.456 gives 46 and the text "46%"; zero or a negative fraction leaves the text
		// empty while the value is still stored rounded, so 0 stores 0.
		int percentComplete = (int)Math.round(fractionComplete * 100);
		
		final String text;
		if (fractionComplete <= 0)
			text = "";
		else
			text = Integer.toString(percentComplete) + "%";
		
		statusModel.setProperty(MainFrameStatusModel.ProgressText, text);
		statusModel.setProperty(MainFrameStatusModel.ProgressValue, percentComplete);
	}
	
	public void resetProgress()
	{
		Boolean indeterminate = (Boolean)statusModel.getProperty(MainFrameStatusModel.IndeterminateProgress);
		// While indeterminate the text and value are left alone; ResetProgressTask clears the flag
		// first when both need resetting.
		if (indeterminate)
			return;
		
		statusModel.setProperty(MainFrameStatusModel.ProgressText, "");
		statusModel.setProperty(MainFrameStatusModel.ProgressValue, 0);
	}
	
	final void resetProgressLater()
	{
		// Deferred to the Swing event thread, where ResetProgressTask runs after the events
		// already queued.
		SwingUtilities.invokeLater(new ResetProgressTask(this));
	}
	
	public void setIndeterminate(boolean indeterminate)
	{
		statusModel.setProperty(MainFrameStatusModel.IndeterminateProgress, indeterminate);
	}
	
	public void setProgressToolTip(String toolTipText)
	{
		statusModel.setProperty(MainFrameStatusModel.ProgressToolTipText, toolTipText);
	}
	
	public void unregisterListeners()
	{
		// Mirrors the constructor's registrations so the frame and loader drop every listener this
		// status bar added.
		frame.removeEventListener(ImageViewEvent.class, imageListener);
		frame.removeEventListener(ZoomEvent.class, progressListener);
		frame.getSession().getDatasetLoader().removeListener(errorListener);
	}
	
	void removeComponent(Component component)
	{
		// Removes only the first view whose component is the given one, matching by identity.
		for (Iterator iter = statusItems.iterator(); iter.hasNext();)
		{
			MainFrameStatusBarView item = (MainFrameStatusBarView)iter.next();
			if(item.getComponent() == component)
			{
				removeItem(item);
				return;
			}
		}
	}
	
	final Component createToolBar()
	{
		ToolBarButtons buttons = new ToolBarButtons();
		this.frame.addStatusBarItem(buttons);
		MainFrameStatusBarView item = new MainFrameStatusBarView(buttons);
		// Adding before returning puts the view in the list, binds it to the model, attaches the
		// error listener and may set the default component.
		addItem(item);
		return item.getComponent();
	}
	
	private void addItem(MainFrameStatusBarView item)
	{
		statusItems.add(item);
		configureItem(item);
	}
	
	private void removeItem(MainFrameStatusBarView item)
	{
		statusItems.remove(item);
	}
	
	private void configureItem(MainFrameStatusBarView item)
	{
		item.bindModel(statusModel);
		item.addErrorActionListener(menuListener);
		
		// Only the first view, and only while the message is empty, gets the default component;
		// later views, or a first view created while a message shows, keep their own centre.
		if ((item == statusItems.get(0))
				&& (((String)statusModel.getProperty(MainFrameStatusModel.StatusMessage)).isEmpty()))
		{
			item.setCenterComponent(defaultComponent);
		}
	}
	
	private ComponentHolder createViewProvider()
	{
		return new StatusBarComponentProvider(this);
	}
	
	private EventListener createImageViewListener()
	{
		return new ImageViewListener(this);
	}
	
	private EventListener createProgressListener()
	{
		return new ProgressEventListener(this);
	}
	
	private LoadEventListener createErrorListener()
	{
		return new LoadErrorListener(this);
	}
}
