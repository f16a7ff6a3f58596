/*
 * Builds the modality choices for the search form as two parallel lists: keys and label/value
 * pairs. Given a map, each entry contributes its key and a pair whose label is the map value and
 * whose value is the key, in the map's iteration order. Given null, as with the no-argument
 * constructor, each supported modality name serves as both label and value. Both getters return
 * read-only views, so callers cannot change the lists.
 */
package com.syrobex.viewer.patientsearch.client.search;

import GuiUtilities.Util.LabelValuePair;

import MelvaVo.SettingKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchOptions
{
	private List keys;
	private List labelValuePairs;

	public SearchOptions()
	{
		this(null);
	}

	public SearchOptions(Map modalityOptions)
	{
		labelValuePairs = new ArrayList();
		populate(modalityOptions);
	}

	private void populate(Map modalityOptions)
	{
		if (modalityOptions != null)
		{
			keys = new ArrayList();
			for (Iterator i = modalityOptions.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry entry = (Map.Entry) i.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				keys.add(key);
				labelValuePairs.add(new LabelValuePair(value, key));
			}
		}
		else
		{
			// Arrays.asList returns a fixed-size view of the settings array; getKeys wraps it as
			// read-only anyway.
			keys = Arrays.asList(SettingKeys.supportedModalities);
			for (Iterator i = keys.iterator(); i.hasNext();)
			{
				String modality = (String) i.next();
				labelValuePairs.add(new LabelValuePair(modality, modality));
			}
		}
	}

	public List getKeys()
	{
		return Collections.unmodifiableList(keys);
	}

	public List getLabelValuePairs()
	{
		return Collections.unmodifiableList(labelValuePairs);
	}
}
