/*
 * Commons Collections Transformer that wraps each MeasurementTool input in a ProtocolLabel; any
 * other input type makes the cast throw ClassCastException.
 */
package Viewer.Preferences;

import Viewer.Markup.MeasurementTool;

import org.apache.commons.collections.Transformer;

class ProtocolItemTransformer implements Transformer
{
  ProtocolItemTransformer(final MarkupPreferencesPane markupPreferencesPane)
  {
    owner = markupPreferencesPane;
  }

  @Override
  public Object transform(final Object input)
  {
    return new ProtocolLabel((MeasurementTool) input);
  }

  final MarkupPreferencesPane owner;
}
