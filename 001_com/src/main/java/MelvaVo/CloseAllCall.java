/*
 * Callable that invokes CloseAll on the shared GeOneView.invoker and returns null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class CloseAllCall
	implements Callable
{

	CloseAllCall()
	{
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.closeAll();
		return null;
	}
}
