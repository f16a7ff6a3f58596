/*
 * Accepts series headers whose modality is not the registration modality; the argument must be a
 * SeriesHeader, or the cast fails.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class NonRegistrationPredicate implements Predicate
{
   @Override
   public boolean evaluate(Object object)
   {
	  SeriesHeader header = (SeriesHeader)object;
	  return !RegistrationDataFeature.isRegistrationModality(header.getSeriesModality());
   }
}
