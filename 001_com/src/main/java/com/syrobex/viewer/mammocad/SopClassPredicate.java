/*
 * Accepts DICOM objects whose SOP class string, read with getS, equals the expected UID; a
 * DicomException while reading counts as no match.
 */
package com.syrobex.viewer.mammocad;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import org.apache.commons.collections.Predicate;

final class SopClassPredicate implements Predicate {

  final String expectedSopClass;

  SopClassPredicate(String sopClass) {
    this.expectedSopClass = sopClass;
  }

  @Override
  public boolean evaluate(Object o) {
    DicomObject object = (DicomObject) o;
    try {
      String sopClass = object.getS(62);
      return sopClass.equals(expectedSopClass);
    } catch (DicomException e) {
      return false;
    }
  }
}
