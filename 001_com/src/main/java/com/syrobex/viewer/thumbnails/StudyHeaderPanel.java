/*
 * Builds and maintains the Swing header for one study in the thumbnail strip: a top column with
 * warning and load buttons around a drag-handle wrapper, a main text panel with the minimize
 * button, date line and prior-colour strip, and an optional side panel of patient details. The
 * constructor creates labels and buttons first, then buildLayout creates the panels from them.
 * Label text is recomputed by refreshLabels whenever updateText runs, which the session's
 * StringEvent listener triggers for this study's series; dispose removes that listener. Patient
 * fields are bolded unless a different active study shares the same value, and colours come from
 * the theme and the prior colour coding controller.
 */
package com.syrobex.viewer.thumbnails;

import DateUtilities.DateUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.Series2;
import MelvaVo.Study2;

import StringUtilities.StringCheck;

import Viewer.Event.StringEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.DisplayDateFormatter;
import Viewer.Util.LogicalModality;

import com.google.common.base.Supplier;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.StringUtils;

public class StudyHeaderPanel {
    /**
     * Width, before scaling, of the detail side panel when its labels are shown.
     */
    private static final int MAX_WIDTH = 200;
    /**
     * Lower bound, before scaling, on the side panel width when its labels are left out; the main
     * panel's width wins if larger.
     */
    private static final int MIN_WIDTH = 100;
    /**
     * GAP and SMALL_GAP are pixel paddings; the empty borders pass them through scale, but the
     * FlowLayout and BorderLayout gaps use them raw.
     */
    private static final int GAP = 3;
    private static final int SMALL_GAP = 2;
    /**
     * Both the warning button icon and the tab icon are loaded as squares of scale(ICON_SIZE).
     */
    private static final int ICON_SIZE = 14;
    /**
     * Appended to the accession number line only when isViewed holds.
     */
    private static final String VIEWED_TEXT = "VIEWED";
    /**
     * Loaded once at class initialisation from the GuiUtilities icon resources via
     * CloseTabButton's class; being static and package-visible, the same instances serve every
     * header.
     */
    static ImageIcon closeHighlightedIcon = new ImageIcon(CloseableTabHeader.CloseTabButton.class.getResource(
            "/GuiUtilities/Icons/tabCloseButtonHighlighted.png"));
    static ImageIcon closePressedIcon = new ImageIcon(CloseableTabHeader.CloseTabButton.class.getResource(
            "/GuiUtilities/Icons/tabCloseButtonPressed.png"));
    /**
     * Package-visible so ViewedEventListener can match incoming series UIDs against this study.
     */
    final Study2 study;
    private final ViewingFrame context;
    /**
     * Switches borders, background choice, which detail line appears, and whether the prior colour
     * strip is drawn.
     */
    final boolean current;
    private final RelevantPriorManager priorManager;
    /**
     * Handed to every tooltip-capable panel this header builds.
     */
    private final Supplier tooltipSupplier;
    private final ScaleFactor scaleFactor;
    /**
     * Taken from the session preferences in the constructor and used for both the study date and
     * birth dates.
     */
    private DisplayDateFormatter dateFormatter;

    /**
     * Kept so dispose can remove the same instance that the constructor registered.
     */
    private final EventListener eventListener;
    /**
     * When false no side panel is built, bottomPanel stays null and only the date label is
     * refreshed.
     */
    private final boolean showDetails;
    private final JLabel dateLabel;
    private final JLabel nameLabel;
    private final JLabel dobLabel;
    private final JLabel pidLabel;
    private final JLabel sexLabel;
    private final JLabel orgLabel;
    private final AbstractButton minimizeButton;
    /**
     * Null when the series header is missing or the study belongs to the current patient; its
     * presence also decides which labels the side panel shows.
     */
    private final AbstractButton warningButton;
    /**
     * Tab icon resource name; may be null, in which case no tab icon is shown.
     */
    private final String warningIconName;
    /**
     * Created by buildLayout; thumbnailPanel and imagePanel are set as side effects of building
     * the top and main panels.
     */
    private JPanel topPanel = null;
    private JPanel textPanel = null;
    private JPanel bottomPanel = null;

