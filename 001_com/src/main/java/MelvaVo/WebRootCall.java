/*
 * Callable holding a web root, which it sets as the WebRoot property on GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class WebRootCall
	implements Callable
{
	final String webRoot;

	WebRootCall(String webroot)
	{
		webRoot = webroot;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setWebRoot(webRoot);
		return null;
	}
}
