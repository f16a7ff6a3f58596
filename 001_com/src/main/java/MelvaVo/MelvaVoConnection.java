/*
 * URL connection for melvavo URLs whose connect does nothing; it only carries the URL and its
 * handler.
 */
package MelvaVo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class MelvaVoConnection extends URLConnection
{
  final MelvaVoStreamHandler handler;

  MelvaVoConnection(MelvaVoStreamHandler handler, URL url)
  {
    super(url);
    this.handler = handler;
  }

  public void connect() throws IOException {
  }
}
