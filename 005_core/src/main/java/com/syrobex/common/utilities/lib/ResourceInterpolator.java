package com.syrobex.common.utilities.lib;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the placeholders {0}, {1}, ... of a resource, such as an SQL statement, with values given
 * in order; the rest of the text, quotes included, is kept as it is.
 */
public class ResourceInterpolator {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

	private String mResource;
	private final List<Object> mValues = Lists.newArrayList();

	public ResourceInterpolator forResource(String resource) {
		mResource = resource;
		mValues.clear();
		return this;
	}

	/** Adds values after those already set. */
	public ResourceInterpolator set(Object... values) {
		mValues.addAll(Arrays.asList(values));
		return this;
	}

	public String format() {
		Matcher matcher = PLACEHOLDER.matcher(mResource);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			int index = Integer.parseInt(matcher.group(1));
			if (index >= mValues.size()) {
				throw new IllegalArgumentException("No value for placeholder {" + index + "} of:\n" + mResource);
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(mValues.get(index))));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
