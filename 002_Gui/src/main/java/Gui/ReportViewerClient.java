/*
 * Runs the report viewer window as a single JFrame instance: main parses the arguments into
 * GlobalState, creates the frame and, when MultipleInvocationsServer.connect returns false, loads
 * content and shows it. updateContent is the core path: it tears down any previous viewer, loads
 * or reuses the user record from the XML data servlet, checks the report viewing privilege,
 * fetches report data through RisDataClient and builds a ReportViewer with a bottom control panel.
 * GlobalState must hold the parsed arguments before the frame is created, because the constructor
 * and user loading read them. Most failures show a dialog, log, dispose the frame and return
 * false.
 */
package Gui;

import Auditing.RemoteAuditSender;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Util.GuiUtilities;

import Notification.Notifier;

import Preferences.ClientPreferenceProvider;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.PrintableLogoImageProvider;
import DrariNix.Gui.ActionHandler;
import DrariNix.Gui.ReportViewer;
import DrariNix.Preferences.ReportViewerPreferenceProvider;
import DrariNix.RisDataClient.AuthenticationException;
import DrariNix.RisDataClient.IncompatibleSchemaException;
import DrariNix.RisDataClient.RisDataClient;
import DrariNix.RisDataClient.RisDataException;

import UserXml.ErrorCode;
import UserXml.Root;
import UserXml.Status;
import UserXml.StatusCode;
import UserXml.XmlUser;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.LenientSslTrustUtils;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.tools.lib.SystemUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

/**
 * Main GUI application.
 * 
 */
public class ReportViewerClient extends JFrame {
	/**
	 * The one frame instance, created lazily by getInstance; the static main and the error dialogs
	 * also use it directly.
	 */
	private static ReportViewerClient mClient = null;
	private static IconCache mIconCache = new IconCache();

	private ReportViewer mViewer; // The report viewer.
	private JPanel mControlPanel;
	/**
	 * Becomes true only once showViewer has displayed the frame; updateContent alone does not set
	 * it.
	 */
	private boolean mIsInitialized = false;
	/**
	 * Created on the first updateContent and reused afterwards; see createRemoteAuditSender.
	 */
	private RemoteAuditSender mRemoteAuditSender;

	/**
	 * Private so instances come only from getInstance. Reading preferences here means
	 * GlobalState.setArgumentParser must already have run; otherwise getArgumentParser() returns
	 * null and the username lookup throws NullPointerException.
	 */
	private ReportViewerClient() {
		super("Syrobex Report Viewer");
		GlobalState.trace("Starting Inteleard Report Viewer Client");
		loadUserPreferences();
	}

	/**
	 * Not synchronized, so it relies on its first call coming from a single thread, as in main.
	 * The layout, window icon and close listener are set up only on the first call.
	 */
	public static ReportViewerClient getInstance() {
		if (mClient == null) {
			mClient = new ReportViewerClient();
			mClient.getContentPane().setLayout(new BorderLayout());
			mClient.setIconImage(mIconCache.getImageIcon("/Gui/Icons/reports.png").getImage());
			mClient.addExitListener();
		}
		return mClient;
	}

	public ReportViewer getReportViewer() {
		return mViewer;
	}

