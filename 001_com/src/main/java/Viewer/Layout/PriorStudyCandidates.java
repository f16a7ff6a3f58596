package Viewer.Layout;

import DataStructures.CollectionUtilities;

import DateUtilities.DateFormatUtilities;

import MelvaVo.Study2;

import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.protocol.SequenceProtocolMatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriorStudyCandidates
{
	private final List moreRecent;
	private final List inDateRange;
	private final List older;

	private PriorStudyCandidates(List _moreRecent, List _inDateRange, List _older)
	{
		moreRecent = CollectionUtilities.finalList(_moreRecent);
		inDateRange = CollectionUtilities.finalList(_inDateRange);
		older = CollectionUtilities.finalList(_older);
	}

	public List getMoreRecent()
	{
		return moreRecent;
	}

	public List getInDateRange()
	{
		return inDateRange;
	}

	public List getOlder()
	{
		return older;
	}

	/**
	 * Sorts allStudies, skipping currentStudy and undated studies, into three groups around
	 * priorDate plus or minus toleranceDays. The groups are: newer than the range but older than
	 * the current study; inside the range; older than the range. Both dates must be non-null.
	 */
	public static PriorStudyCandidates findPriors(Study2 currentStudy,
	                                              List allStudies,
	                                              Date priorDate,
	                                              int toleranceDays,
	                                              boolean noisy)
	{
		Preconditions.checkNotNull(currentStudy.getStudyDate());
		Preconditions.checkNotNull(priorDate);

		// For example, a prior date of March 10 with a tolerance of 2 gives a range from March 8
		// 00:00:00 to March 12 23:59:59, with the milliseconds of priorDate kept.
		final Date rangeBefore = getDayBoundary(priorDate, toleranceDays, true);
		final Date rangeAfter = getDayBoundary(priorDate, -(toleranceDays), false);

		if (noisy)
		{
			Log.trace("[Current study: " + Study2.describeStudy(currentStudy) + "]");
			Log.trace("[Target prior date: " + DateFormatUtilities.formatIsoDate(priorDate) + "]");
			Log.trace("[Target date range: " + DateFormatUtilities.formatIsoDate(rangeAfter) + " to "
				+ DateFormatUtilities.formatIsoDate(rangeBefore) + "]");
			Log.trace("    Looking for candidate priors according to date range:");
		}
		List more = new ArrayList();
		List middle = new ArrayList();
		List less = new ArrayList();
		for (Study2 s : (List<Study2>)CollectionUtilities.sort(allStudies))
		{
			if (s == currentStudy)
			{
				continue;
			}
			final String msg;
			final Date date = s.getStudyDate();
			if (date == null)
			{
				msg = "Skipping (missing date)";
			}
			else if (date.after(rangeBefore))
			{
				// Studies dated on or after the current study are dropped entirely.
				if (date.before(currentStudy.getStudyDate()))
				{
					msg = "Including (More recent than date range)";
					more.add(s);
				}
				else
				{
					msg = "Skipping (More recent than current study)";
				}
			}
			else if (date.before(rangeAfter))
			{
				msg = "Including (Older than date range)";
				less.add(s);
			}
			else
			{
				msg = "Including (in prior date range)";
				middle.add(s);
			}
			if (noisy)
			{
				SequenceProtocolMatcher.logStudySkip(s, msg);
			}
		}
		return new PriorStudyCandidates(more, middle, less);
	}

	/**
	 * Gets a date at 23:59:59 (if endOfDay is true) or at 00:00:00 (if endOfDay is false) on the
	 * day of the given date, keeping its milliseconds, shifted by the given number of days.
	 *
	 * @param date a date to use as the source of the returned date.
	 * @param days the number of days to shift.
	 * @param endOfDay if true, use 23:59:59, else use 00:00:00.
	 * @return a date on the day of the given date, at 23:59:59 or 00:00:00, shifted by the given
	 * number of days.
	 */
	public static Date getDayBoundary(Date date, long days, boolean endOfDay)
	{
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (endOfDay)
		{
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
		}
		else
		{
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		// The shift is a fixed 86,400,000 ms per day, so across a daylight-saving change the
		// result lands an hour off the day boundary.
		return new Date(calendar.getTimeInMillis() + (days * 24 * 60 * 60 * 1000));
	}
}
