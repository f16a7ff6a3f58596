/*
 * Turns the viewer's startup argument array into one DefaultInitialisationParameters object, which
 * parseArguments fills and returns. Exact empty strings are dropped first. The first argument then
 * picks a mode: help, version and the active-user query return at once, and a frame keyword reads
 * only the user and base URL values. Any other first argument starts the full loop, where
 * applyArgument dispatches each dash argument and every other argument is read as a series UID.
 * The parse and validate helpers all write to the shared parameters field, while the parser keeps
 * its own count of ignored options and a bit set of direct draw options between calls. A malformed
 * or unknown argument stops parsing with a StartupException.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ViewerInfo;

import StringUtilities.StringSplit;
import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser for Viewer command line arguments.
 */
public class CommandLineParser
{
	/**
	 * Bit values collected in directDrawFlags: enable is 1 and disable is 2, so seeing both gives
	 * 3, which equals BOTH_DIRECT_DRAW_FLAGS.
	 */
	private static final int ENABLE_DIRECT_DRAW_FLAG = 1;
	private static final int DISABLE_DIRECT_DRAW_FLAG = 2;
	private static final int BOTH_DIRECT_DRAW_FLAGS = ENABLE_DIRECT_DRAW_FLAG | DISABLE_DIRECT_DRAW_FLAG;

	private static final String VERSION_OPTION    = "-version";          /** flag to print version information */
	private static final String HELP_OPTION        = "-help";            /** flag to print usage information */
	private static final String PASSWORD_OPTION    = "-password:";       /** flag to denote login password */
	private static final String DIRECT_OPTION      = "-direct";          /** flag to set direct (non-proxy) connection behavior */
	private static final String NO_DIRECT_OPTION   = "-nodirect";        /** flag to set proxy connection behaviour */
	private static final String SPLIT_MONITOR_OPTION   = "-splitMonitor:";        /** flag to denote monitor number */
	private static final String PROXY_OPTION       = "-proxy:";          /** flag to set specific proxy for connection */
	private static final String DEBUG_OPTION       = "-debug";           /** flag to enable [debug] log level */
	private static final String LOGIN_OPTION       = "-login";           /** flag to show login window on startup */
	private static final String VIEW_ONLY_OPTION   = "-viewOnly";        /** view only flag */
	private static final String CD_VIEWER_OPTION   = "-cdviewer";        /** cd viewer mode */
	private static final String DICOM_DIR_OPTION   = "-dicomdir:";       /** dicom dir */
	private static final String THREAD_DUMP_OPTION = "-threadDump";      /** thread dump flag */
	private static final String ENABLE_DIRECT_DRAW_OPTION    = "-enableDirectDraw";
	private static final String DISABLE_DIRECT_DRAW_OPTION   = "-disableDirectDraw";
	private static final String NO_WORKLIST_OPTION = "-noWorklist";

	public static final String AUTHENTICATION_KEY_OPTION = "-authenticationKey:";

	private static final String USER_OPTION      = "-user:";             /** flag to denote username        */
	private static final String SID_OPTION       = "-sid:";              /** flag to denote session id      */
	private static final String BASE_URL_OPTION  = "-baseURL:";          /** flag to denote base URL for PACS web server */
	private static final String PATIENT_ID_OPTION  = "-patientId:";      /** flag to denote patient Id to be loaded   */
	private static final String ACCESSION_NUM_OPTION  = "-accessionNum:";/** flag to denote order(acc num) to be loaded  */
	private static final String SHOW_OPTION      = "-show";              /** flag to show all viewers from a session */
	private static final String HIDE_OPTION      = "-hide";              /** flag to hide all viewers from a session */
	private static final String SHUTDOWN_OPTION  = "-shutdown";          /** shutdown the viewer if it is running*/
	private static final String USE_PRIMARY_WINDOW_OPTION = "-usePrimaryWindow"; /** always use the primary window */
	private static final String NEW_PRIMARY_WINDOW_OPTION = "-newPrimaryWindow"; /** always create a new primary window */
	private static final String USE_SECONDARY_WINDOW_OPTION = "-useSecondaryWindow"; /** always use secondary window */
	private static final String PREFETCH_ORDER_OPTION = "-prefetchOrder";
	private static final String QUERY_ACTIVE_USERS_OPTION = "-queryActiveUsers:";

