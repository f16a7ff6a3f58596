/*
 * Declares the DICOM print feature: the titles, icons and shortcut keys of its four print actions,
 * a frame extender chosen by frame type, and a session hook that registers the actions before
 * building the feature object. createFeature must have run for a session before getSessionFeature
 * can find a PrintComposerFeature in it.
 */
package MelvaVo;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.Composer.PrintComposerFrameExtender;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class PrintFeature extends FrameExtenderFactory {

	/**
	 * Public titles shared with other print menus and dialogs; the menu texts append "..." to a
	 * title, e.g. "Film Printer Settings...".
	 */
	public static final String printFilmTitle = "Print Film";
	public static final String filmPrinterSettingsTitle = "Film Printer Settings";
	public static final String filmPrinterSettingsMenuText = filmPrinterSettingsTitle + "...";
	public static final String filmPrintProtocolSettingsMenuText = "Film Print Protocol Settings...";
	
	private static final String addImageToFilmText = "Add Image to Film";
	private static final String addSeriesToFilmText = "Add Series to Film...";
	private static final String printFilmText = printFilmTitle + "...";
	/**
	 * Action command keys used as the identifiers of the descriptors below; package-visible, so
	 * classes in this package can refer to the same actions.
	 */
	static final String showPrintComposerAction = "SHOW-PRINT-COMPOSER";
	static final String printSeriesAction = "PRINT-SERIES";
	static final String printerSettingsAction = "PRINTER-SETTINGS";
	
	/**
	 * Adds the current image to the film; bound to Shift+Space, with 0 meaning no mnemonic key.
	 */
	private static final ActionDescriptor addImageToFilmDescriptor = new ActionDescriptor(
		"PRINT-TO-FILM", addImageToFilmText,
		IconLoader.loadIcon("add-and-show-print-composer.png"),
		addImageToFilmText,
		0,
		false,
		ShortcutKeysSequence.create(KeyEvent.VK_SHIFT, KeyEvent.VK_SPACE)
	);
	/**
	 * Opens the print composer; bound to Ctrl+P, with no mnemonic key.
	 */
	private static final ActionDescriptor showPrintComposerDescriptor = new ActionDescriptor(
		showPrintComposerAction, printFilmText,
		IconLoader.loadIcon("print-composer.png"),
		printFilmText,
		0,
		false,
		ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_P)
	);
	/**
	 * Mnemonic key S and no shortcut sequence.
	 */
	private static final ActionDescriptor printSeriesDescriptor = new ActionDescriptor(
		printSeriesAction, addSeriesToFilmText,
		IconLoader.loadIcon("add-films.png"),
		addSeriesToFilmText,
		KeyEvent.VK_S,
		false
	);
	/**
	 * Mnemonic key R and no shortcut sequence.
	 */
	private static final ActionDescriptor printerSettingsDescriptor = new ActionDescriptor(
		printerSettingsAction, filmPrinterSettingsMenuText,
		IconLoader.loadIcon("dicom-printer-settings.png"),
		filmPrinterSettingsMenuText,
		KeyEvent.VK_R,
		false
	);

	@Override
	public String getName() {
		return "DICOM Print";
	}

	@Override
	public boolean isEnabled() {
		// Reports the feature as disabled whatever the session or frame.
		return false;
	}

	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		// The checks run in order and the first matching frame type picks the extender; a frame of
		// any other type gets null.
		if (frame instanceof ViewingFrame) {
			return new PrintMenuExtender((ViewingFrame)frame, this);
		}
		if (frame instanceof PrintComposerFrame) {
			return new PrintComposerFrameExtender((PrintComposerFrame)frame);
		}
		if (frame instanceof SearchFrame) {
			return new PrintToFilmExtender(frame, this);
		}
		return null;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		// Each call registers all four descriptors in the session's registry under the PRINT
		// category, then returns a new feature bound to that session.
		session.getActionRegistry().registerDescriptor(printSeriesDescriptor, ActionCategories.PRINT);
		session.getActionRegistry().registerDescriptor(addImageToFilmDescriptor, ActionCategories.PRINT);
		session.getActionRegistry().registerDescriptor(showPrintComposerDescriptor, ActionCategories.PRINT);
		session.getActionRegistry().registerDescriptor(printerSettingsDescriptor, ActionCategories.PRINT);
		return new PrintComposerFeature(session);
	}

	/**
	 * Returns null-safe only as far as ViewerSession.findFeatureHandler does when the feature was never
	 * created.
	 */
	public static ViewerFeature getSessionFeature(ViewerSession session) {
		return session.findFeatureHandler(PrintComposerFeature.class);
	}
}
