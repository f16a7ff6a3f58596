/*
 * Turns command-line style arguments, given as an array or read as lines from a stream, into named
 * string values that the rest of the client reads through getters. Each argument must start with
 * "-" and match a known prefix: value options keep the text after the colon, while the flag
 * options set shared GlobalState flags directly. After all arguments are applied, an accession
 * number containing '^' is split into accession number and requested procedure ID when no
 * procedure ID was given.
 */
package Gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses commandline arguments, storing relevant information.
 */
public class ArgumentParser {
	/**
	 * Marks a combined key passed in place of the accession number; checkForPacsKey splits on it.
	 */
	private static final char PACS_KEY_SEPARATOR = '^';

	/**
	 * Flag options are matched with startsWith, so any argument that begins with the flag text,
	 * such as "-hideAll", also triggers it.
	 */
	private static final String HELP = "-help";
	private static final String KILL = "-kill";
	private static final String HIDE = "-hide";
	/**
	 * Value options end in a colon and are matched by prefix, so the value is everything after the
	 * colon, e.g. "-username:abc" yields "abc".
	 */
	private static final String XML_SERVLET_URL = "-xmlServletUrl:";
	private static final String ACCESSION_NUMBER = "-accessionNumber:";
	private static final String REQUESTED_PROCEDURE_ID = "-requestedProcedureId:";
	private static final String USER_NAME = "-username:";
	private static final String PATIENT_ID = "-patientId:";
	private static final String MAC_ADDRESS = "-macAddress:";
	private static final String CLIENT_ID = "-clientId:";

	private String mXmlDataServletUrl;
	private String mAccessionNumber;
	private String mRequestedProcedureId;
	private String mUsername;
	private String mPatientId;
	private String mMacAddress;
	private String mClientId;
	/**
	 * Holds the arguments exactly as received or read; nothing reads it after construction.
	 */
	private String mArgs[];

	/**
	 * Parse the given array of Strings.
	 * 
	 * @param args
	 *            The commandline arguments.
	 */
	public ArgumentParser(String[] args) throws ArgumentParseException {
		mArgs = args;
		parse(mArgs);
	}

	/**
	 * Reads one argument per line and parses them the same way as the array constructor. An
	 * IOException is rethrown as ArgumentParseException carrying the original message and stack
	 * trace, so callers handle a single exception type.
	 */
	public ArgumentParser(InputStream in) throws ArgumentParseException {
		try {
			mArgs = readStream(in);
			parse(mArgs);
		} catch (IOException ioe) {
			ArgumentParseException ae = new ArgumentParseException(ioe.toString());
			ae.setStackTrace(ioe.getStackTrace());
			throw ae;
		}
	}

	/**
	 * Runs only when no requested procedure ID was supplied. It splits at the first '^', and only
	 * when '^' is not the first character: "A123^RP7" becomes accession "A123" and procedure
	 * "RP7", "A^B^C" becomes "A" and "B^C", and "^X" is left unchanged.
	 */
	private void checkForPacsKey() {
		if (mRequestedProcedureId == null && mAccessionNumber != null) {
			if (mAccessionNumber.indexOf(PACS_KEY_SEPARATOR) > 0) {
				// We were not provided with a requested procedure ID, but our
				// accession number parameter actually contains a PACS key.
				GlobalState.trace("ArgumentParser: no requested procedure ID provided, but accession number ["
						+ mAccessionNumber
						+ "] is a PACS key since it contains a '"
						+ PACS_KEY_SEPARATOR
						+ "'. "
						+ "Will parse it to extract the accession number and the requested procedure ID.");
				String pacsKey = mAccessionNumber;
				int sepIndex = pacsKey.indexOf(PACS_KEY_SEPARATOR);
				mAccessionNumber = pacsKey.substring(0, sepIndex);
				mRequestedProcedureId = pacsKey.substring(sepIndex + 1);
			}
		}
	}