	private static final String STANDALONE_OPTION = "-standalone";
	private static final String STUDY_UID_OPTION = "-studyUid:";

	/** Keyword used for primary viewing frame option */
	private static final String PRIMARY_FRAME_KEYWORD  = "primaryFrame";

	/**
	 * Like PRIMARY_FRAME_KEYWORD, this is matched only as the whole first argument, with no
	 * leading dash.
	 */
	private static final String CURRENT_FRAME_KEYWORD  = "currentFrame";

	private static final String ALLOWED_SERIES_OPTION = "-allowedSeries:";
	private static final String CLOSE_ALL_OPTION     = "-closeAll";       /** close all frames from a session */
	private static final String CLOSE_OPTION     = "-close";             /** close a frame from a session    */
	private static final String CLOSE_OPTION_PREFIX     = "-closeOption:"; /** options for close option */
	private static final String ENABLE_IV_FRENCH_OPTION = "-enableIVFrench";

	private static final String UPGRADE_URL_OPTION = "-upgradeURL:";
	private static final String SITE_CODES_OPTION = "-siteCodes:";
	
	private static final String KEEP_SESSION_OPTION = "-keepSession";
	private static final String SSL_OPTION = "-ssl";
	private static final String SEARCH_FIELD1_OPTION = "-searchField1:";
	private static final String SEARCH_FIELD2_OPTION = "-searchField2:";

	/**
	 * A non-dash argument whose series UID part is exactly this text, such as host:1:NoSeries, is
	 * logged and not added as a study id.
	 */
	private static final String NO_SERIES_MARKER = "NoSeries";

	/**
     * Container for the initialization parameters.
     */
    private final DefaultInitialisationParameters initialisationParameters = new DefaultInitialisationParameters();
    
    /**
     * Parameters ignored during processing.
     */
    private int ignoredArgumentCount = 0;
    /**
     * Direct draw options seen so far, as a bit set.
     */
    private int directDrawFlags = 0;

