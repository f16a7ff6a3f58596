/*
 * Drives a repeating cycle on the event thread: stateTransition switches between a delay state,
 * where a one-shot Swing Timer waits mDelay ms, and an execute state, where the asynchronous call
 * runs with a wrapping listener. That listener returns the task to the delay state after success,
 * and after an exception only when stopping on exceptions is off, so each wait starts after a call
 * ends. A timer firing while disabled parks the task in REQUIRES_RESTART until enabling runs it.
 * Cancelling sets a flag that blocks further timers and calls and cancels the current one.
 */
package GuiUtilities.Worker;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs an asynchronous call at a fixed interval.
 * <p/>
 * Can be disabled so that even if the timer fires the call will not execute.
 * Most methods must be called from the event thread.
 * Must call the {@link #start(boolean)} method to start the task.
 * A call is ignored after {@link #cancel()} method is called.
 * By default an exception thrown by the call stops the task; see {@link #setShouldStopOnException(boolean)}.
 */
public final class PeriodicTask implements Cancellable {
	
	static final State EXECUTE_STATE = new State("EXECUTE_STATE");
	
	static final State DELAY_STATE = new State("DELAY_STATE");
	
	static final State REQUIRES_RESTART = new State("REQUIRES_RESTART");
	
	private final AsynchronousCallable mAsynchronousCallable;
	
	private final int mDelay;
	
	/**
	 * Holds the active timer, wrapped as a cancellable, or the controller returned by the call;
	 * cancel() forwards to it.
	 */
	private Cancellable mCurrentTask;
	
	private State mState;
	
	private boolean mCancel;
	
	private final MyCallListener mCallListener;
	
	/**
	 * When true, an exception leaves the task in EXECUTE_STATE with no timer scheduled, so the
	 * cycle ends.
	 */
	boolean mShouldStopOnException = true;
	
	boolean mEnabled = true;
	
	public PeriodicTask(AsynchronousCallable asynchronousCallable, CallListener callListener, int delay) {
		mAsynchronousCallable = asynchronousCallable;
		mCallListener = new MyCallListener(callListener);
		mDelay = delay;
	}
	
	public PeriodicTask(CancellableCallable callable, CallListener callListener, int delay) {
		// Adapts the callable so each run goes through CallableUtilities with the event thread
		// invoker.
		this(createAsynchronousCallable(callable), callListener, delay);
	}
	
	private static AsynchronousCallable createAsynchronousCallable(final CancellableCallable callable) {
		return new AsynchronousCallable() {
			public TaskController call(CallListener callListener) {
				return CallableUtilities.execute(callable, callListener, Invoker.EVENT_THREAD_INVOKER);
			}
		};
	}
	
	boolean isEnabled() {
		return mEnabled;
	}
	
	public boolean isExecuting() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return mState == EXECUTE_STATE;
	}
	
	State getState() {
		return mState;
	}
	
	public int getDelay() {
		return mDelay;
	}
	
	public void setShouldStopOnException(boolean shouldStopOnException) {
		mShouldStopOnException = shouldStopOnException;
	}
	
	public void setEnabled(boolean enabled) {
		EventQueueUtilities.ensureEventDispatcherThread();
		
		// REQUIRES_RESTART is reached only while disabled, so a real change here means enabling,
		// and the skipped run starts at once.
		if (mEnabled == enabled) {
			return;
		}
		mEnabled = enabled;
		if (mState == REQUIRES_RESTART) {
			stateTransition(EXECUTE_STATE);
		}
	}
	
	public void start(boolean callImmediately) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// A non-null current timer or call means start already ran.
		if (mCurrentTask != null) {
			throw new IllegalStateException("Periodic Searcher is already started");
		}
		if (mEnabled) {
			stateTransition(callImmediately ? EXECUTE_STATE : DELAY_STATE);
		}
		else {
			// Disabled with an immediate call: nothing runs, and the task waits in
			// REQUIRES_RESTART for setEnabled(true).
			stateTransition(callImmediately ? REQUIRES_RESTART : DELAY_STATE);
		}
	}
	
	public void cancel() {
		EventQueueUtilities.ensureEventDispatcherThread();
		mCancel = true;
		if (mCurrentTask != null) {
			mCurrentTask.cancel();
		}
	}
	
	final void stateTransition(State state) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// The state is recorded even after cancel, so getState shows the last requested state, but
		// no timer or call starts.
		mState = state;
		if (mCancel) {
			return;
		}
		if (mState == DELAY_STATE) {
			// Non-repeating, so the delay counts from the end of each call: with a delay of 1000
			// and a call taking 300 ms, calls start about 1300 ms apart.
			final Timer timer = new Timer(mDelay, createTimerListener());
			timer.setRepeats(false);
			timer.start();
			mCurrentTask = new Cancellable() {
				public void cancel() {
					timer.stop();
				}
			};
		}
		else if (mState == EXECUTE_STATE) {
			mCurrentTask = mAsynchronousCallable.call(mCallListener);
		}
		else if (mState == REQUIRES_RESTART) {
			if (mEnabled) {
				throw new IllegalStateException("Can't transition to REQUIRES_RESTART unless we are disabled.");
			}
		}
	}
	
	private ActionListener createTimerListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Timer events arrive on the event thread, which stateTransition requires.
				if (mEnabled) {
					stateTransition(EXECUTE_STATE);
				}
				else {
					stateTransition(REQUIRES_RESTART);
				}
			}
		};
	}
	
	private class MyCallListener extends CallListenerWrapper {
		
		public MyCallListener(CallListener callback) {
			super(callback);
		}
		
		public void handleSuccess(Object result) {
			// The wrapped listener gets the result before the next delay is scheduled.
			super.handleSuccess(result);
			stateTransition(DELAY_STATE);
		}
		
		public void handleException(Exception exception) {
			super.handleException(exception);
			if (!mShouldStopOnException) {
				stateTransition(DELAY_STATE);
			}
		}
	}
	
	/**
	 * Constants are compared by identity; the message only serves toString.
	 */
	static class State {
		private final String mMessage;
		
		public State(String message) {
			mMessage = message;
		}
		
		public String toString() {
			return mMessage;
		}
	}
}
