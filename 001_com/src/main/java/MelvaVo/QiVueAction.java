/*
 * Web launch handler that opens the vendor integration page for a dataset. Subclasses add their
 * own URI parameters, but only after addParameters confirms the study has a non-blank accession
 * number; otherwise it throws IllegalArgumentException. The user name is captured from the frame's
 * session at construction. Each dataset gets a freshly created launcher with a default browser
 * listener attached.
 */
package MelvaVo;

import ObdaTra.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.ie32.DefaultBrowserListener;
import com.syrobex.lib.webbrowser.ie32.WebLauncherIE32;

public abstract class QiVueAction extends WebLaunchFeature {
    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-qiVue";
    private static final String iconName = "peervue-48.png";
    public static final String qiVueName = "qiVue";
    private static final String vendorPath = "/peervue/vendorintegration.aspx";
    protected static final String accessionKey = "accession";
    protected static final String moduleKey = "module";
    protected static final String usernameKey = "username";
    protected static final String qiVueValue = "qiVue";
    /**
     * Read once in the constructor, so the value stays as it was when the action was built.
     */
    protected final String userName;

    public QiVueAction(PeerVueSettings feature, Viewer.Gui.Mainframe.ViewingFrame frame) {
        super(feature, frame);
        this.userName = frame.getSession().getUsername();
    }

    protected abstract void addVendorParameters(Viewer.Imaging.Dataset.ImageDataset dataset, UriBuilder builder);

    protected String getActionId() {
        return "LAUNCH-EXTERNAL-VIEWER-qiVue";
    }

    protected String getIconName() {
        return "peervue-48.png";
    }

    /**
     * Being final, this cannot be overridden to skip the accession check. The check runs before
     * any vendor parameters, so a dataset without an accession number adds nothing to the builder.
     */
    protected final void addParameters(Viewer.Imaging.Dataset.ImageDataset dataset, UriBuilder builder) {
        requireAccessionNumber(dataset.getSeries().getStudy().getAccessionNumber());
        this.addVendorParameters(dataset, builder);
    }

    protected String getPath() {
        return "/peervue/vendorintegration.aspx";
    }

    protected String getDisplayName() {
        return "qiVue";
    }

    protected WebLauncher createLauncher(Viewer.Imaging.Dataset.ImageDataset dataset) {
        WebLauncherIE32 launcher = new WebLauncherIE32(false);
        launcher.setBrowserListener(new DefaultBrowserListener(launcher));
        return launcher;
    }

    private static void requireAccessionNumber(String accessionNumber) {
        if (StringCheck.isStringBlank(accessionNumber)) {
            throw new IllegalArgumentException("The study does not have an accession number");
        }
    }
}