	/**
	 * Returns the parser's own parameters object, and the fields are never reset, so a second call
	 * on the same instance adds to the first call's results, count and flags. The arguments array
	 * must not be null; an empty array returns the object with only its argument list set.
	 */
	public DefaultInitialisationParameters parseArguments(String[] arguments) throws StartupException {
		String[] args;	
		//drop empty arguments before proceeding
		{
			// Only exact empty strings are removed; an argument made of spaces stays and is later
			// read as a series UID.
			ArrayList<String> nonEmpty = new ArrayList<String>(arguments.length);
			for (String argument : arguments) {
				if (!"".equals(argument)) {
					nonEmpty.add(argument);
				}
			}
			args = nonEmpty.toArray(new String[nonEmpty.size()]);
		}		
		
		// Values of -password: arguments are replaced only in the logged copy; setArguments below
		// receives the unmasked array.
		Viewer.Util.Log.trace("ArgumentParser: parsing command line args array: "
						+ ToString.array(maskPasswords(args)));
		
		initialisationParameters.setArguments(args);
		
		// Help, version, the active-user query and frame keywords are recognised only as the first
		// argument. Later in the list, the dash forms fall through applyArgument as unknown, and
		// the keywords are read as series UIDs.
		if (args.length > 0)
		{
			String initialArgument = args[0];
			if (initialArgument.equals(HELP_OPTION)) {
				initialisationParameters.setHelpRequested(true);
				return initialisationParameters;
			} else if (initialArgument.equals(VERSION_OPTION)) {
				initialisationParameters.setVersionRequested(true);
				return initialisationParameters;
			} else if (initialArgument.startsWith(QUERY_ACTIVE_USERS_OPTION)) {
				initialisationParameters.setQueryActiveUsers(true);
				
				// For -queryActiveUsers:abc the filter is abc, while a bare -queryActiveUsers:
				// leaves it unset; no further arguments are read in this mode.
				String filter = initialArgument.substring(QUERY_ACTIVE_USERS_OPTION.length());
				
				//accept no filter
				if (filter.length() > 0) {
					initialisationParameters.setQueryActiveUsersFilter(filter);
				}
				
				return initialisationParameters;
			} 
			else if (initialArgument.equals(PRIMARY_FRAME_KEYWORD) ||
					 initialArgument.equals(CURRENT_FRAME_KEYWORD))
			{
				initialisationParameters.setFrameKeyword(true);
				
				LoginDetails curDetails = new LoginDetails();
				curDetails.setFlag(initialArgument);

				//parse remaining 
				for (int i = 1; i < args.length; ++i) 
				{
					String arg = args[i];
					
					if (hasArgumentValue(USER_OPTION, arg)) {
						// In this mode -user: feeds setUsername and -baseURL: feeds setHostname as
						// raw text, with no URL parsing.
						curDetails.setUsername(getArgumentValue(USER_OPTION, arg));
					}
					
					if (hasArgumentValue(BASE_URL_OPTION, arg)) {
						curDetails.setHostname(getArgumentValue(BASE_URL_OPTION, arg));
					}
				}
				
				initialisationParameters.setLoginDetails(curDetails);
				Viewer.Util.Log.trace("ArgumentParser(): Created CurrentOrderQueryObj: " + curDetails);
				
				return initialisationParameters;
			}
			else
			{
				// Arguments are handled left to right, and order matters because the window, close
				// and direct draw checks run as soon as each such option arrives.
				for (int i = 0; i < args.length; i++)
				{
					String arg = args[i];
					
					if (arg.startsWith("-"))
					{
						applyArgument(arg, initialisationParameters);
					}
					else
					{
						// For example, host1:0001:xxx1.xxx1 yields xxx1.xxx1, and a plain abc
						// yields abc.
						String seriesUid = extractSeriesUid(args[i]);
						if (seriesUid.equals(NO_SERIES_MARKER)) {
							Viewer.Util.Log.trace("Dropping dummy series UID " + seriesUid);
						} else {
							initialisationParameters.addStudyId(seriesUid);
						}
					}
				}
				// applyDefaults runs only on this path, after all series UIDs and options are in.
				// The early-return modes skip it.
				initialisationParameters.applyDefaults();
				
				// The ignored count is stored only on this path, so the early-return modes never
				// set it.
				initialisationParameters.setIgnoredArgumentCount(ignoredArgumentCount);
				return initialisationParameters;
			}
		}
		return initialisationParameters;
	}

	/**
	 * Splits on colons and accepts exactly one or three parts: abc gives abc, h:1:abc gives abc,
	 * and h:abc throws. String.split drops trailing empty parts, so h:1: has two parts and throws,
	 * while ::abc has three and gives abc.
	 */
	private static String extractSeriesUid(String arg) throws StartupException {
		String[] split = arg.split(":");
		if (split.length == 1) {
			//assume just the series uid
			return split[0];
		} else if (split.length == 3) {
			return split[2];
		} else {
			throw new StartupException("Expected <seriesUid> or <hostname>:<portnumber>:<seriesUid>, got " + arg);
		}
	}