	/**
	 * Returns true only when a new viewer has been built and placed in the frame, after which the
	 * caller uses showViewer. Every caught failure shows a dialog, logs, disposes the frame and
	 * returns false, while a user lacking VIEW_REPORT ends the process with System.exit(0).
	 */
	public boolean updateContent(String xmlServletUrl, String pacsAccessionNumber, String pacsRequestedProcedureId) {
		try {
			URL xmlServletURL = new URL(xmlServletUrl);

			// Enable secure connections to servers whose certificates cannot be validated.
			LenientSslTrustUtils.setLenientHttpsTrustIfRequired(xmlServletURL, GlobalState.getDebug());

			// The previous user must be read before mViewer is cleared, because getUser takes it
			// from the viewer; loadUser may then reuse it instead of asking the server again.
			XmlUser previousUser = null;
			if (mViewer != null) {
				mViewer.setVisible(false);
				previousUser = getUser();
				// Clearing mControlPanel forces getControlPanel to rebuild it, since its buttons
				// come from the viewer being replaced.
				getContentPane().removeAll();
				mViewer = null;
				mControlPanel = null;
			}

			// A null result covers every loading failure inside loadUser, which has already logged
			// the cause.
			XmlUser currentUser = loadUser(previousUser);
			if (currentUser == null) {
				JOptionPane.showMessageDialog(mClient, "Report Viewer Error : Unable to load user.", "Report Viewer Error",
						JOptionPane.ERROR_MESSAGE);
				GlobalState.error("Unable to load user.");
				dispose();
				return false;
			}
			if (currentUser != null) {
				// To view reports, the user has to have the VIEW_REPORT privilege.
				if (!currentUser.getPrivileges().getPrivilegeList().contains(PrivilegeSet.VIEW_REPORT)) {
					String errorMessage = "User " + currentUser.getUsername() + " does not have report viewing privileges.";
					JOptionPane.showMessageDialog(mClient, "ReportViewerError : " + errorMessage, "Report Viewer Error", JOptionPane.ERROR_MESSAGE); 
					GlobalState.error(errorMessage);
					System.exit(0);
				}
			}

			// Report data is fetched with the servlet URL passed in, not the one in GlobalState;
			// an order count of zero or less ends the update before any viewer is built.
			RisDataClient client = new RisDataClient(xmlServletUrl, GlobalState.getDebug());

			// Before we display anything, we want to verify that there
			// are reports to be displayed in the first place.
			if (client.getReportData().getOrderList().getNumberOfOrders() <= 0) {
				JOptionPane.showMessageDialog(mClient, "There are no reports for this patient", "Report Viewer",
						JOptionPane.INFORMATION_MESSAGE);
				// dispose() takes care of everything; we don't need to
				// exit the session, in case there are things remaining
				// in the session
				GlobalState.trace("There are no reports for this patient");
				dispose();
				return false;
			}
			
			mViewer = new ReportViewer(this, client.getReportData(), currentUser, xmlServletURL, pacsAccessionNumber, pacsRequestedProcedureId,
					GlobalState.getPreferenceProvider(), createActionHandler(), getPrintableLogoImageProvider(),
					new ExportConfiguration(), null, PredicateUtils.TRUE, GlobalState.mDebug, 
					createRemoteAuditSender(xmlServletURL));
			// The control panel has to be added after mViewer is assigned, because getControlPanel
			// asks the viewer for its buttons panel.
			getContentPane().add(BorderLayout.SOUTH, getControlPanel());
			getContentPane().add(BorderLayout.CENTER, mViewer);

			getContentPane().validate();

			return true;
		} catch (MalformedURLException mue) {
			JOptionPane.showMessageDialog(mClient, "Report Viewer Error : Unable to connect to server with URL provided.", "Report Viewer Error",
					JOptionPane.ERROR_MESSAGE);
			GlobalState.error("Unalbe to connect to server", mue);
			dispose();
			return false;
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(mClient, "Report Viewer Error : Unable to connect to server, IO error", "Report Viewer Error",
					JOptionPane.ERROR_MESSAGE);
			GlobalState.error("Unable to connect to server", ioe);
			dispose();
			return false;
		} catch (IncompatibleSchemaException ise) {
			JOptionPane.showMessageDialog(mClient, ise.getMessage(), "Report Viewer Error", JOptionPane.ERROR_MESSAGE);
			GlobalState.error("Incompatible schema", ise);
			dispose();
			return false;
		} catch (AuthenticationException e) {
			JOptionPane.showMessageDialog(mClient, "Failed user authentication. Your session might be expired.\n"
					+ "Please exit the application, renew your session, and try again.", "Report Viewer", JOptionPane.ERROR_MESSAGE);
			GlobalState.error("User authentication failed", e);
			dispose();
			return false;
		} catch (RisDataException e) {
			JOptionPane.showMessageDialog(mClient, "Report Viewer Error : " + "Unable to connect to server.", "Report Viewer Error", JOptionPane.ERROR_MESSAGE);
			GlobalState.error("Report Viewer Error : Unable to connect to server.", e);
			dispose();
			return false;
		}
	}

	void showViewer() {
		// The Report Viewer has some saved settings for the dimensions and position for its window. 
		// Those are expressed as proportions of the size of the user's screen. 
		// We use those to determine the Dimension and Point to pass to restoreViewerWindowSettings().

		ReportViewerPreferenceProvider _prefProvider = GlobalState.getPreferenceProvider();
		Dimension _screenSize = GuiUtilities.getScreenSize();
		double _screenWidth = _screenSize.getWidth();
		double _screenHeight = _screenSize.getHeight();
		
		// Worked example: a saved width proportion of 0.75 on a 1600-pixel-wide screen gives a
		// 1200-pixel-wide viewer, and an x proportion of 0.1 places it at 160; the int casts drop
		// any fraction.
		Dimension _desiredViewerSize = new Dimension((int) (_prefProvider.getMainWindowWidth() * _screenWidth), (int) (_prefProvider.getMainWindowHeight() * _screenHeight));
		Point _viewerLocation = new Point((int) (_prefProvider.getMainWindowX() * _screenWidth), (int) (_prefProvider.getMainWindowY() * _screenHeight));

		// mViewer is non-null here only after updateContent has returned true.
		mViewer.restoreViewerWindowSettings(_desiredViewerSize, _viewerLocation);

		mClient.show();
		// Set after the frame is shown, so isInitialized tells whether the window has been
		// displayed at least once.
		mIsInitialized = true;
	}

