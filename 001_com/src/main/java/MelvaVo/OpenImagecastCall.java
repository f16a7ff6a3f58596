/*
 * Callable that opens Imagecast with the default module number through GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class OpenImagecastCall
	implements Callable
{

	OpenImagecastCall()
	{
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.openImagecast();
		return null;
	}
}