    /**
     * Tests the options in a fixed order and applies only the first match. equalsArgument options
     * need the exact text, hasPrefix options accept anything after the prefix, and
     * hasArgumentValue options also need a non-empty value, so -user: with nothing after it
     * matches no branch and ends in the unknown argument exception. The helpers write to the
     * initialisationParameters field, so the parameters passed in must be that same object, as
     * parseArguments ensures.
     */
    private void applyArgument(String arg, DefaultInitialisationParameters parameters) throws StartupException {

    	if (hasArgumentValue(USER_OPTION, arg))
		{
			// Going by the calls, -user: feeds setLocale, -sid: feeds setUsername and -password:
			// feeds setSessionId.
			parameters.setLocale(getArgumentValue(USER_OPTION, arg));
		}
		else if (hasArgumentValue(SID_OPTION, arg))
		{
			parameters.setUsername(getArgumentValue(SID_OPTION, arg));
		}
		else if (hasArgumentValue(PASSWORD_OPTION, arg))
		{
			parameters.setSessionId(getArgumentValue(PASSWORD_OPTION, arg));
		}
		else if (hasPrefix(DIRECT_OPTION, arg))
		{
			// Matched by prefix, so any argument beginning with -direct selects
			// setRemember(false); -nodirect does not begin with -direct and reaches its own
			// branch.
			parameters.setRemember(false);
		}
		else if (hasPrefix(NO_DIRECT_OPTION, arg))
		{
			parameters.setRemember(true);
		}
        else if (hasPrefix(SPLIT_MONITOR_OPTION, arg))
        {
           parseSplitMonitor(arg);
        }
		else if (hasPrefix(PROXY_OPTION, arg))
		{
			parseProxy(arg);
		}
		else if (hasPrefix(BASE_URL_OPTION, arg))
		{
			parseBaseUrl(arg, BASE_URL_OPTION);
		}
		else if (hasPrefix(UPGRADE_URL_OPTION, arg))
		{
			parseUpgradeUrl(arg, UPGRADE_URL_OPTION);
		}
		else if (hasPrefix(SITE_CODES_OPTION, arg))
		{
			parseSiteCodes(arg);
		}
		else if (equalsArgument(DEBUG_OPTION, arg))
		{
			parameters.setDebugEnabled(true);
		}
		else if (hasPrefix(PATIENT_ID_OPTION, arg)) 
		{
			// Matched by prefix, so -patientId: and -accessionNum: with no text after them store
			// an empty string; their values go to setHostname and setLanguage.
			parameters.setHostname( getArgumentValue(PATIENT_ID_OPTION, arg) );
		}
		else if (hasPrefix(ACCESSION_NUM_OPTION, arg))
		{
			parameters.setLanguage( getArgumentValue(ACCESSION_NUM_OPTION, arg) );
		}
		else if (equalsArgument(SHOW_OPTION, arg))
		{
			parameters.setSingleSignOn(true);
		}
		else if (equalsArgument(HIDE_OPTION, arg))
		{
			parameters.setReadOnly(true);
		}
		else if (equalsArgument(CLOSE_ALL_OPTION, arg))
		{
			// -closeAll and -close may come in either order; validateCloseOptions clears close
			// whenever both are set, so closeAll wins.
			parameters.setCloseAll(true);
	        validateCloseOptions();

		}
		else if (equalsArgument(CLOSE_OPTION, arg))
		{
			parameters.setClose(true);
	        validateCloseOptions();
		}
		else if (hasArgumentValue(CLOSE_OPTION_PREFIX, arg))
		{
			parameters.setCloseOption(getArgumentValue(CLOSE_OPTION_PREFIX, arg));
		}
		else if (equalsArgument(SHUTDOWN_OPTION, arg))
		{
			parameters.setShutdown(true);
		}
		else if (equalsArgument(LOGIN_OPTION, arg))
		{
			// -login calls setPreview, -viewOnly calls setDebug and -cdviewer calls setKeepAlive,
			// while only -debug calls setDebugEnabled.
			parameters.setPreview(true);
		}
		else if (equalsArgument(VIEW_ONLY_OPTION, arg))
		{
			parameters.setDebug(true);
		}
		else if (equalsArgument(CD_VIEWER_OPTION, arg))
		{
			parameters.setKeepAlive(true);
		}
		else if (hasArgumentValue(DICOM_DIR_OPTION, arg))
		{
			// The -dicomdir: value is wrapped in a File and passed to setConfigFile, with no check
			// here that the path exists.
			parameters.setConfigFile(new File(getArgumentValue(DICOM_DIR_OPTION, arg)));
		}
		else if (equalsArgument(PREFETCH_ORDER_OPTION, arg))
		{
			parameters.setUnlockRequired(true);
		}
		else if (hasPrefix(STUDY_UID_OPTION, arg))
		{
			parameters.setStudyUid(getArgumentValue(STUDY_UID_OPTION, arg));
		}
		else if (equalsArgument(STANDALONE_OPTION, arg))
		{
			parameters.setStandalone(true);
		}
		else if (equalsArgument(NO_WORKLIST_OPTION, arg))
		{
			parameters.setWorklistEnabled(false);
		}
		else if (equalsArgument(THREAD_DUMP_OPTION, arg))
		{
			parameters.setThreadDump(true);
		}
        else if (hasPrefix(AUTHENTICATION_KEY_OPTION, arg))
        {
        	parseAuthenticationKey(parameters, arg);
        }
		else if (equalsArgument(ENABLE_DIRECT_DRAW_OPTION, arg))
		{
			// Either order of the two options ends disabled: enable then disable goes from flags 1
			// to flags 3 and sets false. Disable then enable reaches flags 3 inside the enable
			// branch, so validation resets the true just set back to false.
			directDrawFlags = directDrawFlags | ENABLE_DIRECT_DRAW_FLAG;
			parameters.setDirectDrawEnabled(true);
			validateDirectDrawOptions();
		}
		else if (equalsArgument(DISABLE_DIRECT_DRAW_OPTION, arg))
		{
			directDrawFlags = directDrawFlags | DISABLE_DIRECT_DRAW_FLAG;
			parameters.setDirectDrawEnabled(false);
	        validateDirectDrawOptions();
		}
		else if (equalsArgument(USE_PRIMARY_WINDOW_OPTION, arg))
		{
			// -usePrimaryWindow sets multiMonitor, -useSecondaryWindow sets demo and
			// -newPrimaryWindow sets fullScreen; each is checked against the others as soon as it
			// arrives.
			parameters.setMultiMonitor(true);
	        validateWindowOptions();
		}
		else if (equalsArgument(USE_SECONDARY_WINDOW_OPTION, arg))
		{
			parameters.setDemo(true);
	        validateWindowOptions();
		}
		else if (equalsArgument(NEW_PRIMARY_WINDOW_OPTION, arg))
		{
			parameters.setFullScreen(true);
	        validateWindowOptions();
		}
		else if (equalsArgument(KEEP_SESSION_OPTION, arg) ||
				 hasPrefix(SSL_OPTION, arg) || 
				 hasPrefix(SEARCH_FIELD1_OPTION, arg) || 
				 hasPrefix(SEARCH_FIELD2_OPTION, arg))
		{
			// Ignored by the viewer
			ignoredArgumentCount++;
		}
		else if (hasArgumentValue(ALLOWED_SERIES_OPTION, arg))
		{
			// The value is split on colons, so a:b:c yields three UIDs, which are passed to
			// addPatientIds.
			List<String> uids = StringSplit.split(getArgumentValue(ALLOWED_SERIES_OPTION, arg), ":");
			parameters.addPatientIds(uids);
		}
		else if(equalsArgumentIgnoreCase(ENABLE_IV_FRENCH_OPTION, arg))
		{
			// Only this option is matched regardless of case, and it sets a JVM system property
			// whose key is the option text itself.
			System.setProperty("-enableIVFrench", "true");
		}
		else
		{
			// Any dash argument that no branch matched stops the whole parse, including a known
			// option whose required value is empty.
			throw new StartupException("Unknown commandline argument: " + arg);
		}
    }