	/* (non-Javadoc)
	 * Override this method to ensure that, when the ReportViewer is "show"n after having 
	 * been minimized, it makes its windows (DICOM Image and Keyframe viewers) come above 
	 * all others.
	 */
	public void show() {
		super.show();
		if (mViewer != null) {
			mViewer.resetAlwaysOnTop();
		}
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	/**
	 * Built lazily and cached until updateContent clears it. The logo sits in the first grid
	 * column with zero horizontal weight, and the buttons panel goes in column 1 with weight 1.0,
	 * fill NONE and an EAST anchor, so that column takes all extra width and the buttons keep
	 * their preferred size against the right edge.
	 */
	private JPanel getControlPanel() {
		if (mControlPanel == null) {
			mControlPanel = new JPanel();
			mControlPanel.setBorder(new EmptyBorder(0, 12, 6, 12));

			// Create logo label
			JLabel instGraphics = new JLabel(mIconCache.getImageIcon("/Gui/Icons/syrobex_logo.gif"));

			// Create print, export and close buttons
			JPanel buttons = mViewer.createButtonsPanel();

			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			mControlPanel.setLayout(layout);
			constraints.fill = GridBagConstraints.BOTH; // stretch component's
			// display area
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weightx = 0;
			layout.setConstraints(instGraphics, constraints);
			mControlPanel.add(instGraphics);

			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE; // restore
			constraints.gridx = 1;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.EAST;
			layout.setConstraints(buttons, constraints);
			mControlPanel.add(buttons);
		}

		return mControlPanel;
	}

	/**
	 * With DO_NOTHING_ON_CLOSE the default handling is off, so closing the window only disposes
	 * the frame through this listener and does not call System.exit.
	 */
	private void addExitListener() {
		// Dispose of the window when it is being closed
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				ReportViewerClient.this.dispose();
			}
		});
	}

	/**
	 * The handler reads mViewer each time it is asked, so it reaches whichever viewer is installed
	 * at that moment, and its close action disposes this frame like the window close button.
	 */
	private ActionHandler createActionHandler() {
		return new ActionHandler() {
			protected ReportViewer getReportViewer() {
				return ReportViewerClient.this.mViewer;
			}

			protected void close() {
				ReportViewerClient.this.dispose();
			}
		};
	}

	/**
	 * Only the URL from the first call is used; later calls return the same sender even if the
	 * servlet URL differs.
	 */
	private RemoteAuditSender createRemoteAuditSender(URL url) {
		if (mRemoteAuditSender == null) {
			mRemoteAuditSender = RemoteAuditSender.createRemoteAuditSender(url, Notifier.createNullNotifier());	
		}
		return mRemoteAuditSender;
	}
	
	/**
	 * If the servlet URL in the parsed arguments is malformed, the exception is logged through
	 * DebugManager and the provider is created with a null URL.
	 */
	private PrintableLogoImageProvider getPrintableLogoImageProvider() {
		URL xmlDataServletURL = null;
		try {
			xmlDataServletURL = new URL(GlobalState.getArgumentParser().getXmlDataServletUrl());
		} catch (MalformedURLException mue) {
			String message = "Could not create URL from GlobalState.getArgumentParser().getXmlDataServletUrl(): " + 
			GlobalState.getArgumentParser().getXmlDataServletUrl();
			DebugManager.getDefault().printException(message, mue);
		}
		return new PrintableLogoImageProvider(xmlDataServletURL);
	}
	
	
	/**
	 * Preferences are keyed by the username from the parsed arguments and are set once, when the
	 * frame is constructed.
	 */
	private void loadUserPreferences() {
		GlobalState.setPreferenceProvider(new ClientPreferenceProvider(GlobalState.getArgumentParser().getUsername()));
	}

	private XmlUser getUser() {
		if (mViewer == null) {
			return null;
		}
		return mViewer.getUser();
	}
	
	/**
	 * Load the user from an Url connection.
	 */
	public XmlUser loadUser(XmlUser previousUser) {
		// Reuses previousUser only when its username equals the one in the parsed arguments and
		// GlobalState reports the servlet host and port unchanged. Otherwise the user is requested
		// from the URL built by GlobalState.getLoadUserUrlBase and unmarshalled with JAXB. Null
		// comes back when the root or status is missing, when the status is ERROR, or when any
		// exception is thrown, which is logged with its stack trace.
		try {
			// See whether we've already got that user data, from the same server.
			if (previousUser != null && previousUser.getUsername().equals(GlobalState.getArgumentParser().getUsername())
					&& !GlobalState.getServerChanged()) {
				GlobalState.trace("User [" + previousUser.getUsername() + "] already loaded from same "
						+ "server in a previous invocation.");
				// Yup, same user, same server.
				return previousUser;
			}

			// We'll have to load the user.

			URL url = GlobalState.getLoadUserUrlBase();
			GlobalState.trace("Loading user through URL [" + url + "]");
			URLConnection urlconn = url.openConnection();
			GlobalState.trace("Connected successfully.");
			InputStream is = urlconn.getInputStream();
			// The JAXB context is built from the UserXml package through this class's class
			// loader, so the bound classes are looked up where the client itself was loaded.
			JAXBContext jaxbCtx = JAXBContext.newInstance("UserXml", this.getClass().getClassLoader());
			Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
			GlobalState.trace("Parsing input");
			Root root = (Root) unmarshaller.unmarshal(is);
			if (root == null) {
				// Hum, that's weird - the unmarshaller couldn't parse the
				// data???
				GlobalState.error("Unmarshaller returned null when parsing input");
				return null;
			}
			Status status = root.getStatus();
			if (status == null) {
				GlobalState.error("Unable to obtain Status from XML data");
				return null;
			}
			if (status.getStatusCode() == StatusCode.ERROR) {
				ErrorCode errorCode = status.getErrorCode();
				String details = status.getDetails().getValue();
				GlobalState.error("XmlDataServlet returned ERROR Status. Error details: " + errorCode.toString() + " [" + details + "]");
				return null;
			}
			GlobalState.trace("XmlDataServlet returned OK Status. Returning user.");

			return root.getUser();
		} catch (Exception e) {
			GlobalState.error("Caught Exception in UserLoader.loadUser. Returning null", e);
		}
		return null;
	}

	/**
	 * Main entry point for the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Order matters: logging and system setup come first, then the argument check, then
		// parsing into GlobalState, and only then creation of the frame, whose constructor reads
		// the parsed username. Both the missing-argument and parse-error paths exit with status 0.
		GlobalState.trace("Starting ReportViewerClient...");
		GlobalState.trace("Version information:\nPACS-4-9-1-P153\nPACS-4-9-1-P153\nPACS-4-9-1-P153\nPACS-4-9-1-P153\nPACS-4-9-1-P153");

		SystemUtilities.logSystemInformation(GlobalState.getDebug());
		
		GlobalState.trace("Disabling DirectDraw");
		SystemUtilities.disableDirectDraw();
		
		// Only the presence of a first element is checked here; its content is validated by
		// ArgumentParser.
		if ((args.length <= 0) || (args[0] == null)) {
			JOptionPane.showMessageDialog(mClient, "Report Viewer Error : Please provide a valid report viewer URL argument.", "Report Viewer Error",
					JOptionPane.ERROR_MESSAGE);
			GlobalState.error("Need to provide a valid report viewer URL argument.");
			System.exit(0);
		}

		try {
			// setArgumentParser also records whether the servlet host or port differs from the
			// previous parser's; on the first call there is none, so the server counts as changed
			// and loadUser fetches the user.
			GlobalState.setArgumentParser(new ArgumentParser(args));
			GlobalState.trace("Xml Server URL = " + GlobalState.getArgumentParser().getXmlDataServletUrl());
			GlobalState.trace("Accession Number = " + GlobalState.getArgumentParser().getAccessionNumber());
			GlobalState.trace("Requested Procedure ID = " + GlobalState.getArgumentParser().getRequestedProcedureId());
			GlobalState.trace("Username = " + GlobalState.getArgumentParser().getUsername());
			GlobalState.trace("Patient ID = " + GlobalState.getArgumentParser().getPatientId());
			GlobalState.trace("Mac Address = " + GlobalState.getArgumentParser().getMacAddress());
			GlobalState.trace("Client = " + GlobalState.getArgumentParser().getClientId());
			GlobalState.trace("Hide? = " + GlobalState.getHideGui());
			GlobalState.trace("Kill? = " + GlobalState.isReadyToExit());
		} catch (ArgumentParseException e) {
			GlobalState.error("Commandline argument error: ", e);
			System.exit(0);
		}

		getInstance();

		MultipleInvocationsServer server = new MultipleInvocationsServer(mClient);
		if (!server.connect(args)) {
			// We failed to connect to an existing, previously created server,
			// therefore this would have been the first invocation of the
			// ReportViewer.
			if (mClient.updateContent(GlobalState.getArgumentParser().getXmlDataServletUrl(),
					GlobalState.getArgumentParser().getAccessionNumber(),
					GlobalState.getArgumentParser().getRequestedProcedureId())) {
				// Everything went well, and we can show our Report Viewer.
				GlobalState.trace("ReportViewerClient.main(): About to show GUI");
				// showViewer is reached only after a successful updateContent, which guarantees a
				// viewer to size and position.
				mClient.showViewer();
			}
		}
	}
}
