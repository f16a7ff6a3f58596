/*
 * Reads third-party integration settings from a ControlFile once, in the constructor, into two
 * immutable structures. The first holds every section whose name starts with
 * Desktop3rdPartyIntegration, kept under its full name. The second is the
 * Desktop3rdPartyIntegrationPolicy section, split into a multimap from each key to a list of
 * values. Lookups by feature name filter these structures by substring match, and the file is not
 * read again after construction.
 */
package com.syrobex.rwl.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Hashtable;
import java.util.Map;

public class ThirdPartyIntegrationConfiguration
{
	private static final String DESKTOP_3RDPARTY_INTEGRATION = "Desktop3rdPartyIntegration";
	private static final String DESKTOP_3RDPARTY_INTEGRATION_POLICY = "Desktop3rdPartyIntegrationPolicy";
	/**
	 * Trims each item and drops blanks, so "CC, ,MLO" gives CC and MLO.
	 */
	private static final Splitter COMMA_SPLITTER = Splitter.on(',').trimResults().omitEmptyStrings();
	
	private final ImmutableMap mFeatureSections;
	private final ImmutableListMultimap mIntegrationPolicy; // eg. { .rwlHeatMap -> {CC, MLO, PowerScribe}, .WorklistPane -> {MMR}, .MMR -> {PowerScribe, CC}  }
	
	public ThirdPartyIntegrationConfiguration(ControlFile controlFile)
	{
		Preconditions.checkNotNull(controlFile);
		mFeatureSections = read3rdPartyConfig(controlFile);
		mIntegrationPolicy = read3rdPartyIntegrationPolicy(controlFile);
	}
	
	private static ImmutableListMultimap read3rdPartyIntegrationPolicy(ControlFile controlFile)
	{
		ImmutableListMultimap.Builder result = ImmutableListMultimap.builder();
		// A missing policy section gives an empty map, which leaves the policy multimap empty.
		Map policySection = safeReadSection(DESKTOP_3RDPARTY_INTEGRATION_POLICY, controlFile);
		
		for(Object key : policySection.keySet())
		{
			String values = (String)policySection.get(key);
			Iterable valueList = COMMA_SPLITTER.split(values);
			
			for(Object value : valueList)
			{
				result.put((String)key, (String)value);
			}
		}
		return result.build();
	}
	
	private static ImmutableMap get3rdPartyConfigForFeature(String feature, ImmutableMap sectionMap)
	{
		ImmutableMap.Builder result = ImmutableMap.builder();
		
		for(Object key : sectionMap.keySet())
		{
			String sectionKey = (String)key;
			String[] split = sectionKey.split("\\.");
			// Only section names with three parts count, and the feature must be a substring of
			// the middle part. For example, Desktop3rdPartyIntegration.rwlHeatMap.CC matches
			// HeatMap, and the returned key drops the prefix and its dot to give rwlHeatMap.CC.
			if( (split.length == 3) && split[1].contains(feature))
			{
				result.put(sectionKey.substring(DESKTOP_3RDPARTY_INTEGRATION.length()+1), sectionMap.get(sectionKey));
			}
		}

		return result.build();
	}
	
	public ImmutableMap get3rdPartyConfigForFeature(String featureName)
	{
		return get3rdPartyConfigForFeature(featureName, this.mFeatureSections);
	}
	
	public ImmutableMap get3rdPartyIntegrationPolicyForFeature(String featureName)
	{
		ImmutableMap.Builder result = ImmutableMap.builder();
		
		// For each key, the first value containing featureName decides the result. A two-part key
		// such as .MMR maps MMR to that value, and any other key is logged and skipped. Two keys
		// ending in the same name would make build throw IllegalArgumentException.
		for(Object key : mIntegrationPolicy.keySet()) // mIntegrationPolicy = { .rwlHeatMap -> {CC, MLO, PowerScribe}, .WorklistPane -> {MMR}, .MMR -> {PowerScribe, CC}  }
		{
			for(Object value : mIntegrationPolicy.get((String)key))
			{
				if(((String)value).contains(featureName))
				{
					String[] split = ((String)key).split("\\.");
					if(split.length != 2)
					{
						DebugUtilities.printError("3rd party integration policy key misconfiguration: " + (String)key);
						break;
					}
					else
					{
						result.put(split[1], (String)value);
						break;
					}	
				}
			}
		}
		
		return result.build();  // eg. for PowerScribe: { rwlHeatMap -> PowerScribe, MMR -> PowerScribe }
	}
	
	private static ImmutableMap read3rdPartyConfig(ControlFile controlFile)
	{
		ImmutableMap.Builder result = ImmutableMap.builder();

		Map fullSectionMap = controlFile.GetSections();
		for(Object key : fullSectionMap.keySet())
		{
			String sectionKey = (String)key;
			if( sectionKey.startsWith(DESKTOP_3RDPARTY_INTEGRATION))
			{
				// Each matching section is copied, so later changes to the ControlFile's tables
				// don't reach this object.
				result.put(sectionKey, ImmutableMap.copyOf((Map)fullSectionMap.get((String)key)));
			}
		}
		return result.build();
	}

	private static ImmutableMap safeReadSection(String sectionName, ControlFile controlFile)
	{
		Preconditions.checkNotNull(controlFile);
		Hashtable section = controlFile.GetSection(sectionName);
		return section == null ? ImmutableMap.of() : ImmutableMap.copyOf(section);
	}
	
}
