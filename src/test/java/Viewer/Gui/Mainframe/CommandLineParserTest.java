/*
 * Calls CommandLineParser.parseArguments with argument arrays and checks which
 * DefaultInitialisationParameters getter each option fills; several fill getters whose names
 * differ from the option. It also checks which leading arguments end parsing, which option wins a
 * conflict, and which inputs raise StartupException.
 */
package Viewer.Gui.Mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest
{
	/**
	 * Each call uses a new parser, so no state carries from one case to the next.
	 */
	private static DefaultInitialisationParameters parse(String... args) throws StartupException
	{
		return new CommandLineParser().parseArguments(args);
	}

	@Test
	public void optionsReachTheParametersUnderTheNamesTheirReadersUse() throws StartupException
	{
		DefaultInitialisationParameters parameters = parse("-proxy:gateway:8080", "-nodirect", "-patientId:P1",
				"-accessionNum:A7", "host:5022:1.2.3", "NoSeries", "-authenticationKey:42", "-closeAll", "-close",
				"-allowedSeries:1.2.4:1.2.5");
		// "-proxy:gateway:8080" is split at its colons: the host goes to getDatabase and the port,
		// as an int, to getTimeout; "-nodirect" sets isRemember.
		assertEquals("gateway", parameters.getDatabase());
		assertEquals(8080, parameters.getTimeout());
		assertTrue(parameters.isRemember());
		// -patientId fills getHostname and -accessionNum fills getLanguage.
		assertEquals("P1", parameters.getHostname());
		assertEquals("A7", parameters.getLanguage());
		// "host:5022:1.2.3" has three parts, and its last part becomes the study ID; the
		// colon-separated items of -allowedSeries fill getPatientIds.
		assertEquals(Arrays.asList("1.2.3"), parameters.getStudyIds());
		assertEquals(Arrays.asList("1.2.4", "1.2.5"), parameters.getPatientIds());
		assertEquals(42, parameters.getAuthenticationKey());
		assertTrue(parameters.isCloseAll());
		// Both close options are given, and only closeAll stays set.
		assertFalse("-closeAll wins over -close", parameters.isClose());
		assertTrue(parameters.isDisplayDataRequest());
	}

	@Test
	public void credentialsReachTheSlotsTheSessionStrategyReads() throws StartupException
	{
		// SessionStrategy and ConnectionParams read the user name from getLocale, the SID from
		// getPassword and the password from getSessionId.
		DefaultInitialisationParameters parameters = parse("-user:bob", "-sid:S1", "-password:pw");
		assertEquals("bob", parameters.getLocale());
		assertEquals("S1", parameters.getPassword());
		assertEquals("pw", parameters.getSessionId());
	}

	@Test
	public void viewOnlyIsReadApartFromDebugLogging() throws StartupException
	{
		// Each flag sets only its own getter and leaves the other false.
		DefaultInitialisationParameters viewOnly = parse("-viewOnly");
		assertTrue("LoadSessionHandler reads view-only from isDebug", viewOnly.isDebug());
		assertFalse(viewOnly.isDebugEnabled());
		DefaultInitialisationParameters debug = parse("-debug");
		assertTrue(debug.isDebugEnabled());
		assertFalse(debug.isDebug());
	}

	@Test
	public void aLeadingModeArgumentEndsParsing() throws StartupException
	{
		// "-help" comes first and ends parsing, so the unknown option after it raises nothing,
		// unlike in anUnknownOptionIsRejected.
		assertTrue(parse("-help", "-notAnOption").isHelpRequested());
		assertTrue(parse("-version").isVersionRequested());
		DefaultInitialisationParameters query = parse("-queryActiveUsers:doc");
		assertTrue(query.isQueryActiveUsers());
		// The text after the colon of -queryActiveUsers becomes the filter.
		assertEquals("doc", query.getQueryActiveUsersFilter());
		assertTrue(parse("currentFrame", "-user:bob").isFrameKeyword());
	}

	@Test
	public void conflictingWindowOptionsKeepThePrimaryWindow() throws StartupException
	{
		// With both window options, multi-monitor is set, demo stays false and there is no display
		// request.
		DefaultInitialisationParameters parameters = parse("-useSecondaryWindow", "-usePrimaryWindow");
		assertTrue(parameters.isMultiMonitor());
		assertFalse(parameters.isDemo());
		assertFalse(parameters.isDisplayDataRequest());
	}

	@Test(expected = StartupException.class)
	public void aProxyPortMustBeANumber() throws StartupException
	{
		// The port part "http" is not a number, so parsing fails.
		parse("-proxy:gateway:http");
	}

	@Test(expected = StartupException.class)
	public void anUnknownOptionIsRejected() throws StartupException
	{
		parse("-user:bob", "-notAnOption");
	}

	@Test(expected = StartupException.class)
	public void aSeriesReferenceHasOneOrThreeParts() throws StartupException
	{
		// Two parts is neither one nor three, so the reference is rejected.
		parse("host:1.2.3");
	}
}