    private JPanel thumbnailPanel = null;
    private JPanel imagePanel = null;

    public StudyHeaderPanel(
        Study2 study,
        ViewingFrame context,
        boolean current,
        boolean showDetails,
        StudySelectionCallback studySelector,
        RelevantPriorManager priorManager,
        MouseListener mouseListener,
        Supplier tooltipSupplier,
        ScaleFactor scaleFactor) {
        
        this.study = study;
        this.context = context;
        this.current = current;
        this.showDetails = showDetails;
        this.priorManager = priorManager;
        this.tooltipSupplier = tooltipSupplier;
        this.scaleFactor = scaleFactor;

        // The session's date preferences format all dates shown here.
        dateFormatter = context.getSession().getPreferences().getPreferenceListener();

        // Labels and buttons must exist before buildLayout, which fills the labels and places the
        // buttons.
        dateLabel = new JLabel();
        nameLabel = new JLabel();
        dobLabel = new JLabel();
        pidLabel = new JLabel();
        sexLabel = new JLabel();
        orgLabel = new JLabel();
        minimizeButton = createMinimizeButton(this.study, studySelector);
        warningButton = createWarningButton();
        warningIconName = ThumbnailUtils.getTabIcon(this.context, new StudyOrderId(this.study));
        
        eventListener = createEventListener();
        this.context.getSession().addEventListener(StringEvent.class, eventListener);
        
        // buildLayout creates topPanel, textPanel and bottomPanel, so the mouse listener can only
        // be attached after it.
        buildLayout();
        textPanel.addMouseListener(mouseListener);
        topPanel.addMouseListener(mouseListener);
        // bottomPanel is null when showDetails is false.
        if (bottomPanel != null) {
            bottomPanel.addMouseListener(mouseListener);
        }
    }

    public JComponent getBottomPanel() {
        return bottomPanel;
    }

    public JComponent getTextPanel() {
        return textPanel;
    }

    public JComponent getTopPanel() {
        return topPanel;
    }

    public JComponent getThumbnailPanel() {
        return thumbnailPanel;
    }

    public JComponent getImagePanel() {
        return imagePanel;
    }

    /**
     * Must be called when the header is discarded; until then the session keeps the listener,
     * which keeps refreshing this header's labels.
     */
    public void dispose() {
        context.getSession().removeEventListener(StringEvent.class, eventListener);
    }

    private EventListener createEventListener() {
        return new ViewedEventListener(this);
    }

    /**
     * Called by buildLayout and by ViewedEventListener; recomputes all label text from this study,
     * the active study and the viewed state.
     */
    public void updateText() {
        refreshLabels();
    }

    /**
     * Reapplies the build-time background rule, brightened or not, to all three panels; a null
     * bottomPanel is skipped inside tintPanel.
     */
    public void setHighlighted(boolean brighten) {
        tintPanel(textPanel, brighten);
        tintPanel(topPanel, brighten);
        tintPanel(bottomPanel, brighten);
    }

    /**
     * Returns null, so no warning is shown, when the first series has no header or its patient id
     * equals the current patient id from the candidate manager.
     */
    private AbstractButton createWarningButton() {
        SeriesHeader seriesHeader = study.getFirstSeries().getSeriesHeader();
        if (seriesHeader == null || isCurrentPatient(seriesHeader.getPatientId(), priorManager)) {
            return null;
        }

        JButton button = new JButton();
        button.setIcon(ViewerIconLoader.loadScaledIcon("user_warning.png", scale(ICON_SIZE), scale(ICON_SIZE)));
        button.setToolTipText(buildTooltip());
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Lists the same four values as a prior's side panel; values may already carry bold tags,
     * which the html wrapper renders.
     */
    private String buildTooltip() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("<html>");
        stringbuffer.append(getPatientDescription());
        stringbuffer.append("<br>");
        stringbuffer.append("DOB: " + getDob());
        stringbuffer.append("<br>");
        stringbuffer.append("PID: " + getPid());
        stringbuffer.append("<br>");
        stringbuffer.append("ORG: " + getOrganization());
        stringbuffer.append("</html>");
        return stringbuffer.toString();
    }

