/*
 * Callable that disconnects the shared GeOneView.invoker when run and returns null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class DisconnectCall
	implements Callable
{

	DisconnectCall()
	{
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.disconnect();
		return null;
	}
}