	private static boolean hasPrefix(String prefix, String arg) {
		return arg.startsWith(prefix);
	}
	
	private static boolean equalsArgument(String constant, String arg) {
		return arg.equals(constant);
	}
	
	private static boolean equalsArgumentIgnoreCase(String constant, String arg){
		return arg.equalsIgnoreCase(constant);
	}

	/**
	 * Returns the text after the prefix, which may be empty; callers test the prefix first, since
	 * a missing prefix raises IllegalArgumentException.
	 */
	private static String getArgumentValue(String prefix, String arg) {
		if (!hasPrefix(prefix, arg)) {
			throw new IllegalArgumentException();
		}
		return arg.substring(prefix.length());
	}
	/**
	 * True only when the prefix is present and followed by at least one character: -sid:x is true,
	 * while -sid: and -si are false.
	 */
	private static boolean hasArgumentValue(String prefix, String arg) {
		if (!hasPrefix(prefix, arg)) {
			return false;
		}
		return getArgumentValue(prefix, arg).length() > 0;
	}

	/**
	 * The error message carries the whole argument; an empty value, as in -authenticationKey:,
	 * also fails Integer.parseInt and throws.
	 */
	private void parseAuthenticationKey(DefaultInitialisationParameters parameters, String arg) throws StartupException {
		try
		{
			String word = getArgumentValue(AUTHENTICATION_KEY_OPTION, arg);
			// The key must fit in an int. A value that does not parse or is out of range becomes a
			// StartupException.
			int key = Integer.parseInt(word);
			parameters.setAuthenticationKey(key);
		}
		catch (NumberFormatException e)
		{
			throw new StartupException("Could not parse Authentication Key [" + arg + "]: " + e.getMessage());
		}
	}