    /**
     * The button's action runs SeriesCallbackListener with the selection callback for this study.
     */
    private AbstractButton createMinimizeButton(Study2 aStudy, StudySelectionCallback studySelector) {
        JButton button = new CloseButton(this);
        button.addActionListener(new SeriesCallbackListener(this, studySelector, aStudy));
        button.setToolTipText("Minimize study");
        return button;
    }

    /**
     * Only built for viewer frames, from buildThumbnailPanel.
     */
    private JComponent createLoadButton(Study2 aStudy) {
        JButton button = new LoadStudyButton(this);
        button.setToolTipText(GuiUtilities.getToolTip("Load Study", aStudy.getDescription()));
        button.addActionListener(new SeriesActionListener(this, aStudy));
        return button;
    }

    /**
     * Delegates to the viewer layout of the owning frame.
     */
    final void openStudy(Study2 aStudy) {
        context.getViewerLayout().openStudy(aStudy);
    }

    /**
     * The date line is built as date, three spaces, joined modalities, " - ", description; with no
     * study date a single space replaces the date.
     */
    private void refreshLabels() {
        String viewedLabelText = isViewed() ? " - " + VIEWED_TEXT : "";
        String dateText = LogicalModality.joinNames(study.getModalities()) + " - " + study.getDescription();
        Date studyDate = study.getStudyDate();
        dateLabel.setText((studyDate == null ? " " : dateFormatter.formatFull(studyDate)) + "   " + dateText);
        // Bold is derived from the current font on every refresh, which leaves it bold; applyFont
        // then sets the size from the scale factor.
        dateLabel.setFont(dateLabel.getFont().deriveFont(Font.BOLD));
        applyFont(dateLabel);

        // Detail labels are only filled when the side panel exists. sexLabel receives the
        // accession number, with " - VIEWED" inside the bold when viewed, e.g. "ACC: <b>A123 -
        // VIEWED</b>".
        if (showDetails) {
            setLabelHtml(nameLabel, getPatientDescription());
            applyFont(nameLabel);
            setLabelHtml(dobLabel, "DOB: " + getDob());
            applyFont(dobLabel);
            setLabelHtml(pidLabel, "PID: " + getPid());
            applyFont(pidLabel);
            setLabelHtml(sexLabel, "ACC: " + wrapBold(study.getAccessionNumber() + viewedLabelText));
            applyFont(sexLabel);
            setLabelHtml(orgLabel, "ORG: " + getOrganization());
            applyFont(orgLabel);
        }
    }

    /**
     * Font size follows the scale factor through ResolutionManager.
     */
    private void applyFont(JComponent component) {
        ResolutionManager.setFontSize(component, scaleFactor);
    }

    /**
     * Returns "" for null or empty text, so missing values produce no empty bold tags.
     */
    private static String wrapBold(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        buf.append("<b>");
        buf.append(text);
        buf.append("</b>");
        return buf.toString();
    }

    /**
     * Builds "name (age sex)"; a missing age or sex is left out and the parentheses are dropped
     * when both are missing. Emptiness is tested on the possibly bolded strings, which wrapBold
     * keeps empty for empty input.
     */
    private String getPatientDescription() {
        String patientNameText = getPatientName();
        String patientAgeText = getPatientAge();
        String patientSexText = getPatientSex();

        StringBuilder buf = new StringBuilder(patientNameText);

        boolean hasAge = !StringUtils.isEmpty(patientAgeText);
        boolean hasSex = !StringUtils.isEmpty(patientSexText);

        if (hasAge || hasSex) {
            buf.append(" (");
            if (hasAge) {
                buf.append(patientAgeText);
            }
            if (hasSex) {
                if (hasAge) {
                    buf.append(" ");
                }
                buf.append(patientSexText);
            }
            buf.append(")");
        }

        return buf.toString();
    }

