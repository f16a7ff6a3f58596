/*
 * Swing panel implementing ProgressReporter with a single progress bar, whose painted string joins
 * the status text and the bar value. Each setter passes its change as a Runnable to
 * EventQueueUtilities.invokeNowOrLater; runnables such as ProgressValueUpdater and
 * StatusTextUpdater write the bar or statusText and then call updateProgressText. Listeners are
 * kept in a list and told in order through notifyStart and notifyFinish.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A widget that displays the progress and status of background tasks.
 */
public class ProgressBarPanel extends JPanel implements ProgressReporter {
	
	/**
	 * Package-visible, so the updater runnables can change the bar directly.
	 */
	JProgressBar progressBar;
	/**
	 * Starts empty, so the first update paints only the value, e.g. "(40%)".
	 */
	String statusText = "";

	private List/* <ProgressListener> */listeners = new ArrayList();

	public ProgressBarPanel(int min, int max) {
		progressBar = new JProgressBar(min, max);
		progressBar.setStringPainted(true);
		setLayout(new GridBagLayout());
		// The bar fills the single cell horizontally with x weight 1, anchored to the bottom, with
		// 10-pixel insets on every side.
		add(progressBar, new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(10, 10, 10, 10).setSize(1, 1).getConstraints());
		 // Pins the bar's minimum size and the panel's preferred size to the bar's preferred size,
		 // so the layout cannot shrink the bar below it.
		 progressBar.setMinimumSize(progressBar.getPreferredSize());
		 setPreferredSize(progressBar.getPreferredSize());
	}
	
	public void setStatusText(String aStatusText) {
		EventQueueUtilities.invokeNowOrLater(new StatusTextUpdater(this, aStatusText));
	}

	public void setProgress(int value) {
		EventQueueUtilities.invokeNowOrLater(new ProgressValueUpdater(this, value));
	}

	public void setProgressVisible(boolean flag) {
		EventQueueUtilities.invokeNowOrLater(new NoOpTask(this));
		progressBar.setVisible(flag);
	}

	public void finish() {
		EventQueueUtilities.invokeNowOrLater(new ResetProgressTask(this));
	}

	public void start() {
		EventQueueUtilities.invokeNowOrLater(new CompleteProgressTask(this));
	}

	/**
	 * Adds a listener to be notified when a task starts or finishes.
	 */
	public void addListener(ProgressListener listener) {
		// Duplicates are not filtered, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 */
	public void removeListener(ProgressListener listener) {
		// Removes only the first occurrence of a listener added more than once.
		listeners.remove(listener);
	}

	/**
	 * Calls finish on each listener in the order they were added.
	 */
	final void notifyFinish() {
		Iterator listenerIterator = listeners.iterator();
		while (listenerIterator.hasNext()) {
			((ProgressListener) listenerIterator.next()).finish();
			
		}
	}

	/**
	 * The status text is followed directly by the raw bar value and a percent sign: "Loading" with
	 * value 40 paints "Loading(40%)". The number is a true percentage only when the bar's range is
	 * 0 to 100.
	 */
	final void updateProgressText() {
		progressBar.setString(statusText + "(" + progressBar.getValue() + "%)");
	}

	/**
	 * Calls start on each listener in the order they were added.
	 */
	final void notifyStart() {
		Iterator listenerIterator = listeners.iterator();
		while (listenerIterator.hasNext()) {
			((ProgressListener) listenerIterator.next()).start();
		}
	}
}
