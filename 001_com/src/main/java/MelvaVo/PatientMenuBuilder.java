/*
 * Builds the patient menu: a lazily created menu that, when filled, lists each loaded patient who
 * still has studies after prior filtering, then each of that patient's studies. A study becomes
 * either a submenu of its series, when no thumbnail handler was given, or a single item that
 * selects the study through the thumbnail handler. Studies are grouped by patient and series by
 * study UID before any menu is built; a lone patient's studies go straight into the given menu,
 * while several patients each get their own wrapping submenu. Study entries blocked by viewport
 * affinity are disabled and can be tied to a listener that re-enables them. Entries for patients
 * other than the current one may carry a right-aligned confidence percentage, drawn by the static
 * helpers that the labelled menu classes share.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.PriorFilterUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.DisplayDateFormatter;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.viewer.thumbnails.ImageActivationHandler;
import com.syrobex.viewer.thumbnails.SelectStudyAction;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityService;
import com.syrobex.worklist.integration.CandidatePatientIdManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.WordUtils;

public class PatientMenuBuilder extends DatasetMenuBuilder {

	public static final String MENU_NAME = "PatientMenu";
	private static final String MENU_LABEL = ViewerLocalization.getLocalizedString("PatientMenuBuilder.Patient.Menu.Label");
	public static final ActionDescriptor MENU_ACTION = new ActionDescriptor(MENU_NAME, MENU_LABEL, ViewerIconLoader.loadIcon("iconStudiesList.png"), 
			MENU_LABEL, KeyEvent.VK_P, false);
	/**
	 * Extra pixels added to a labelled entry's preferred width to make room for the confidence
	 * text.
	 */
	private static final int MENU_WIDTH = 55;
	private static final Transformer PATIENT_TRANSFORMER = new PatientKeyTransformer();

	/**
	 * True when no thumbnail handler was given; then each study becomes a submenu of series rather
	 * than a single selectable item.
	 */
	private final boolean thumbnailsAbsent;
	private final ImageActivationHandler thumbnails;
	/**
	 * Recomputed from the affinity service on each populateMenu call; while true,
	 * isAffinityBlocked reports no study as blocked.
	 */
	private boolean viewportLockingDisabled = false;

	private PatientMenuBuilder(ImageActivationHandler thumbs, Predicate excludeFilter) {
		super(excludeFilter);
		thumbnailsAbsent = thumbs == null;
		thumbnails = thumbs;
	}

	/**
	 * The default and predicate factories pass no thumbnail handler, so their menus hold series
	 * submenus; createForThumbnails yields study items instead.
	 */
	public static PatientMenuBuilder createDefault() {
		return new PatientMenuBuilder(null, PredicateUtils.TRUE);
	}

	public static PatientMenuBuilder createWithPredicate(Predicate excludeFilter) {
		return new PatientMenuBuilder(null, excludeFilter);
	}

	public static PatientMenuBuilder createForThumbnails(ImageActivationHandler thumbs) {
		return new PatientMenuBuilder(thumbs, PredicateUtils.TRUE);
	}

	@Override
	public JMenu createMenu(final ViewingFrame mainframe) {
		return new LazyMenu(mainframe, this, MENU_ACTION.getLabel(), MENU_ACTION.getMnemonic());
	}

	@Override
	public void populateMenu(final ViewingFrame mainframe, final MinimalMenuInterface worklistMenu) {
		// Three views of the stacking session: patient records, sorted studies with irrelevant
		// priors removed, and all series.
		final List patients = mainframe.getStackingSession().getItemsByType();
		final List orders = PriorFilterUtilities.filterIrrelevantPriors(mainframe.getStackingSession().getSortedItems(),
																  mainframe.getFrameContext().getRelevantPriorManager());
		final ViewportAffinityService vaService = ViewportAffinityFeature.getController(mainframe);
		// Read fresh on every fill, so the blocking checks made below use the service's current
		// setting.
		viewportLockingDisabled = !vaService.isViewportLockingEnabled();
		final List series = mainframe.getStackingSession().getItems();
		// With no patients, a single placeholder item stands in for the menu content.
		if (patients.isEmpty()) {
			final JMenuItem none = new JMenuItem(ViewerLocalization.getLocalizedString("PatientMenuBuilder.NoSeriesLoaded.MenuItem.Label"));
			worklistMenu.add(none);
		} else {
			// Studies are keyed by what the prior filter's transformer yields and are looked up
			// below by patient ID; series are keyed by study UID.
			final Map studies = CollectionUtilities.groupRelated(orders,
												     PriorFilterUtilities.createTransformer(mainframe));
			final Map series2 = CollectionUtilities.groupRelated(series, PATIENT_TRANSFORMER);
			// Only patients with at least one study left after prior filtering get entries; the
			// rest are dropped.
			final List removeIgnoredPriors = new ArrayList();
			for (final Object patient : patients) {
				final PatientRecord record = (PatientRecord) patient;
				if (studies.get(record.getPatientId()) != null) {
					removeIgnoredPriors.add(record);
				}
			}
			addSeriesMenus(mainframe, thumbnails, worklistMenu, removeIgnoredPriors, studies, series2);
		}
	}

	public void addMenuItemsWithLocking(ViewingFrame mainframe, MinimalMenuInterface newMenu, boolean viewportLockingDisabled){
		this.viewportLockingDisabled = viewportLockingDisabled;
		populateMenu(mainframe, newMenu);
	}

	private void addSeriesMenus(final ViewingFrame mainframe, ImageActivationHandler thumbnails, MinimalMenuInterface worklistMenu, final List patients,
			final Map studies, final Map series) {
		// Sorts the list in place, by PatientRecord's natural ordering.
		Collections.sort(patients);
		// A single patient gets no submenu of its own. Example: one patient with three studies
		// yields three top-level study entries, while two patients yield two patient submenus.
		if (patients.size() == 1) {
			final PatientRecord patientRecord = (PatientRecord) patients.get(0);
			final List patientStudies = (List) studies.get(patientRecord.getPatientId());
			addPatientMenus(mainframe, thumbnails, worklistMenu, patientRecord.getPatientId(), patientStudies, series);
		} else {
			for (final Object patient : patients) {
				final PatientRecord patientRecord = (PatientRecord) patient;
				// Each submenu is titled with the formatted patient name and is wrapped in an
				// adaptor so the same study-adding code can fill it.
				final String casedName = DicomTagFormatterUtilities.formatPatientName(patientRecord.getPatientName());
				final JMenu patientMenu = new WrappingMenu(casedName);
				patientMenu.setIcon(ViewerIconLoader.loadIcon("patient.png"));
				addPatientMenus(mainframe, thumbnails, new MinimalJMenuAdaptor(patientMenu), patientRecord.getPatientId(),
						(List) studies.get(patientRecord.getPatientId()), series);
				worklistMenu.add(patientMenu);
			}
		}
	}

	/**
	 * Returns empty for the current patient or when the manager has no level for the ID; otherwise
	 * the value is formatted with no decimals plus a percent sign, e.g. 87.6 becomes "88%" under
	 * DecimalFormat's default half-even rounding.
	 */
	private static String formatConfidence(final String patientId, final ViewingFrame mainframe) {
	    CandidatePatientIdManager candidatePatientIdManager = mainframe.getFrameContext().getRelevantPriorManager().getCandidatePatientIdManager();
	    
	    if (patientId.equals(candidatePatientIdManager.getCurrentPatientId())) {
	        return "";
	    }
	    else {
	        Double percentage = candidatePatientIdManager.getPatientConfidenceLevel(patientId);
	        
	        if (percentage == null) {
	            return "";
	        }
	        else {
	            DecimalFormat df = new DecimalFormat("###");
	            return (df.format(percentage) + "%");            
	        }
	    }
	}

	private void addPatientMenus(final ViewingFrame mainframe, final ImageActivationHandler thumbnails2, final MinimalMenuInterface menu,
			final String patientId, final List patientStudies, final Map series) {
		// One date formatter is fetched and reused for every study; studies are added in their
		// natural sort order.
		final DisplayDateFormatter dateFormatter = mainframe.getSession().getPreferences().getPreferenceListener();
		for (final Study2 study : (List<Study2>) CollectionUtilities.sort(patientStudies)) {
			addStudyEntry(mainframe, thumbnails2, menu, patientId, series, study, dateFormatter);
		}
	}

	private void addStudyEntry(final ViewingFrame mainframe, final ImageActivationHandler thumbnails2, final MinimalMenuInterface menu, final String patientId,
			final Map series, final Study2 study, final DisplayDateFormatter dateFormatter) {
		final String label = buildStudyLabel(mainframe, dateFormatter, study);
		final ImageIcon icon = createThumbnailIcon(mainframe, study);
		// The active view's dataset is the one each study's affinity is checked against.
		ImageDataset activeDataset = mainframe.getActiveImageView().getDataset();
		// A series list must exist for the study UID, or an IllegalStateException is thrown.
		if (thumbnailsAbsent) {
			final List seriesList = (List) series.get(study.getStudyUid());
			if (seriesList == null) {
				throw new IllegalStateException("associated series list is null!");
			}
			JMenu studyMenu = createStudyMenu(mainframe, CollectionUtilities.sort(seriesList), label, formatConfidence(study.getPatient().getPatientId(), mainframe), icon);
			// A blocked submenu is disabled; the listener is kept as a client property and
			// registered with the affinity controller so bypass changes can re-enable the submenu
			// and its items.
			if (isAffinityBlocked(mainframe, activeDataset, study.getStudyUid())) {
				studyMenu.setEnabled(false);
				if (!viewportLockingDisabled) {
					ViewportAffinityMenuListener listener =
                        new ViewportAffinityMenuListener(studyMenu);
                    studyMenu.putClientProperty("ViewportAffinityListener", listener);
                    ViewportAffinityFeature.getController(mainframe).addViewportAffinityListener(listener);
				}
			}
			menu.add(studyMenu);
		} else {
			// With thumbnails, the study is one item whose action selects the study through the
			// handler; it is blocked the same way as a submenu.
			ScalableMenuItem item = createStudyItem(thumbnails2, study, label, formatConfidence(study.getPatient().getPatientId(), mainframe), icon);
			if (isAffinityBlocked(mainframe, activeDataset, study.getStudyUid())) {
				item.setEnabled(false);
				if (!viewportLockingDisabled) {
					ViewportAffinityMenuListener listener =
						new ViewportAffinityMenuListener(item);
					item.putClientProperty("ViewportAffinityListener", listener);
					ViewportAffinityFeature.getController(mainframe).addViewportAffinityListener(listener);
				}
			}
			menu.add(item);
		}
	}

	/**
	 * A study is blocked only when locking is enabled and the service rejects affinity between the
	 * study UID and the dataset; the false flag is passed through as given.
	 */
	private boolean isAffinityBlocked(ViewingFrame mainframe, ImageDataset dataset, String relatedStudyUid) {
		ViewportAffinityService vaService = ViewportAffinityFeature.getController(mainframe);
        if (viewportLockingDisabled) {
            return false;
        } else {
            return !vaService.verifyViewportAffinity(relatedStudyUid, dataset, false);
        }
	}

	/**
	 * The icon combines the viewed-status colour-coding flag, whether the viewing area shows the
	 * study (false when there is no area), completeness and the prior colour for the study's order
	 * ID, and is scaled to the small menu icon size.
	 */
	private ImageIcon createThumbnailIcon(final ViewingFrame mainframe, final Study2 study) {
		final ViewingArea vArea = mainframe.getViewingArea();
		final boolean studyInDisplay = vArea != null && vArea.containsStudy(study);
		final boolean colorCoding = mainframe.getStackingSession().isViewedStatusEnabled();
		return new ScaledImageIcon(createStatusIcon(
				colorCoding, studyInDisplay, study.isComplete(),
				PriorColourCodingController.forContext(mainframe).getColour(new StudyOrderId(study))),
				BaseMenuBar.smallIconSize);
	}

	/**
	 * Date, modalities and description are joined by " : ", and each of the first two is left out
	 * when missing. The description is lowercased and then capitalised per word, so "CT" and
	 * "CHEST ROUTINE" give "... : CT : Chest Routine".
	 */
	private static String buildStudyLabel(final ViewingFrame mainframe, final DisplayDateFormatter dateFormatter, final Study2 study) {
		final StringBuilder sb = new StringBuilder();
		if (study.getStudyDate() != null) {
			sb.append(dateFormatter.formatCompact(study.getStudyDate())).append(" : ");
		}
		final String modalityNames = LogicalModality.joinNames(study.getModalities());
		if (modalityNames.length() > 0) {
			sb.append(modalityNames).append(" : ");
		}
		sb.append(WordUtils.capitalize(study.getDescription().toLowerCase()));
		return sb.toString();
	}

	/**
	 * A blank confidence gives a plain wrapping menu; otherwise the labelled variant shows it at
	 * the right with MENU_WIDTH extra width. The series items are then added through addMenuItems.
	 */
	private JMenu createStudyMenu(final ViewingFrame mainframe, final List series, final String label, String confidence, final Icon icon) {
		JMenu menu = null;
        if (StringCheck.isStringBlank(confidence)) {
			menu = new WrappingMenu(label);            
        }
        else {
			menu = new LabelledWrappingMenu(label, confidence, MENU_WIDTH);
		}
		menu.setIcon(icon);
		addMenuItems(mainframe, menu, series);
		return menu;
	}

	/**
	 * Both variants share the action key, no mnemonic and a SelectStudyAction for this study; only
	 * the labelled one shows the confidence text.
	 */
	private ScalableMenuItem createStudyItem(ImageActivationHandler thumbnails, final Study2 study, final String label, String confidence, final ImageIcon icon) {		
		if (StringCheck.isStringBlank(confidence)) {
            return new ScalableMenuItem("SELECT-THUMBNAIL-STUDY", label, icon, KeyEvent.VK_UNDEFINED, new SelectStudyAction(thumbnails, study));
        }
        else {
            return new LabelledThumbnailItem(confidence, MENU_WIDTH, "SELECT-THUMBNAIL-STUDY", label, icon, KeyEvent.VK_UNDEFINED, new SelectStudyAction(thumbnails, study));
		}
	}

	/**
	 * Changes the passed Dimension in place and returns it, e.g. width 200 plus 55 gives 255.
	 */
	static Dimension addWidth(final Dimension baseSize, final int labelWidth) {
		baseSize.width += labelWidth;
		return baseSize;
	}

	/**
	 * Returns null for a null colour instead of failing.
	 */
	static Color brighten(final Color baseColor) {
		return (baseColor == null) ? null : baseColor.brighter();
	}

	/**
	 * The right edge of the text sits left of the submenu arrow width, two icon-text gaps and the
	 * right inset; e.g. width 300, arrow 8, gap 4, text 30, inset 2 give x = 300-8-8-30-2 = 252.
	 * The baseline is one font height below the top inset minus one, and antialiasing is on only
	 * for this draw.
	 */
	static void drawRightAlignedLabel(final Graphics graphics, final JMenuItem menuItem, final String labelText) {
		final Insets insets = menuItem.getInsets();
		RenderingUtils.setTextAntialiasing((Graphics2D)graphics, true);
		final int aw = UIManager.getIcon("Menu.arrowIcon").getIconWidth();
		final int textWidth = graphics.getFontMetrics().stringWidth(labelText);
		graphics.drawString(labelText, menuItem.getWidth() - aw - 2*menuItem.getIconTextGap() - textWidth - menuItem.getInsets().right,
				graphics.getFontMetrics().getHeight() + (insets.top - 1));
		RenderingUtils.setTextAntialiasing((Graphics2D)graphics, false);
	}

	/**
	 * Standalone demo that shows four labelled wrapping menus in a frame.
	 */
	public static void main(final String[] args) {
		final JFrame w = new JFrame("Frame ");
		w.setSize(400,400);
		final JMenuBar menuBar = new JMenuBar();
		final JMenu menu = new JMenu("Menu");
		menuBar.add(menu);
		w.setJMenuBar(menuBar);
		menu.add(new LabelledWrappingMenu("word word", "boo", 50));
		menu.add(new LabelledWrappingMenu("word word dfgf", "boo", 50));
		menu.add(new LabelledWrappingMenu("word", "bosso", 50));
		menu.add(new LabelledWrappingMenu("word word dfgdfgdf f", "boo", 50));
		w.setVisible(true);
	}
}
