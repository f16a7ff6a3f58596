package com.syrobex.build;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Read build date information from BuildDate.properties.
 */
public class BuildDate {
	/**
	 * Looked up relative to this class's package, so the file must sit beside BuildDate on the
	 * classpath.
	 */
	private static final String PROPERTIES_FILE = "BuildDate.properties";
	
	static final String BUILD_DATE_STRING_KEY = "buildDateString";
	static final String BUILD_TIME_KEY = "buildTimeInSeconds";
	private static final String DEFAULT_BUILD_DATE_STRING = "Unknown build date";
	private static final long DEFAULT_BUILD_TIME = 0;
	
	private static String mBuildDateString;
	private static long mBuildTimeInMillis;
	
	static {
		// A missing file gives the defaults, but a file that is present and lacks a key or holds a
		// bad number throws from this initializer and leaves the class unusable.
		Properties properties = readBuildDate();
		if (properties != null) {
			mBuildDateString = extractBuildDateString(properties);
			mBuildTimeInMillis = extractBuildTimeInMillis(properties);
		} else {
			mBuildDateString = DEFAULT_BUILD_DATE_STRING;
			// Zero gives getBuildDate the epoch rather than a null date.
			mBuildTimeInMillis = DEFAULT_BUILD_TIME;
		}
	}
	
	public static String getBuildDateString() {
		return mBuildDateString;
	}
	
	public static Date getBuildDate() {
		// A new Date on each call, so callers cannot change the stored time.
		return new Date(mBuildTimeInMillis);
	}
		
	/**
	 * @return the properties read from the properties file, or <code>null</code>
	 * if the file could not be found.
	 */
	private static Properties readBuildDate() {
		InputStream datePropertiesStream = BuildDate.class.getResourceAsStream(PROPERTIES_FILE);
		if (datePropertiesStream == null) {
			return null;
		}
		// The stream is closed even when loading throws, and a failure to close is ignored.
		try {
			return readBuildDate(datePropertiesStream);
		} finally {
			try {
				datePropertiesStream.close();
			} catch (IOException e) {
				// good enough - the string is read or it's not
			}
		}	
	}
	
	/**
	 * Read from the properties file.
	 * 
	 * @param datePropertiesStream the stream to load the properties from.
	 * @return the Properties object built from the stream.
	 * @throws IllegalStateException if the stream could not be read.
	 */
	static Properties readBuildDate(InputStream datePropertiesStream) {
		try {
			Properties properties = new Properties();
			properties.load(datePropertiesStream);
			return properties;
		} catch (IOException e) {
			throw new IllegalStateException("Error loading " +
					PROPERTIES_FILE + " file.", e);
		}
	}
	
	/**
	 * @param props must contain the BUILD_DATE_STRING_KEY or else an
	 * IllegalStateException is thrown.
	 * @return the buildDate String.  
	 */
	static String extractBuildDateString(Properties props) {
		return extractStringProperty(props, BUILD_DATE_STRING_KEY);
	}
	
	/**
	 * @param props must contain the BUILD_TIME_KEY or else an 
	 * IllegalStateException is thrown.
	 * @return the build time in milliseconds.  
	 */	
	static long extractBuildTimeInMillis(Properties props) {
		long buildTimeInSeconds = extractLongProperty(props, BUILD_TIME_KEY);
		// The file stores seconds while Date wants milliseconds, for example 1000 seconds becomes
		// 1000000 ms.
		return buildTimeInSeconds * 1000;
	}
	
	private static String extractStringProperty(
			Properties props, String key) {
		String property = props.getProperty(key);
		// An empty value is treated the same as a missing key.
		if (property == null || property.isEmpty()) {
			throw new IllegalStateException(key + " property not set" +
					" in " + PROPERTIES_FILE);
		}
		return property;
	}
	
	private static long extractLongProperty(
			Properties props, String key) {
		String property = extractStringProperty(props, key);
		try {
			return Long.parseLong(property);	
		}
		catch (NumberFormatException e) {
			throw new IllegalStateException(key + " property \"" +
					property + "\" not valid" +	" in " + PROPERTIES_FILE,
					e);
		}
	}	
}
