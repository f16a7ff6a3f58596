/*
 * Builds table row highlighters for worklist priorities and resolves each priority's foreground
 * and background colors. The constructor copies the priorities and sorts them highest first, and
 * createHighlighters makes one PriorityHighlighter per priority in that order. Colors come from
 * the supplied provider by priority code, with theme defaults filling any null color, and the
 * defaults depend on how many priorities exist.
 */
package com.syrobex.lib.desktoputilities.util;

import DataStructures.CollectionUtilities;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.PriorityHighlighter;
import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.lib.guiutilities.color.HighlightColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PriorityColorStrategy {
	private final List mListOfPriorities;
	private final PriorityHighlightColorProvider mPriorityHighlightColorProvider;

	public PriorityColorStrategy(Collection listOfPriorities, PriorityHighlightColorProvider priorityHighlightColorProvider) {
		ArrayList listToSort = new ArrayList(listOfPriorities);
		Collections.sort(listToSort, WorklistPropertyKey.SORT_HIGH_FIRST);
		mPriorityHighlightColorProvider = priorityHighlightColorProvider;
		mListOfPriorities = CollectionUtilities.finalList(listToSort);
	}

	/**
	 * The loop's update clause adds the highlighter after the body has read the next key, so each
	 * priority yields exactly one highlighter.
	 */
	public List createHighlighters(int priorityColumn) {
		List highlighters = new ArrayList();
		WorklistPropertyKey worklistPropertyKey;
		for (Iterator iterator = mListOfPriorities.iterator(); iterator.hasNext(); highlighters.add(new PriorityHighlighter(priorityColumn, worklistPropertyKey,
			createForegroundPriorityColorProvider(worklistPropertyKey),
			createBackgroundPriorityColorProvider(worklistPropertyKey)))) {
			worklistPropertyKey = (WorklistPropertyKey) iterator.next();
		}

		return highlighters;
	}

	/**
	 * The color is looked up on each getColor call rather than once here, so later provider
	 * changes show up in highlighters already built.
	 */
	ColorProvider createBackgroundPriorityColorProvider(final WorklistPropertyKey priority) {
		return new ColorProvider() {
			@Override
			public Color getColor() {
				return getPriorityColor(priority).getBackgroundColor();
			}
		};
	}

	ColorProvider createForegroundPriorityColorProvider(final WorklistPropertyKey priority) {
		return new ColorProvider() {
			@Override
			public Color getColor() {
				return getPriorityColor(priority).getForegroundColor();
			}
		};
	}

	/**
	 * The provider must return a non-null HighlightColor for every code, since its colors are read
	 * directly, and a fresh HighlightColor is returned on each call.
	 */
	public HighlightColor getPriorityColor(WorklistPropertyKey priority) {
		HighlightColor highlightColor = mPriorityHighlightColorProvider.getPriorityHighlightColor(priority.getCode());
		Color backgroundColor = highlightColor.getBackgroundColor();
		if (backgroundColor == null)
			backgroundColor = getDefaultBackgroundPriorityColor(priority);
		Color foregroundColor = highlightColor.getForegroundColor();
		if (foregroundColor == null)
			foregroundColor = getDefaultTextPriorityColor(priority);
		return new HighlightColor(foregroundColor, backgroundColor);
	}

	public List getListOfPriorities() {
		return mListOfPriorities;
	}

	/**
	 * Stat color needs ordering 1 and at least two priorities, and priority 2 color needs ordering
	 * 2 and at least three; with only two priorities, ordering 2 gets the routine color, and a
	 * single priority always does.
	 */
	Color getDefaultBackgroundPriorityColor(WorklistPropertyKey priority) {
		if (mListOfPriorities.size() > 1 && priority.getOrdering() == 1)
			return SyrobexTheme.getStatCaseHighlightColor();
		if (mListOfPriorities.size() > 2 && priority.getOrdering() == 2)
			return SyrobexTheme.getPriority2HighlightColor();
		else
			return SyrobexTheme.getRoutineCaseHighlightColor();
	}

	Color getDefaultTextPriorityColor(WorklistPropertyKey priority) {
		if (mListOfPriorities.size() > 1 && priority.getOrdering() == 1)
			return SyrobexTheme.getStatCaseTextColor();
		if (mListOfPriorities.size() > 2 && priority.getOrdering() == 2)
			return SyrobexTheme.getPriority2TextColor();
		else
			return SyrobexTheme.getRoutineCaseTextColor();
	}

}
