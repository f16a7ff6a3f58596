/*
 * Callable that sets the stored accession on the shared GeOneView.invoker when run, always
 * returning null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class AccessionCall
	implements Callable
{
	final String accession;

	AccessionCall(String an)
	{
		accession = an;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setAccession(accession);
		return null;
	}
}
