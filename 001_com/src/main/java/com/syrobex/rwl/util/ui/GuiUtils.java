/*
 * Text helpers for the worklist UI: full title-casing, and a one-line signer credential string
 * built from the name, degree or title, licence, organization and signing time.
 */
package com.syrobex.rwl.util.ui;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.DateFormatter;

import java.util.Date;

import org.apache.commons.lang.WordUtils;

public final class GuiUtils {
  public static String toTitleCase(String input) {
    return WordUtils.capitalizeFully(input);
  }

  public static String buildUserCredentialsString(String userName, String degree, String title, String licenceNumber,
      String organizationId, Date signingDate) {
    // Blank values become empty so the length checks below treat them as absent; other values are
    // trimmed.
    licenceNumber = StringCheck.isStringBlank(licenceNumber) ? "" : licenceNumber.trim();
    organizationId = StringCheck.isStringBlank(organizationId) ? "" : organizationId.trim();

    StringBuilder sb = new StringBuilder();

    // The formatted name is lower-cased and then capitalized word by word; if the result is blank,
    // the title is used instead.
    String userString = WordUtils.capitalize(WorklistPersonName.formatFullName(degree, "", userName, false).toLowerCase());
    userString = StringCheck.isStringBlank(userString) ? title : userString;
    sb.append(userString);

    // Example: licence "L1" and organization "ORG" give " (L1, ORG)"; with only one of them it
    // appears alone in parentheses; with both blank nothing is added.
    if ((licenceNumber + organizationId).length() > 0) {
      sb.append(" (");
      if (licenceNumber.length() > 0) {
        sb.append(licenceNumber);
        if (organizationId.length() > 0) {
          sb.append(", ");
        }
      }
      if (organizationId.length() > 0) {
        sb.append(organizationId);
      }
      sb.append(")");
    }
    if (signingDate != null) {
      sb.append(" on ").append(DateFormatter.formatDateTime(signingDate, false));
    }

    return sb.toString();
  }
}
