/*
 * Launches the Vitrea thin client in a browser for the current dataset's study, sending the user,
 * domain, study mode and accession number as one XML request in the id query parameter. Launchers
 * are cached per accession number in launcherCache, so repeated launches for a study reuse one
 * browser. The close listener registered on the frame removes and closes the current study's entry
 * on workflow visibility events. validateParameters throws IllegalArgumentException naming each
 * blank value among user, domain and accession number. The core and advanced subclasses reuse the
 * missing-value check and the cache, with their own launcher and parameters.
 */
package com.syrobex.viewer.integration.vitrea3d;

import GuiUtilities.Event.EventListener;

import ObdaTra.UriBuilder;

import MelvaVo.WebLaunchFeature;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;

import java.util.List;
import java.util.Map;

public class Vitrea3DThinClientHandler extends WebLaunchFeature {
    private static final String ACTION_ID = "LAUNCH-EXTERNAL-VIEWER-Vitrea3D";
    private static final String DISPLAY_NAME = "Vitrea3D";
    private static final String ICON_PATH = "vitalImages.png";
    private static final String URL_PATH = "/VCAccess.aspx";
    private static final String ID_PARAM = "id";
    static final String OPEN_SERIES_METHOD = "OpenSeriesByAccessionNumber";
    static final String USER_KEY = "User";
    static final String DOMAIN_KEY = "Domain";
    /**
     * These names appear in the missing-value message, not in the URL.
     */
    static final String ACCESSION_NUMBER_KEY = "Accession Number";
    // Launchers keyed by study accession number
    final Map launcherCache = Maps.newHashMap();
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * the listener already exists when the constructor registers it.
     */
    private final EventListener closeListener = createCloseListener();

    public Vitrea3DThinClientHandler(Vitrea3DPreferences preferences, ViewingFrame frame) {
        super(preferences, frame);

        frame.addEventListener(WorkflowVisibilityEvent.class, closeListener);
    }

    @Override
    protected String getActionId() {
        return ACTION_ID;
    }

    @Override
    protected String getIconName() {
        return ICON_PATH;
    }

    @Override
    protected String getPath() {
        return URL_PATH;
    }

    @Override
    protected String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    protected void addParameters(ImageDataset imageDataset, UriBuilder builder) {
        // Validation inside buildRequestXml runs before the parameter is added, so a blank value
        // leaves the builder unchanged.
        builder.addParameter(ID_PARAM, buildRequestXml(imageDataset, (Vitrea3DPreferences) getFeature()));
    }

    @Override
    protected WebLauncher createLauncher(ImageDataset imageDataset) {
        SeriesHeader seriesHeader = imageDataset.getSeriesHeader();
        // A dataset without a series header gets the null launcher, and nothing is cached for it.
        if (seriesHeader == null) {
            return WebLauncher.NULL_WEB_LAUNCHER;
        }

        String accessionNumber = seriesHeader.getStudyAccessionNumber();

        WebLauncher launcher = (WebLauncher) launcherCache.get(accessionNumber);
        try {
            if (launcher == null) {
                launcher = createLauncher();

                // An unavailable launcher is cached as the null launcher, so later launches for
                // this study skip creation until the close listener removes the entry.
                if (!launcher.isAvailable()) {
                    launcher = WebLauncher.NULL_WEB_LAUNCHER;
                }

                launcherCache.put(accessionNumber, launcher);
            }
        } catch (Throwable throwable) {
            Log.exception("Could not create a web launcher", throwable);
        }

        return launcher;
    }

    protected WebLauncher createLauncher() {
        return new WebLauncherInternetExplorer();
    }

    private EventListener createCloseListener() {
        return new Vitrea3DCloseListener(this);
    }

    /**
     * For example, user u1, domain d1, accession A&1 and mode 3D give <URLRequest
     * Method='OpenSeriesByAccessionNumber' AccessionNumber='A&amp;1' StudyMode='2' User='u1'
     * Domain='d1'/>.
     */
    static final String buildRequestXml(ImageDataset imageDataset, Vitrea3DPreferences preferences)
            throws IllegalArgumentException {
        StringBuilder xml = new StringBuilder();

        String user = preferences.getUser();
        String domain = preferences.getDomain();
        String accessionNumber = imageDataset.getSeriesHeader().getStudyAccessionNumber();
        // The mode is looked up before validation; an unset or unknown mode becomes 0, the 2D id.
        int mode = Vitrea3DThinClientHandler.StudyMode.getStudyModeIdForName(preferences.getStudyMode());

        // Validation runs before escaping, so escapeAttribute only sees values that passed the
        // blank checks.
        validateParameters(user, domain, accessionNumber);

        xml.append("<URLRequest").append(" Method=").append("'" + OPEN_SERIES_METHOD + "'")
                .append(" AccessionNumber=").append("'" + escapeAttribute(accessionNumber) + "'").append(" StudyMode=")
                .append("'" + mode + "'").append(" User='" + escapeAttribute(user) + "'")
                .append(" Domain='" + escapeAttribute(domain) + "'")
                .append("/>");

        return xml.toString();
    }

    // Escapes a value for use inside a single-quoted XML attribute
    private static String escapeAttribute(String value) {
        // Ampersands are replaced first; doing it later would turn the & of &lt; and the other new
        // entities into &amp;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    static void validateParameters(String user, String domain, String accessionNumber)
            throws IllegalArgumentException {
        List<String> missingValues = Lists.newArrayList();

        if (StringCheck.isStringBlank(user)) {
            missingValues.add(USER_KEY);
        }
        if (StringCheck.isStringBlank(domain)) {
            missingValues.add(DOMAIN_KEY);
        }
        if (StringCheck.isStringBlank(accessionNumber)) {
            missingValues.add(ACCESSION_NUMBER_KEY);
        }

        checkMissingParameters(missingValues);
    }

    static void checkMissingParameters(List<String> missingValues) throws IllegalArgumentException {
        if (!missingValues.isEmpty()) {
            String missingValuesString = StringJoin.collectionJoin(missingValues, ",");

            // For example, a blank domain alone gives a message ending in Domain; several missing
            // names are joined by commas with no space.
            throw new IllegalArgumentException("The follwing parameter values are missing: " + missingValuesString);
        }
    }

    /**
     * Labels are what the preferences store and show; ids are the numbers sent as StudyMode in the
     * request.
     */
    public static enum StudyMode {
        MODE_2D("2D", 0), MODE_3D("3D", 2);

        private static final StudyMode DEFAULT_MODE = MODE_2D;

        private final String label;
        private final int id;

        private StudyMode(String label, int id) {
            this.label = label;
            this.id = id;
        }

        /**
         * Matches the stored label exactly: "3D" gives 2, "2D" gives 0, and null or any other text
         * falls back to 0.
         */
        static int getStudyModeIdForName(String modeName) {
            for (StudyMode mode : values()) {
                if (StringCheck.stringsEqual(mode.label, modeName)) {
                    return mode.id;
                }
            }

            return DEFAULT_MODE.id;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
