/*
 * Stream handler for the melvavo scheme; each openConnection returns a new MelvaVoConnection that
 * does no I/O, while URL parsing is inherited.
 */
package MelvaVo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class MelvaVoStreamHandler extends URLStreamHandler
{
  final MelvaVoStreamHandlerFactory factory;

  MelvaVoStreamHandler(MelvaVoStreamHandlerFactory factory)
  {
    this.factory = factory;
  }

  protected URLConnection openConnection(URL url) throws IOException
  {
    return new MelvaVoConnection(this, url);
  }
}