    /**
     * Returns the patient name, wrapping it in bold if different from active study's.
     */
    private String getPatientName() {
        // Returns plain text only when a different active study exists and has the same formatted
        // name; otherwise, including when this is the active study or none is active, the name is
        // bolded. The age, sex, DOB, PID and organisation getters below use the same rule.
        String name2 = patientNameOf(study);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && name2.equals(patientNameOf(activeStudy))) {
            return name2;
        }

        return wrapBold(name2);
    }

    /**
     * Returns the patient age, wrapping it in bold if different from active study's.
     */
    private String getPatientAge() {
        String age = ageOf(study);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && age.equals(ageOf(activeStudy))) {
            return age;
        }

        return wrapBold(age);
    }

    /**
     * Returns the patient sex, wrapping it in bold if different from active study's.
     */
    private String getPatientSex() {
        String sex = sexOf(study);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && sex.equals(sexOf(activeStudy))) {
            return sex;
        }

        return wrapBold(sex);
    }

    /**
     * Returns the patient name, as written in the first series of the given study.
     */
    private static String patientNameOf(Study2 aStudy) {
        // Reads the first series header; name formatting is left to DicomTagFormatterUtilities.
        return DicomTagFormatterUtilities.formatPatientName(
            aStudy.getFirstSeries().getSeriesHeader().getPatientName());
    }

    /**
     * Returns the patient age, based on the birth date in the first series of the given study and the study date.
     */
    private static String ageOf(Study2 aStudy) {
        // Age is "" when the birth date cannot be parsed or the study has no date; otherwise
        // DateUtilities computes it from both dates.
        Date birthDate = DateUtilities.getDate(
            aStudy.getFirstSeries().getSeriesHeader().getPatientBirthDate());
        if (birthDate == null) {
            return "";
        }

        Date studyDate = aStudy.getStudyDate();
        return studyDate == null ? "" : DateUtilities.getDicomAge(birthDate, studyDate);
    }

    private static String sexOf(Study2 aStudy) {
        // Goes through formatSex, so a non-blank sex comes back with a leading space.
        return formatSex(aStudy.getFirstSeries().getSeriesHeader());
    }

    private String getDob() {
        String dob = formatDob(study, dateFormatter);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && dob.equals(formatDob(activeStudy, dateFormatter))) {
            return dob;
        }

        return wrapBold(dob);
    }

    /**
     * Uses the same display formatter as the study date; "" when no birth date can be parsed.
     */
    private static String formatDob(Study2 aStudy, DisplayDateFormatter dateFormatter) {
        Date date = DateUtilities.getDate(aStudy.getFirstSeries().getSeriesHeader().getPatientBirthDate());
        return date == null ? "" : dateFormatter.formatFull(date);
    }

    private String getPid() {
        String pid = formatPid(study, priorManager);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && pid.equals(formatPid(activeStudy, priorManager))) {
            return pid;
        }

        return wrapBold(pid);
    }

    private static String formatPid(Study2 aStudy, RelevantPriorManager relevantPriorManager) {
        String patientId = aStudy.getFirstSeries().getSeriesHeader().getPatientId();
        // The separating space is added even when the suffix is empty, so both sides of the
        // comparison in getPid have the same form.
        return patientId + " " + confidenceSuffix(patientId, relevantPriorManager);
    }

    private String getOrganization() {
        String organization = organizationOf(study);

        // Embolden if this study's patient differs from active study's.
        Study2 activeStudy = getActiveStudy();
        if (study != activeStudy && activeStudy != null && organization.equals(organizationOf(activeStudy))) {
            return organization;
        }

        return wrapBold(organization);
    }

    private static String organizationOf(Study2 aStudy) {
        // Institution name from the first series header.
        return aStudy.getFirstSeries().getSeriesHeader().getSeriesInstitutionName();
    }

    /**
     * Wrapping in html makes the bold tags from wrapBold render in the label.
     */
    private static void setLabelHtml(JLabel label, String text) {
        label.setText("<html>" + text + "</html>");
    }

    /**
     * Empty for the current patient or an unknown confidence; otherwise rounded to no decimals,
     * e.g. 87.6 becomes " - Conf. level: 88%".
     */
    private static String confidenceSuffix(String pid, RelevantPriorManager relevantPriorManager) {
        if (isCurrentPatient(pid, relevantPriorManager)) {
            return "";
        }

        Double confidence = relevantPriorManager.getCandidatePatientIdManager().getPatientConfidenceLevel(pid);
        if (confidence == null) {
            return "";
        }

        return String.format(" - Conf. level: %.0f%%", confidence);
    }

    /**
     * Compares against the candidate manager's current patient id.
     */
    private static boolean isCurrentPatient(String pid, RelevantPriorManager relevantPriorManager) {
        return pid.equals(relevantPriorManager.getCandidatePatientIdManager().getCurrentPatientId());
    }

    private static String formatSex(SeriesHeader seriesHeader) {
        if (seriesHeader == null) {
            return "";
        }
        // A null header or blank sex gives ""; otherwise a space is prepended, so "F" becomes "
        // F".
        return StringCheck.isStringBlank(seriesHeader.getPatientSex()) ? "" : " " + seriesHeader.getPatientSex();
    }

    /**
     * Viewed only when viewed status is enabled and every series reports all frames loaded; an
     * empty series list counts as viewed when enabled.
     */
    private boolean isViewed() {
        if (!context.getPriorColourSession().isViewedStatusEnabled()) {
            return false;
        }

        boolean result = true;
        for (Series2 series : (List<Series2>) study.getSeriesList()) {
            boolean seriesLoaded = series.allFramesLoaded();

            if (!seriesLoaded) {
                result = false;
                break;
            }
        }
        return result;
    }

    public Study2 getStudy() {
        return study;
    }

    /**
     * Labels are filled before any panel measures its size, and the main panel is built before the
     * side panel because the side panel's width depends on the main panel's preferred width; text
     * colours are set last on the finished labels.
     */
    private void buildLayout() {
        updateText();
        topPanel = buildThumbnailPanel();
        textPanel = buildMainPanel();
        bottomPanel = showDetails ? buildSidePanel(textPanel.getPreferredSize().width) : null;
        setTextColor(getForegroundColor());
    }

    /**
     * Buttons go West, the date label and the drag-handle wrapper sit side by side in the centre,
     * and a colour strip goes South.
     */
    private JPanel buildMainPanel() {
        JPanel textPanel = new StudyHeaderToolTipPanel(this, tooltipSupplier);
        textPanel.setLayout(new BorderLayout(GAP, 0));
        tintPanel(textPanel, false);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, GAP, SMALL_GAP));
        buttonPanel.setOpaque(false);
        
        JPanel labelPanel = new JPanel(new GridBagLayout());
        // A zero minimum size lets the label area shrink below its labels' preferred width.
        labelPanel.setMinimumSize(new Dimension());
        labelPanel.setOpaque(false);

        textPanel.add(buttonPanel, "West");
        textPanel.add(labelPanel, "Center");

        if (minimizeButton != null) {
            buttonPanel.add(minimizeButton);
        }

        if (warningIconName != null && warningButton == null) {
            buttonPanel.add(new JLabel(
                    ViewerIconLoader.loadScaledIcon(warningIconName, scale(ICON_SIZE), scale(ICON_SIZE)), SwingConstants.CENTER));
        }

        GridBagBuilder bldr = new GridBagBuilder();
        dateLabel.setAlignmentY(JComponent.TOP_ALIGNMENT);
        labelPanel.add(dateLabel, bldr.setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0).setInsets(1, 3, 1, 3).getConstraints());
        // imagePanel, the drag-handle wrapper of textPanel, takes the remaining centre width with
        // fill and weight 1.
        imagePanel = wrapPanel(textPanel);
        imagePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        labelPanel.add(imagePanel, bldr.setLocation(1, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.BOTH, 1, 1).setInsets(1, 3, 1, 3).getConstraints());

        JPanel colorPanel = new JPanel();

        // The 4-pixel strip shows the prior colour only for highlighted prior studies; otherwise
        // it is transparent but keeps its height.
        if (hasPriorColor() && !current) {
            colorPanel.setBackground(getPriorColor());
        } else {
            colorPanel.setOpaque(false);
        }
        Dimension panelDimension = new Dimension(0, 4);
        colorPanel.setPreferredSize(panelDimension);
        int gap = minimizeButton != null ? GAP : SMALL_GAP;
        textPanel.add(colorPanel, "South");

        // Current studies get a 1-pixel outline on top, left and right; the bottom edge is left
        // open.
        if (current) {
            textPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, getBorderColor()));
        }
        
        return textPanel;
    }

    /**
     * Highlighted current studies use their prior colour, highlighted priors the theme background,
     * and unhighlighted ones the look-and-feel default read from a fresh JPanel. Null panels are
     * ignored.
     */
    private void tintPanel(JPanel tintPanel, boolean brighten) {
        if (tintPanel == null) {
            return;
        }

        Color backColor;

        if (hasPriorColor()) {
        	if(current) {
        		backColor = getPriorColor();
        	}else {
        		backColor = getBackgroundColor();
        	}
        } else {
            backColor = new JPanel().getBackground();
        }

        if (brighten) {
            tintPanel.setBackground(brighten(backColor));
        } else {
            tintPanel.setBackground(backColor);
        }
    }
    
    /**
     * With labels shown the panel is scale(MAX_WIDTH) wide and as tall as its labels; otherwise it
     * holds no labels and is as wide as the main panel, but at least scale(MIN_WIDTH).
     */
    private JPanel buildSidePanel(int maxTextWidth) {
		JPanel sidePanel = new StudyHeaderToolTipPanel(this, tooltipSupplier);
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));

        // Labels appear for the current study, or for a prior whose patient differs (warning
        // button present); the current study shows the accession line, priors the organisation.
        if (current || !isWarningHidden()) {
            sidePanel.add(nameLabel);
            sidePanel.add(dobLabel);
            sidePanel.add(pidLabel);
            if (current) {
                sidePanel.add(sexLabel);
            } else {
                sidePanel.add(orgLabel);
            }
            double maxTextPanelHeight = sidePanel.getPreferredSize().getHeight();
            sidePanel.setPreferredSize(new Dimension(scale(MAX_WIDTH), (int)maxTextPanelHeight));
        } else {
            sidePanel.setPreferredSize(new Dimension(Math.max(maxTextWidth, scale(MIN_WIDTH)),
                    (int) sidePanel.getPreferredSize().getHeight()));
        }

        // Glue keeps the labels at the top when the panel is stretched.
        sidePanel.add(Box.createVerticalGlue());
        tintPanel(sidePanel, false);

        Border emptyBorder = BorderFactory.createEmptyBorder(0, scale(GAP), 0, scale(GAP));

        // Current studies also get 1-pixel lines at the bottom and right, outside the horizontal
        // padding.
        if( current ) {
        	sidePanel.setBorder(BorderFactory.createCompoundBorder(
        			BorderFactory.createMatteBorder(0, 0, 1, 1, getBorderColor()), emptyBorder));
        }else {
        	sidePanel.setBorder(emptyBorder);
        }
        return sidePanel;
    }

    /**
     * Applied once at build time; refreshLabels changes text and fonts, not colours.
     */
    private void setTextColor(Color foregroundColor) {
        dateLabel.setForeground(foregroundColor);
        nameLabel.setForeground(foregroundColor);
        dobLabel.setForeground(foregroundColor);
        pidLabel.setForeground(foregroundColor);
        sexLabel.setForeground(foregroundColor);
        orgLabel.setForeground(foregroundColor);
    }

    private JPanel wrapPanel(JComponent component) {
        return new DragHandlePanel(this, component);
    }

    /**
     * A vertical column holding the warning button, the drag-handle wrapper of the column itself
     * (kept as thumbnailPanel), and in viewer frames the load button.
     */
    private JPanel buildThumbnailPanel() {
        JPanel panel = new ButtonColumnPanel(this, tooltipSupplier);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Warning button placed here whenever there is one; buildMainPanel shows the tab icon only
        // when there is no warning button.
        if (warningButton != null) {
            panel.add(warningButton);
        }

        thumbnailPanel = wrapPanel(panel);
        panel.add(thumbnailPanel);

        // Only viewer frames register the column with the frame and offer the load button.
        if (context.getFrameType() == FrameExtender.FrameType.VIEWER) {
            context.addComponent(panel, study);
            panel.add(createLoadButton(study));
        }

        // Made opaque so the tinted background is actually painted.
        panel.setOpaque(true);
        tintPanel(panel, false);

        Border emptyBorder = BorderFactory.createEmptyBorder(scale(GAP), scale(SMALL_GAP), scale(GAP), scale(SMALL_GAP));

        // Current studies are boxed on all sides; priors only get a right-hand separator line.
        if (current) {
            panel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, getBorderColor()), emptyBorder));
        } else {
            panel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 0, 1, getBorderColor()), emptyBorder));
        }

        return panel;
    }

    /**
     * May be null; the bolding getters then bold every value.
     */
    private Study2 getActiveStudy() {
        return context.getViewerLayout().getCurrentStudy();
    }

    private boolean isWarningHidden() {
        return this.warningButton == null;
    }

    /**
     * Theme key depends on whether the study is current; white when the theme has no value.
     */
    final Color getForegroundColor() {
        return toOpaque(ThemeUtils.getThemeColor(current ? "Thumbnails.StudyDescription.Current.Foreground"
                : "Thumbnails.StudyDescription.Foreground", Color.WHITE));
    }

    private Color getBackgroundColor() {
        return toOpaque(ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Background", Color.DARK_GRAY));
    }

    private Color getPriorColor() {
        return toOpaque(PriorColourCodingController.forContext(context).getColour(new StudyOrderId(study)));
    }

    private boolean hasPriorColor() {
        return PriorColourCodingController.forContext(context).isHighlighted(new StudyOrderId(study));
    }

    /**
     * Swing replaces properties holding UIResource values on look-and-feel updates, so such
     * colours are copied into a plain Color; new Color(int) also makes them fully opaque. Other
     * colours pass through unchanged.
     */
    private Color toOpaque(Color colour) {
        return colour instanceof ColorUIResource ? new Color(colour.getRGB()) : colour;
    }

    private Color getBorderColor() {
        return current ? Color.DARK_GRAY : Color.BLACK;
    }

    /**
     * Color.brighter() turns pure black only into (3,3,3), so black is brightened to DARK_GRAY
     * darkened twice, (30,30,30), instead.
     */
    private Color brighten(Color backColor) {
        if (backColor.equals(Color.black)) {
            return Color.DARK_GRAY.darker().darker();
        } else {
            return backColor.brighter();
        }
    }

    /**
     * Every scaled size in this header goes through here to the scale factor.
     */
    final int scale(int val) {
        return scaleFactor.scale(val);
    }
}
