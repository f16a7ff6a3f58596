/*
 * Accepts a series header only when its series instance UID appears in the list given at
 * construction. EnhancedOpenStudyExtender installs it as the session filter when the UID list is
 * not empty.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

import org.apache.commons.collections.Predicate;

class SeriesHeaderUidPredicate implements Predicate
    {
	final List seriesUids;
	final EnhancedOpenStudyExtender owner;

	SeriesHeaderUidPredicate(EnhancedOpenStudyExtender owner, List seriesUids)
		{
		this.owner = owner;
		this.seriesUids = seriesUids;
		}

	@Override
	public boolean evaluate(Object object)
        {
        SeriesHeader header = (SeriesHeader)object;
        String uid = header.getSeriesInstanceUid();
        // Matching uses List.contains, so it depends on equals and takes time in proportion to the
        // list size on each call.
        return seriesUids.contains(uid);
        }
    }
