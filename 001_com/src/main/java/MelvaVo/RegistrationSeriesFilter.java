/*
 * Supplies session series predicates: a per-user predicate that accepts everything, and an
 * all-series predicate that drops series of the registration modality.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class RegistrationSeriesFilter implements SessionPredicateSource
{

   @Override
   public Predicate getPredicate(String user)
   {
	  return PredicateUtils.TRUE;
   }

   @Override
   public Predicate getAllPredicate()
   {
	  return new NonRegistrationPredicate();
   }
}
