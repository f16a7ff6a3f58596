/*
 * Static helpers that make the multi-method reporting component ready before it is used.
 * loadClassPath adds a fixed set of jars from MmrUtils.MMODAL_HOME to the system class loader,
 * once per process. createMultiMethodUpgrader builds an Upgrader whose files are cached under the
 * temp directory. upgradeWithDialog or upgradeWithoutDialog then runs that Upgrader on a
 * MultiModalUpgradable, either behind a ProgressDialog that forwards progress and cancellation, or
 * silently. Failures end in a MultiMethodInitializationException with the buildUpgradeErrorMessage
 * text, except an uninstall failure, which keeps its own message.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalUpgradable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.upgrader.client.CacheBackedFileProvider;
import com.syrobex.upgrader.client.DefaultFileProvider;
import com.syrobex.upgrader.client.Upgrader;
import com.syrobex.upgrader.client.exception.UnableToUninstallException;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.progress.UpgraderProgress;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MultiModalLauncherUtils {

	/**
	 * Set only after all six jars were added. If any addPath call throws, the flag stays false,
	 * and the next call starts again from the first jar, adding again any that had already
	 * succeeded.
	 */
	private static boolean mClassPathLoaded = false;

	public static void loadClassPath() throws Exception {
		if (mClassPathLoaded) {
			return;
		}
		addPath(new File(MmrUtils.MMODAL_HOME, "CdsNet.jar"));
		addPath(new File(MmrUtils.MMODAL_HOME, "axis.jar"));
		addPath(new File(MmrUtils.MMODAL_HOME, "jaxrpc.jar"));
		addPath(new File(MmrUtils.MMODAL_HOME, "commons-discovery-0.2.jar"));
		addPath(new File(MmrUtils.MMODAL_HOME, "commons-logging-1.0.4.jar"));
		addPath(new File(MmrUtils.MMODAL_HOME, "wsdl4j-1.5.1.jar"));
		mClassPathLoaded = true;
	}

	/**
	 * Converts the file to a URL and calls the protected URLClassLoader.addURL by reflection on
	 * the system class loader, so that loader can then load classes from the jar. The cast
	 * requires the system class loader to be a URLClassLoader; otherwise a ClassCastException is
	 * thrown before anything is added.
	 */
	static void addPath(File file) throws Exception {
		URL url = file.toURI().toURL();
		URLClassLoader urlClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
		Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
		method.setAccessible(true);
		method.invoke(urlClassLoader, new Object[] { url });
	}

	/**
	 * Shows the progress dialog, which runs the upgrade, and reads its outcome once
	 * createProgressDialog returns.
	 */
	public static void upgradeWithDialog(final Optional parent, Upgrader upgrader, DictationSystemEnum dictationSystemType) throws MultiMethodInitializationException {
		final ProgressDialog dialog = createProgressDialog(parent, upgrader, dictationSystemType);
		if (dialog.getThrowable() != null) {
			// An uninstall failure is rethrown with its own message; any other throwable is
			// wrapped with the generic upgrade message.
			if (dialog.getThrowable() instanceof UnableToUninstallException) {
				UnableToUninstallException ex = (UnableToUninstallException) dialog.getThrowable();
				DebugUtilities.printTrace("Failure while uninstalling files: " + ex.getMessage());
				throw new MultiMethodInitializationException(ex.getMessage(), ex);
			}

			throwUpgradeException(dictationSystemType, dialog.getThrowable());
		}

		// A cancelled upgrade is tolerated only if the upgrader reports the installation as safe,
		// in which case the method returns normally. It throws if the installation is unsafe or if
		// the check itself fails.
		if (dialog.isCancelled()) {
			DebugUtilities.printTrace("Component upgrade dialog was cancelled");

			try {
				if (!upgrader.isSafeUpgrade(new MultiModalUpgradable())) {
					throwUpgradeException(dictationSystemType);
				}
			} catch (UpgraderException ex) {
				DebugUtilities.printException("Upgrader failed.", ex);
				throwUpgradeException(dictationSystemType, ex);
			}
		}
	}

	/**
	 * The system's label goes into the first sentence; for a label X the text starts "An error
	 * occurred during a necessary upgrade to X (MMR)." and is followed by two fixed sentences.
	 */
	static String buildUpgradeErrorMessage(DictationSystemEnum dictationSystemType) {
		return "An error occurred during a necessary upgrade to " + dictationSystemType.getLabel() + " (MMR).\n"
				+ "You cannot use MMR until this upgrade takes place. "
				+ "\n\nPlease contact your PACS administrator for assistance.";
	}

	/**
	 * Runs the upgrade on the calling thread with no progress reporting. On failure the error
	 * dialog is only queued on the event thread, so the exception is thrown without waiting for
	 * the dialog.
	 */
	public static void upgradeWithoutDialog(Upgrader upgrader, DictationSystemEnum dictationSystemType) throws MultiMethodInitializationException {
		try {
			upgrader.upgrade(new MultiModalUpgradable(), UpgraderProgress.EMPTY_PROGRESS);
		} catch (UpgraderException ex) {
			showUpgradeFailureDialog(dictationSystemType);
			throwUpgradeException(dictationSystemType, ex);
		}
	}

	public static Upgrader createMultiMethodUpgrader(WorklistDataService worklistDataService, String cacheDirectoryName) {
		// The cache folder is <java.io.tmpdir>/<cacheDirectoryName>. A plain file at that path is
		// deleted first so that the directory can be created there.
		File cacheFolder = new File(System.getProperty("java.io.tmpdir"), cacheDirectoryName);
		if (cacheFolder.exists() && cacheFolder.isFile()) {
			cacheFolder.delete();
		}
		if (!cacheFolder.exists()){
			cacheFolder.mkdirs();
		}

		DebugUtilities.printTrace("MMR checking installation. Cache is located at:" + cacheFolder);
		ComponentUpgraderService1 componentUpgraderService = worklistDataService.getComponentUpgraderService();
		// Without a component upgrader service, the Upgrader is built on a CacheBackedFileProvider
		// over the folder alone; otherwise DefaultFileProvider gets both the service and the
		// folder.
		if (componentUpgraderService == null) {
			return new Upgrader(new CacheBackedFileProvider(cacheFolder));
		} else {
			return new Upgrader(new DefaultFileProvider(componentUpgraderService, cacheFolder));
		}
	}

	/**
	 * Always throws. It is declared void so it can be called as a statement, and no code after a
	 * call to it is ever reached.
	 */
	private static void throwUpgradeException(DictationSystemEnum dictationSystemType, Throwable cause) throws MultiMethodInitializationException {
		throw new MultiMethodInitializationException(buildUpgradeErrorMessage(dictationSystemType), cause);
	}

	/**
	 * Posts the message box to the Swing event thread through invokeLater, so this method returns
	 * at once; the box has no parent component.
	 */
	private static void showUpgradeFailureDialog(final DictationSystemEnum dictationSystemType) {
		// notify user
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String title = dictationSystemType.getLabel() + " Initialization Failure";
				MultiMonitorOptionDialog.showMessageDialog(null, buildUpgradeErrorMessage(dictationSystemType), title, JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Variant without a cause, used when the upgrader reports an unsafe state rather than
	 * throwing.
	 */
	private static void throwUpgradeException(DictationSystemEnum dictationSystemType) throws MultiMethodInitializationException {
		throw new MultiMethodInitializationException(buildUpgradeErrorMessage(dictationSystemType));
	}

	/**
	 * Wires an UpgraderProgress adapter that forwards status text and meter advances to the
	 * dialog. It then gives the dialog the upgrade callable before calling show, because
	 * upgradeWithDialog reads the throwable and cancelled state only after show returns.
	 */
	private static ProgressDialog createProgressDialog(Optional parent, final Upgrader upgrader, DictationSystemEnum dictationSystemType) {
		String displayName = dictationSystemType.getLabel();

		final ProgressDialog dialog = new ProgressDialog(determineWindow(parent), displayName + " Upgrade", "Please wait while " + displayName	+ " is upgraded...",
				DesktopUtilitiesGuiCache.loadImage("logo32.png"), DesktopUtilitiesGuiCache.loadImage("logo32.png"));

		UpgraderProgress upgraderProgress = new UpgraderProgress() {
			@Override
			public void setStatus(String status) {
				dialog.setStatus(status);
			}

			@Override
			public void advanceMeter(double progress) {
				dialog.advanceMeter(progress);
			}
		};

		dialog.setCallable(createUpgraderCallable(upgrader, upgraderProgress));

		dialog.show();
		return dialog;
	}

	/**
	 * call runs the upgrade with the given progress and returns null; cancel asks the upgrader to
	 * stop, so cancelling the dialog reaches the running upgrade.
	 */
	private static Callable createUpgraderCallable(final Upgrader upgrader, final UpgraderProgress upgraderProgress) {
		return new CancellableCallable() {
			@Override
			public Object call() throws Exception {
				upgrader.upgrade(new MultiModalUpgradable(), upgraderProgress);
				return null;
			}

			@Override
			public void cancel() {
				upgrader.cancel();
			}
		};
	}
	/**
	 * An absent Optional gives a null component, which fails the instanceof test and is passed to
	 * getAncestorOfClass.
	 */
	private static Window determineWindow(Optional parent) {
		Component component = (Component) parent.orNull();
		if (component instanceof Window) {
			return (Window) component;
		} else {
			return GuiUtilities.getAncestorOfClass(component, Window.class);
		}
	}
}
