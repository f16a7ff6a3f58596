/*
 * Callable that sets the stored DSN on the shared GeOneView.invoker, returning null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class DsnCall
	implements Callable
{
	final String dsn;

	DsnCall(String dsn1)
	{
		dsn = dsn1;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setDsn(dsn);
		return null;
	}
}
