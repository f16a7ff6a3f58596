/*
 * LocalizedObject that pairs a value shown in the interface with a key. A MeasurementTool supplies
 * its HTML label as the UI string and its preference id as the key, both fixed at construction.
 */
package Viewer.Preferences;

import Viewer.Markup.MeasurementTool;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

class ProtocolLabel implements LocalizedObject
{
  ProtocolLabel(final MeasurementTool tool)
  {
    label = tool.getHtmlLabel();
    key = tool.getPreferenceId();
  }

  private ProtocolLabel(
      final String label,
      final String key)
  {
    this.label = label;
    this.key = key;
  }

  public String getKey()
  {
    return key;
  }

  @Override
  public String getUiString()
  {
    return label;
  }

  private final String label;
  private final String key;
}
