/*
 * Runs a named task through CallableUtilities while a progress glass pane with a message covers
 * the window. executeTask installs and shows a TransparentProgressPanel as the window's glass
 * pane, then builds a callable that obtains the input, runs the task and logs its duration, and
 * hands the resulting TaskController to the panel. A listener reacts to the outcome: success may
 * dispose the window, an exception goes to the TaskExceptionHandler, and the finally step hides
 * the glass pane. The window must be a RootPaneContainer, since it is cast to one.
 */
package com.syrobex.lib.desktoputilities.util.task;

import com.google.common.util.concurrent.Callables;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.lib.logging.DebugUtilities;

import TimeUtilities.StopWatch;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.RootPaneContainer;

public class GlassPaneExecutor<I> implements NamedTaskExecutor<I> {

	private final Window mWindow;
	private final TaskExceptionHandler mExceptionHandler;
	private final boolean mCloseOnSuccess;

	private GlassPaneExecutor(Window window, TaskExceptionHandler exceptionHandler, boolean closeOnSuccess) {
		mWindow = window;
		mExceptionHandler = exceptionHandler;
		mCloseOnSuccess = closeOnSuccess;
	}

	public static <I> GlassPaneExecutor<I> build(Window window, TaskExceptionHandler exceptionHandler, boolean closeOnSuccess) {

		return new GlassPaneExecutor<I>(window, exceptionHandler, closeOnSuccess);
	}

	@Override
	public void executeTask(SimpleNamedTask<I> task, I taskInput, String message) {
		// A plain input is wrapped in a callable that returns it, so both overloads share one
		// path.
		executeTask(task, Callables.<I>returning(taskInput), message);
	}

	@Override
	public void executeTask(SimpleNamedTask<I> task, Callable<? extends I> callableTask, String message) {
		createAndShowGlassPane(message).setTask(createCallable(task, callableTask, mWindow, mExceptionHandler, mCloseOnSuccess));
	}

	/**
	 * The glass pane is replaced by the panel's progress panel and made visible before executeTask
	 * attaches the task to it.
	 */
	private TransparentProgressPanel createAndShowGlassPane(String message) {
		TransparentProgressPanel panel = new TransparentProgressPanel("", false);
		panel.setMessage(message);
		((RootPaneContainer)mWindow).getRootPane().setGlassPane(panel.getProgressPanel());
		((RootPaneContainer)mWindow).getGlassPane().setVisible(true);

		return panel;
	}

	private static <I> TaskController createCallable(final SimpleNamedTask<I> task, final Callable<? extends I> callableTask,
												final Window window, final TaskExceptionHandler exceptionHandler,
												final boolean closeOnSuccess) {
		Callable<Void> callable = new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				StopWatch stopwatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
				stopwatch.start();
				DebugUtilities.printTrace("Starting \"" + task.getActionName() + "\" task.");
				// The input callable runs in the same call as the task, so an exception from it
				// skips the task and leaves call() just as one from the task would.
				task.execute(callableTask.call());
				DebugUtilities.printTrace("\"" + task.getActionName() + "\" task completed, after: " + stopwatch.getCumulativeTimeUiString());
				return null;
			}
		};
		return CallableUtilities.execute(callable, createCallableListener(window, exceptionHandler, task, closeOnSuccess),
				Invoker.EVENT_THREAD_INVOKER);
	}

	private static CallListener createCallableListener(final Window window, final TaskExceptionHandler exceptionHandler,
													   final SimpleNamedTask<?> task, final boolean closeOnSuccess) {
		return new CallAdapter<Void>() {
			@Override
			public void handleSuccess(Void returnValue) {
				// Only a success with closeOnSuccess set disposes the window; on an exception the
				// window is passed to the handler as its component.
				if (closeOnSuccess) {
					window.dispose();
				}
			}

			@Override
			public void handleException(Exception exception) {
				exceptionHandler.handleException(exception, task, window);
			}

			// Hides the glass pane that createAndShowGlassPane made visible.
			@Override
			public void handleFinally() {
				((RootPaneContainer)window).getGlassPane().setVisible(false);
			}
		};
	}
}
