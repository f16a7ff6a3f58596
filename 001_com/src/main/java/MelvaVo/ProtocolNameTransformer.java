/*
 * Maps a LayoutProtocol to its label, for building the saved protocol order string.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;

import org.apache.commons.collections.Transformer;

final class ProtocolNameTransformer
    implements Transformer
{
  @Override
  public Object transform( final Object object )
  {
    return ( (LayoutProtocol)object ).getLabel();
  }
}
