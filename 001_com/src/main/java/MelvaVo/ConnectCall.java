/*
 * Callable that connects the shared GeOneView.invoker when run and returns null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class ConnectCall
	implements Callable
{

	ConnectCall()
	{
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.connect();
		return null;
	}
}
