/*
 * Supplies the extender's series filter to the session. Every scope name gets a pass-all
 * predicate, while getAllPredicate returns whatever filter the extender holds at the time of the
 * call.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class SessionFilterProvider implements SessionPredicateSource
    {
	final EnhancedOpenStudyExtender owner;

	SessionFilterProvider(EnhancedOpenStudyExtender owner)
		{
		this.owner = owner;
		}

	@Override
	public Predicate getPredicate(String scopeName)
        {
        return PredicateUtils.TRUE;
        }

	@Override
	public Predicate getAllPredicate()
        {
        // The filter is read on each call and not cached, so a change from SeriesFilterListener
        // applies to the next query.
        return owner.filter;
        }
    }