	/**
	 * Reads a one-based monitor number and stores it zero-based through setPort, so
	 * -splitMonitor:2 stores 1. An empty number or non-integer text throws StartupException.
	 */
	private void parseSplitMonitor(String arg)
			throws StartupException {
		int prefixLength = SPLIT_MONITOR_OPTION.length();
		int length = arg.length();
		if (length <= prefixLength)
		{
			throw new StartupException("Could not parse argument \"" + arg + "\", expected monitor number.");
		}
		try
		{
			initialisationParameters.setPort(Integer.parseInt(arg.substring(prefixLength, length))-1); // zero offset
		}
		catch (NumberFormatException e)
		{
			throw new StartupException("Non-integer argument in \"" + arg + "\", expected monitor number.");
		}
	}

	/**
	 * Splits -proxy:host:port at the first colon after the prefix: -proxy:proxyhost:5022 sends
	 * proxyhost to setDatabase and 5022 to setTimeout. An empty host, a missing colon, an empty
	 * port or a non-integer port throws; with -proxy:a:b:c the port text is b:c and fails to
	 * parse.
	 */
	private void parseProxy(String arg) throws StartupException {
		int prefixLength = PROXY_OPTION.length();
		int position = arg.indexOf(':', prefixLength);
		if (position <= prefixLength)
		{
			throw new StartupException("Could not parse proxy name \"" + arg + "\", expected host:port");
		}
		initialisationParameters.setDatabase(arg.substring(prefixLength, position));

		int start = position + 1;
		int length = arg.length();
		if (length <= start)
		{
			throw new StartupException("Could not parse proxy name \"" + arg + "\", expected host:port");
		}
		try
		{
			initialisationParameters.setTimeout(Integer.parseInt(arg.substring(start, length)));
		}
		catch (NumberFormatException e)
		{
			throw new StartupException("Non-integer proxy port number in \"" + arg + "\", expected host:port");
		}
	}