	/**
	 * Collects lines until end of stream or the first empty line, whichever comes first, so a
	 * blank line ends the argument list even if more data follows. The reader uses the platform
	 * default charset and is not closed here.
	 */
	private String[] readStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		List<String> argList = new ArrayList<String>();
		while ((line = reader.readLine()) != null && line.length() > 0) {
			argList.add(line);
		}
		return argList.toArray(new String[0]);
	}

	/**
	 * Applies arguments in order, so a repeated value option overwrites the earlier one. A value
	 * option with nothing after its colon fails its length check, drops to the final else and is
	 * rejected as unknown. Flags take effect in GlobalState at once, even if a later argument
	 * throws, and -help prints usage while parsing continues.
	 */
	private void parse(String[] args) throws ArgumentParseException {
		String arg = null;
		for (int i = 0; i < args.length; i++) {
			arg = args[i];
			if (!arg.startsWith("-")) {
				throw new ArgumentParseException("Unknown commandline argument: " + arg);
			} else {
				// Let's determine what argument we've got...
				if (arg.startsWith(XML_SERVLET_URL) && arg.substring(XML_SERVLET_URL.length()).length() > 0) {
					mXmlDataServletUrl = arg.substring(XML_SERVLET_URL.length());
				} else if (arg.startsWith(ACCESSION_NUMBER) && arg.substring(ACCESSION_NUMBER.length()).length() > 0) {
					mAccessionNumber = arg.substring(ACCESSION_NUMBER.length());
				} else if (arg.startsWith(REQUESTED_PROCEDURE_ID)
						&& arg.substring(REQUESTED_PROCEDURE_ID.length()).length() > 0) {
					mRequestedProcedureId = arg.substring(REQUESTED_PROCEDURE_ID.length());
				} else if (arg.startsWith(USER_NAME) && arg.substring(USER_NAME.length()).length() > 0) {
					mUsername = arg.substring(USER_NAME.length());
				} else if (arg.startsWith(PATIENT_ID) && arg.substring(PATIENT_ID.length()).length() > 0) {
					mPatientId = arg.substring(PATIENT_ID.length());
				} else if (arg.startsWith(MAC_ADDRESS) && arg.substring(MAC_ADDRESS.length()).length() > 0) {
					mMacAddress = arg.substring(MAC_ADDRESS.length());
				} else if (arg.startsWith(CLIENT_ID) && arg.substring(CLIENT_ID.length()).length() > 0) {
					mClientId = arg.substring(CLIENT_ID.length());
				} else if (arg.startsWith(KILL)) {
					GlobalState.setReadyToExit(true);
				} else if (arg.startsWith(HIDE)) {
					GlobalState.setHideGui(true);
				} else if (arg.startsWith(HELP)) {
					printUsage();
				} else {
					throw new ArgumentParseException("Unknown commandline argument: " + arg);
				}
			}
		}
		// The split runs after the loop so it sees the final accession number and procedure ID,
		// whatever order the options came in.
		checkForPacsKey();
	}

	public String getXmlDataServletUrl() {
		return mXmlDataServletUrl;
	}

	public String getAccessionNumber() {
		return mAccessionNumber;
	}

	public String getRequestedProcedureId() {
		return mRequestedProcedureId;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getPatientId() {
		return mPatientId;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public String getClientId() {
		return mClientId;
	}

	/**
	 * Prints every recognised option with a placeholder for its value to standard output; it does
	 * not stop the program.
	 */
	public static void printUsage() {
		System.out.println("Syrobex Report Viewer Command-line Usage:");
		System.out.println("     " + HELP);
		System.out.println("     " + KILL);
		System.out.println("     " + HIDE);
		System.out.println("     " + XML_SERVLET_URL + "<url>");
		System.out.println("     " + ACCESSION_NUMBER + "<number>");
		System.out.println("     " + REQUESTED_PROCEDURE_ID + "<number>");
		System.out.println("     " + USER_NAME + "<name>");
		System.out.println("     " + PATIENT_ID + "<id>");
		System.out.println("     " + MAC_ADDRESS + "<mac>");
		System.out.println("     " + CLIENT_ID + "<id>");
	}
}
