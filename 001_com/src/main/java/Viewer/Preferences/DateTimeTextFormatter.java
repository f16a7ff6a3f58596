/*
 * Formats dates from the manager's settings as they stand at each call. The full form uses the
 * configured date style, the relative form uses the configured time format, and the compact form
 * joins the two with one space.
 */
package Viewer.Preferences;

import java.text.DateFormat;
import java.util.Date;

class DateTimeTextFormatter extends DisplayDateFormatter {
  final RoamingPreferenceManager outer;

  DateTimeTextFormatter(RoamingPreferenceManager outer) {
    this.outer = outer;
  }

  @Override
  public String formatFull(Date d) {
    return DateFormat.getDateInstance(this.outer.getDateFormatStyle()).format(d);
  }

  @Override
  public String formatRelative(Date d) {
    return outer.getTimeFormat().format(d);
  }

  @Override
  public String formatCompact(Date d) {
    return formatFull(d) + " " + formatRelative(d);
  }
}
