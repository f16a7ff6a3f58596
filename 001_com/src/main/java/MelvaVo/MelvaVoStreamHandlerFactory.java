/*
 * Supplies the melvavo stream handler to java.net.URL; for any other protocol it returns null so
 * the JVM falls back to its built-in handlers.
 */
package MelvaVo;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

final class MelvaVoStreamHandlerFactory
  implements URLStreamHandlerFactory
{
  public URLStreamHandler createURLStreamHandler(String protocol)
  {
    if (!protocol.equals("melvavo"))
      return null;
    return new MelvaVoStreamHandler(this);
  }
}
