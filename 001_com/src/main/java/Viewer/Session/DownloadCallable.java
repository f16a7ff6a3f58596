/*
 * Wraps one icon download as a Callable so it can run elsewhere; call returns what
 * BookmarkIconLoader.downloadIcon returns and lets its exceptions propagate.
 */
package Viewer.Session;

import java.net.URL;
import java.util.concurrent.Callable;

final class DownloadCallable
implements Callable
{
	final URL url;
	final String query;

	DownloadCallable(URL url, String query)
	{
		this.url = url;
		this.query = query;
	}

	@Override
	public Object call()
	throws Exception
	{
		return BookmarkIconLoader.downloadIcon(url, query);
	}
}
