/*
 * Removes configured trailing suffixes from patient IDs and accession numbers, or appends them.
 * The suffix list is fixed at construction from a comma-separated string, and every strip method
 * goes through doStrip. The only mutable state is the set of unconfigured suffixes already
 * reported, so each one is logged once per instance.
 */
package com.syrobex.lib.desktoputilities.util;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PostFixStripper {
	private static final ImmutableCollection EMPTY = ImmutableList.of();
	private final ImmutableCollection mPostFixList;
	/**
	 * Holds suffixes passed to the two-argument stripPostFix that are not configured, so the trace
	 * message for each is not repeated.
	 */
	private final Set mPostFixesNotConfigured = new HashSet();

	public PostFixStripper() {
		mPostFixList = EMPTY;
	}

	public PostFixStripper(String postFixedIDs) {
		mPostFixList = splitStringIntoList(postFixedIDs);
	}

	/**
	 * Duplicates collapse in the returned set: with suffix -A, the IDs 12-A and 12 both yield 12,
	 * giving one element.
	 */
	public ImmutableSet stripPostFix(ImmutableSet patientIDList) {
		ArrayList result = Lists.newArrayList();
		for (Iterator iterator = patientIDList.iterator(); iterator.hasNext(); ) {
			String id = (String) iterator.next();
			result.add(stripPostFix(id));
		}
		return ImmutableSet.copyOf(result);
	}

	/**
	 * Tries suffixes in configured order and returns on the first that changes the ID, so at most
	 * one suffix is removed.
	 */
	public String stripPostFix(String patientID) {
		for (Iterator iterator = mPostFixList.iterator(); iterator.hasNext(); ) {
			String postFix = (String) iterator.next();
			String cleanPatientID = doStrip(patientID, postFix);
			if (!cleanPatientID.equals(patientID)) {
				return cleanPatientID;
			}
		}
		return patientID;
	}

	/**
	 * A null suffix falls back to trying all configured ones, and an empty suffix leaves the ID as
	 * is.
	 */
	public String stripPostFix(String patientID, String postFix) {
		if (postFix == null)
			return stripPostFix(patientID);

		if (StringCheck.isStringEmpty(postFix)) {
			return patientID;
		}

		if (mPostFixList.contains(postFix)) {
			return doStrip(patientID, postFix);
		}
		if (mPostFixesNotConfigured.contains(postFix)) {
			return patientID;
		}
		mPostFixesNotConfigured.add(postFix);
		DebugUtilities
			.printTrace(
				"Post-fix '%s' is not part of the configured post-fixes, then all accession numbers and patientIDs post fixed with will not be cleaned",
				postFix);
		return patientID;
	}

	public String[] stripPostFix(String... patientIDList) {
		String[] result = new String[patientIDList.length];
		int index = 0;
		String[] ids = patientIDList;
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			String id = ids[i];
			result[index] = stripPostFix(id);
			index++;
		}

		return result;
	}

	public static ImmutableCollection splitStringIntoList(String commaSeparatedList) {
		return ImmutableList.copyOf(StringSplit.split(commaSeparatedList, ",", true, true));
	}

	public boolean hasPostFixIds() {
		return mPostFixList.size() > 0;
	}

	/**
	 * For ACC1 with suffixes -A,-B this gives ACC1-A then ACC1-B, and with no suffixes the list is
	 * empty.
	 */
	public ImmutableList applyPostFixes(String accessionNumber) {
		com.google.common.collect.ImmutableList.Builder builder = ImmutableList.builder();
		for (Iterator iterator = mPostFixList.iterator(); iterator.hasNext(); ) {
			String postFix = (String) iterator.next();
			builder.add(accessionNumber + postFix);
		}

		return builder.build();
	}

	/**
	 * Removes one trailing occurrence only, so 12-A-A with -A becomes 12-A.
	 */
	private String doStrip(String patientID, String postFix) {
		if (patientID.endsWith(postFix))
			return patientID.substring(0, patientID.length() - postFix.length());
		else
			return patientID;
	}
}
