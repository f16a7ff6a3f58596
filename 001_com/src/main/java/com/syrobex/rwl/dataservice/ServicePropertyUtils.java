/*
 * Reads the worklist server's property map through a ServicePropertyProvider, logs it, and
 * normalises a fixed set of known keys before returning the map. extractServiceProperties drives
 * the sequence: readServiceProperties fetches the map and falls back to an empty one when the call
 * fails, the result is copied into a writable HashMap and printed, and then
 * validateServiceProperties replaces each known key's value with a type-checked value or a
 * default. The extract helpers share one pattern: look up the key, check the runtime type of the
 * value and its elements, then log through DebugUtilities and return a default or null when a
 * check fails. Keys outside the known set pass through unchanged.
 */
package com.syrobex.rwl.dataservice;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServicePropertyUtils
{
	/**
	 * Keys used to read the server's property map; validateServiceProperties writes every one of
	 * them back, so after extraction each is present in the returned map, possibly with a null
	 * value.
	 */
	static final String PROPERTY_IN_PROGRESS_STATUSES                            = "In Progress Statuses";
	static final String PROPERTY_IN_PROGRESS_QUERY_SUPPORT                       = "In Progress Query Support";
	static final String PROPERTY_DICTATED_QUERY_SUPPORT                          = "Dictated Query Support";
	static final String PROPERTY_DICTATED_QUERY_MAX_TIME_RANGE                  = "Dictated Query Maximum Time Range";
	static final String PROPERTY_WORKLIST_PATIENT_CLASS_DESCRIPTION_MAPPING     = "Worklist Patient Class Description Mapping";
	static final String PROPERTY_WORKLIST_PATIENT_LOCATION_DEPARTMENT_MAPPING   = "Worklist Patient Location Department Mapping";
	static final String PROPERTY_COMPUTED_PATIENT_AGE_QUERY_SUPPORT             = "Computed Patient Age Query Support Property";
	static final String PROPERTY_COMPUTED_ORDER_STATUS_QUERY_SUPPORT             = "ComputedOrderStatus Query Support";
	static final String PROPERTY_PATIENT_INSURANCE_TYPE_PROPERTY_SUPPORT         = "Patient Insurance Type Property Support";

	/**
	 * Stored under the dictated query maximum time range key whenever the server value is absent
	 * or not a Long.
	 */
	private static final long DEFAULT_DICTATED_QUERY_MAX_VALUE = 48;

	/**
	 * Returns the normalised properties wrapped by CollectionUtilities.finalMap; a
	 * ServiceException from the provider is not rethrown but yields a map of defaults.
	 */
	public static Map extractServiceProperties(final ServicePropertyProvider servicePropertyProvider)
	{
		// The copy gives validateServiceProperties a HashMap it can write into, separate from the
		// map read from the provider.
		Map serviceProperties = Maps.newHashMap(readServiceProperties(servicePropertyProvider));

		// Printing runs before validation, so the trace shows the values as the server sent them,
		// including ones about to be replaced by defaults.
		printServiceProperties(serviceProperties);
		validateServiceProperties(serviceProperties);
		return CollectionUtilities.finalMap(serviceProperties);
	}

	/**
	 * Returns the provider's map, or a new empty HashMap when the provider throws ServiceException
	 * or the wrapped result is null; with an empty map every known key later takes its default.
	 */
	private static Map readServiceProperties(final ServicePropertyProvider servicePropertyProvider)
	{
		Map serviceProperties;
		try
		{
			serviceProperties = CollectionUtilities.finalMap(servicePropertyProvider.getServiceProperties());
			if (serviceProperties == null)
			{
				// fall back to an empty map so callers never see null
				DebugUtilities.printError("Server sent a null ServiceProperties map.");
				serviceProperties = new HashMap();
			}
		}
		catch (final ServiceException ex)
		{
			DebugUtilities.printException("Could not get the ServiceProperties from the server. "
				+ "Certain features may not work correctly.", ex);
			serviceProperties = new HashMap();
		}
		return serviceProperties;
	}

	/**
	 * Each known key is overwritten with what its extractor returns. Traced through an empty map:
	 * in-progress statuses becomes null with an error logged; in-progress and dictated query
	 * support become false with errors logged, because they are not optional; the time range
	 * becomes 48 with an error; both mappings become null with only a trace; and the three
	 * remaining flags become false silently.
	 */
	private static void validateServiceProperties(final Map serviceProperties)
	{
		List inProgressStatuses = extractInProgressStatuses(serviceProperties);
		// each extracted, type-checked value is stored back under its key
		serviceProperties.put(PROPERTY_IN_PROGRESS_STATUSES, inProgressStatuses);
		serviceProperties.put(PROPERTY_IN_PROGRESS_QUERY_SUPPORT, extractBooleanValue(PROPERTY_IN_PROGRESS_QUERY_SUPPORT,
			serviceProperties, false));
		serviceProperties.put(PROPERTY_DICTATED_QUERY_SUPPORT, extractBooleanValue(PROPERTY_DICTATED_QUERY_SUPPORT,
			serviceProperties, false));
		serviceProperties.put(PROPERTY_DICTATED_QUERY_MAX_TIME_RANGE, extractLongObject(serviceProperties,
			PROPERTY_DICTATED_QUERY_MAX_TIME_RANGE, DEFAULT_DICTATED_QUERY_MAX_VALUE));
		serviceProperties.put(PROPERTY_WORKLIST_PATIENT_CLASS_DESCRIPTION_MAPPING, extractListOfPairs(
			PROPERTY_WORKLIST_PATIENT_CLASS_DESCRIPTION_MAPPING, serviceProperties, true));
		serviceProperties.put(PROPERTY_WORKLIST_PATIENT_LOCATION_DEPARTMENT_MAPPING, extractListOfPairs(
			PROPERTY_WORKLIST_PATIENT_LOCATION_DEPARTMENT_MAPPING, serviceProperties, true));
		serviceProperties.put(PROPERTY_COMPUTED_PATIENT_AGE_QUERY_SUPPORT, extractBooleanValue(
			PROPERTY_COMPUTED_PATIENT_AGE_QUERY_SUPPORT, serviceProperties, true));
		serviceProperties.put(PROPERTY_COMPUTED_ORDER_STATUS_QUERY_SUPPORT, extractBooleanValue(
			PROPERTY_COMPUTED_ORDER_STATUS_QUERY_SUPPORT, serviceProperties, true));
		serviceProperties.put(PROPERTY_PATIENT_INSURANCE_TYPE_PROPERTY_SUPPORT, extractBooleanValue(
			PROPERTY_PATIENT_INSURANCE_TYPE_PROPERTY_SUPPORT, serviceProperties, true));
	}

	/**
	 * Accepts only a boxed Long. An Integer 24, for example, fails the instanceof check and is
	 * logged, and with the default passed by validateServiceProperties, 48 is returned instead.
	 */
	private static long extractLongObject(final Map serviceProperties, final String key, final long defaultValue)
	{
		Object preparedValue = serviceProperties.get(key);

		if (!(preparedValue instanceof Long))
		{
			DebugUtilities.printError("Could not get " + key + " from the serviceProperties. "
				+ "Was expecting a " + Long.class + " got " + extractClassName(preparedValue) + ". "
				+ "Using default value " + defaultValue);

			return defaultValue;
		}

		return (Long) preparedValue;
	}

	/**
	 * Returns false in every failure case. The optional flag only decides whether a missing value
	 * is logged, while a present non-Boolean, such as the string "true", is always logged and read
	 * as false.
	 */
	private static boolean extractBooleanValue(final String key, final Map serviceProperties, final boolean optional)
	{
		Object booleanObject = serviceProperties.get(key);
		if ((booleanObject == null) && optional)
		{
			return false;
		}
		if (!(booleanObject instanceof Boolean))
		{
			DebugUtilities.printError("Can't get " + key + " from the serviceProperties. "
				+ "Was expecting a " + Boolean.class + " got " + extractClassName(booleanObject));
			return false;
		}
		return (Boolean) booleanObject;
	}

	/**
	 * Returns the list only when every element is a String. An empty list passes, while a single
	 * non-String element or a missing value makes the whole result null. There is no optional
	 * mode, so absence is always logged as an error.
	 */
	private static List extractInProgressStatuses(Map serviceProperties)
	{
		Object listObject = serviceProperties.get(PROPERTY_IN_PROGRESS_STATUSES);
		if (!(listObject instanceof List))
		{
			DebugUtilities.printError("Can't get In Progress Statuses from the serviceProperties. "
				+ "Was expecting a " + List.class + " got " + extractClassName(listObject));
			return null;
		}
		for (Object itemObject : (List) listObject)
		{
			if (!(itemObject instanceof String))
			{
				DebugUtilities.printError("Can't get In Progress Statuses from the serviceProperties. "
					+ "List should contain " + String.class + " found item of class " + extractClassName(itemObject)
					+ ". Full list contents: " + listObject);
				return null;
			}
		}

		return (List) listObject;
	}

	/**
	 * Returns the list unchanged when every element is a two-element list of Strings, and
	 * otherwise returns null. For example, [["a","b"],["c"]] fails at the second item because its
	 * size is 1, and [["a",null]] fails the String check because null is not an instance of
	 * String. An absent value with optional set is only traced, and an empty list passes.
	 */
	private static List extractListOfPairs(final String key, final Map serviceProperties, final boolean optional)
	{
		Object listObject = serviceProperties.get(key);
		if ((listObject == null) && optional)
		{
			DebugUtilities.printTrace(key + " property is not available from the service.");
			return null;
		}
		if (!(listObject instanceof List))
		{
			DebugUtilities.printError("Can't get " + key + " from the serviceProperties. "
				+ "Was expecting a " + List.class + " got " + extractClassName(listObject));
			return null;
		}
		for (Object itemObject : (List) listObject)
		{
			if (!(itemObject instanceof List))
			{
				DebugUtilities.printError("Can't get " + key + " from the service properties. "
					+ "List should contain " + List.class + ", but got item of class " + extractClassName(itemObject) + ". "
					+ "Full list contents: " + listObject);
				return null;
			}
			List pair = (List) itemObject;
			if (pair.size() != 2)
			{
				DebugUtilities.printError("Can't get " + key + " from the service properties. "
					+ "List should contain pairs, but got an item containing " + pair.size() + "item(s). "
					+ "Full list contents: " + listObject);
				return null;
			}
			for (int i = 0; i < 2; ++i)
			{
				if (!(pair.get(i) instanceof String))
				{
					DebugUtilities.printError("Can't get " + key + " from the service properties. "
						+ "List should contain pairs of " + String.class + " found a pair containing item of class " +
						extractClassName(pair.get(i)) + ". Full list contents: " + listObject);
					return null;
				}
			}
		}

		return (List) listObject;
	}

	/**
	 * Gives log messages a readable type name and prints "null" instead of dereferencing a missing
	 * value.
	 */
	private static String extractClassName(Object object)
	{
		if (object == null)
		{
			return "null";
		}
		return object.getClass().getName();
	}

	/**
	 * Builds one multi-line trace message: a title line, one "| key = value" line per entry in the
	 * map's iteration order, then a row of underscores.
	 */
	private static void printServiceProperties(final Map serviceProperties)
	{
		if (serviceProperties == null)
		{
			return;
		}

		String title = "__________ [ WorklistServices properties ] __________";
		StringBuilder out = new StringBuilder("\n" + title + "\n");
		for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) serviceProperties.entrySet())
		{
			out.append("| " + entry.getKey() + " = " + entry.getValue() + "\n");
		}
		// The underline is built to the title's length, so the block closes at the same width it
		// opened.
		StringBuilder underline = new StringBuilder(title.length());
		for (int i = 0; i < title.length(); ++i)
		{
			underline.append("_");
		}
		out.append(underline + "\n");
		DebugUtilities.printTrace(out.toString());
	}
}