	/**
	 * The text after the prefix must form a java.net.URL. On MalformedURLException, the new
	 * StartupException copies that exception's stack trace, so the trace points at the URL parse.
	 */
	private void parseUpgradeUrl(String arg, String prefix) throws StartupException {
		try {
			URL url = new URL(arg.substring(prefix.length()));
			initialisationParameters.setUpgradeUrl(url);
		} catch (MalformedURLException e) {
			StartupException exception = new StartupException("Error parsing " + prefix + "  URL: " + e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/**
	 * Same handling as parseUpgradeUrl, with the result stored through setServerUrl.
	 */
	private void parseBaseUrl(String arg, String prefix) throws StartupException {
		try
		{
			URL url = new URL(arg.substring(prefix.length()));
			initialisationParameters.setServerUrl(url);
		}
		catch (MalformedURLException e)
		{
			StartupException exception = new StartupException("Error parsing " + prefix + "  URL: " + e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	/**
	 * Splits the value on colons, and only a non-empty result is passed to setLaunchArgs;
	 * otherwise nothing is changed.
	 */
	private void parseSiteCodes(String arg) {
		List<String> siteCodes = StringSplit.split(arg.substring(SITE_CODES_OPTION.length()), ":", false);
		if (!siteCodes.isEmpty())
		{
			initialisationParameters.setLaunchArgs(siteCodes);
		}
	}

    /**
     * Runs after each window option and clears at most one flag, so no more than one of the three
     * stays set. Whatever the order, newPrimaryWindow beats the other two and usePrimaryWindow
     * beats useSecondaryWindow, so all three given in any order leave only fullScreen set.
     */
    private void validateWindowOptions()
    {
        if (initialisationParameters.isMultiMonitor() && initialisationParameters.isDemo())
        {
            Viewer.Util.Log.warning("Invalid invocation parameters: cannot specify to use both primary window and secondary window.  Will use primary window.");
            initialisationParameters.setDemo(false);
        }
        else if (initialisationParameters.isFullScreen() && initialisationParameters.isDemo())
        {
            Viewer.Util.Log.warning("Invalid invocation parameters: cannot specify to use a new primary window but use a secondary window. Disabling secondary window option.");
            initialisationParameters.setDemo(false);
        }
        else if (initialisationParameters.isFullScreen() && initialisationParameters.isMultiMonitor())
        {
            Viewer.Util.Log.warning("Invalid invocation parameters: cannot specify to use a new primary window and use primary window. Using newPrimaryWindow option only.");
            initialisationParameters.setMultiMonitor(false);
        }
    }

    private void validateCloseOptions()
    {
        if (initialisationParameters.isClose() && initialisationParameters.isCloseAll())
        {
            Viewer.Util.Log.warning("Invalid invocation parameters: cannot handle both -close and -closeAll. Will use -closeAll.");
            initialisationParameters.setClose(false);
        }
    }

    private void validateDirectDrawOptions()
    {
        // The mask tests that both bits are present; once this is true it stays true, because
        // flags are only ever added with OR.
        if ((directDrawFlags & BOTH_DIRECT_DRAW_FLAGS) == BOTH_DIRECT_DRAW_FLAGS)
        {
            Viewer.Util.Log.warning("Invalid invocation parameters: cannot specify to use both -enableDirectDraw and -disableDirectDraw arguments. Will use default behavior");
            initialisationParameters.setDirectDrawEnabled(false);
        }
    }

	/**
	 * Works on a copy, so the array passed to setArguments is unchanged; each -password: value
	 * becomes eight asterisks, whatever its length.
	 */
	private static String[] maskPasswords(String[] argv) {
		String[] tmp = new String[argv.length];
		for (int j=0; j<argv.length; j++) {
			String word = argv[j];
			if (word.startsWith(PASSWORD_OPTION)) {
				word = PASSWORD_OPTION + "********";
			}
			tmp[j] = word;
		}
		return tmp;
	}

	/**
	 * Writes usage text to standard output; the text is written by hand and does not read the
	 * option constants above.
	 */
	public static void printUsage()
	{
		System.out.println("------------------------------------------");
		System.out.println("Example Imaging Corp");
		System.out.println(ViewerInfo.getAppName() + " Version: " + ViewerInfo.getDisplayVersion());
		System.out.println("http://www.vendor.example");
		System.out.println("------------------------------------------");
		System.out.println();
		System.out.println();
		System.out.println("Usage: MelvaVo -user:<username> <host name>:<port number>:<Series UID>...");
		System.out.println();
		System.out.println("where -user:<username> is the user preferences profile to be loaded on startup.");
		System.out.println("      <host name> is the host of the WaveletServer.");
		System.out.println("      <port number> is the port number of the WaveletServer.");
		System.out.println("      <Series UID> is the DICOM series unique id.");
		System.out.println();
		System.out.println("Usage: MelvaVo [OPTION]...");
		System.out.println();
		System.out.println("where options include:");
		System.out.println("      -sid:sessionID                 InteleBrowser session ID.");
		System.out.println("      -keepSession                   keep existing session parameters, proxy settings, etc.");
		System.out.println("      -ssl                           use SSL to encrypt wavelet connections.");
		System.out.println("      -proxy:host:port               use host:port as proxy server for firewall connections.");
		System.out.println("      -direct                        try direct connection first (default).");
		System.out.println("      -nodirect                      always use proxy server.");
		System.out.println("      -version                       output version information and exit.");
		System.out.println("      -help,                         print this usage/help infomation.");
		System.out.println("      -baseURL:<URL>                 base URL for PACS web server.");
		System.out.println("      -upgradeURL:<URL>              location of upgrade file (deprecated).");
		System.out.println("      -searchField1:<key>            default search field 1 key for search tool.");
		System.out.println("      -searchField2:<key>            default search field 2 key for search tool.");	
		System.out.println("      -patientId:<id>                search for studies by patient ID <id>");
		System.out.println("      -accessionNum:<accnum>         load studies from order <accnum>");
		System.out.println("      -closeAll                      close all main viewing frames from the session associated to: baseURL, sid, user");
		System.out.println("      -close                         close a main viewing frame from the session associated to: baseURL, sid, user, patientId, accessionNum");
		System.out.println("      -closeOption:<closeOption>     option to be applied on the close request:");
		System.out.println("                                        prompt  : If applicable, the user will be prompted to save or discard unsaved data(Default option if not specified or invalid).");
		System.out.println("                                        save    : All unsaved data will be automatically saved.");
		System.out.println("                                        discard : All unsaved data will be automatically discarded.");
		System.out.println("");
		System.out.println("      -shutdown                      shutdown the running MelvaVo (if any)");
		System.out.println("      -login                         show the login window");
		System.out.println("      -cdviewer                      enable cd viewer mode");
		System.out.println("      -dicomdir:indexfile            specify index file for DICOMDIR");
		System.out.println("      -usePrimaryWindow              always use primary window");
		System.out.println("      -newPrimaryWindow              open a new window/PRT tab");
		System.out.println("      -prefetchOrder                 prefetch the specified order (accessionNum, patientId)");
		System.out.println("      -standalone                    force the initialized session to be a standalone session");
		System.out.println("      -studyUid:<id>                 load series associated with study instance uid <id> (must be used with -standalone flag)");
		System.out.println("      -allowedSeries:<Series UID>... do not show any information about series other than the given ones");
		System.out.println("      -noWorklist                    disable the worklist feature if available");
		System.out.println();
		System.out.println();
	}

	/**
	 * Prints the application name and display version taken from ViewerInfo.
	 */
	public static void printVersion()
	{
		System.out.println("Example Imaging Corp");
		System.out.println(ViewerInfo.getAppName());
		System.out.println("Version " + ViewerInfo.getDisplayVersion());
	}

	/**
	 * Runs the parser by hand. Version or help ends the JVM with status 0, and a StartupException
	 * prints its stack trace. Otherwise the parameters are passed to printParameters with a Debug
	 * instance at DEBUG level.
	 */
	public static void main(String[] args){

		{
			String[] arguments = args;
			if (arguments == null || arguments.length == 0) {
				"-user:demo host1:0001:xxx1.xxx1 -direct -proxy:proxyhost:5022 host2:0002:xxx2.xxx2 -ssl host3:0003:xxx3.xxx3 host4:0004:xxx4.xxx4"
						.split(" ");
			}
		}
		DefaultInitialisationParameters params;
		try {
			params = new CommandLineParser().parseArguments(args);
			if (params.isVersionRequested()) {
				CommandLineParser.printVersion();
				System.exit(0);
			} else if (params.isHelpRequested()) {
				CommandLineParser.printUsage();
				System.exit(0);
			}
			params.printParameters(new Debug("ArgumentParser", "stdout", "DEBUG"), "DEBUG");
		} catch (StartupException e) {
			e.printStackTrace();
		}
	}
}
