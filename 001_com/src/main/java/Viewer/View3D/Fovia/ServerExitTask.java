/*
 * Ends the process with status 0 ten seconds after the task starts running.
 */
package Viewer.View3D.Fovia;

final class ServerExitTask implements Runnable {
	final String message;

	ServerExitTask(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// An interrupt cuts the wait short, and the exit still follows.
			Thread.sleep(10 * 1000);
		} catch (InterruptedException e) {
		}

		System.exit(0);
		System.out.println(message + "] Fovia rendering server exiting.");
	}
}
