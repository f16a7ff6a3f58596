/*
 * Callable that sets the ImageViewer property to the string "True" on GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class ImageViewerCall
	implements Callable
{

	ImageViewerCall()
	{
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setImageViewer("True");
		return null;
	}
}
