package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.OperandLookup;

import MelvaVo.DatasetInspector;

import com.archimed.dicom.DDict;
import com.syrobex.datamodels.dicom.DicomAttribute;

public class DicomOperandLookup implements OperandLookup {

  /**
   * Restricts instantiation to this package and subclasses.
   */
  protected DicomOperandLookup() {
    // Empty.
  }
  
  @Override
  public boolean isSupportedAttribute(String operand) {
    // Operands are checked by Dicom attribute name.
    return (DicomAttribute.getAttributeFromName(operand) != null);
  }

  @Override
  public boolean isSupportedValue(String attribute, String value) {
    // Values are not checked; any value passes when its attribute is supported.
    return isSupportedAttribute(attribute);
  }

  /**
   * Retrieves the value of the named dicom attribute from the given dataset inspector.
   */
  @Override
  public String lookupAttribute(String operand, Object object) {

    // Fails with IllegalArgumentException before the cast, so an unknown name never reaches the
    // tag lookup.
    requireSupportedAttribute(operand);

    // The object must be a DatasetInspector, otherwise ClassCastException is thrown.
    DatasetInspector inspector = (DatasetInspector)object;
    
    DicomAttribute dicomAttribute = DicomAttribute.getAttributeFromName(operand);

    int group = dicomAttribute.getGroup();
    int element = dicomAttribute.getElement(); 

    // Now call ddict to get the tag at that position:
    //
    int tagId = DDict.lookupDDict(group, element);

    // A missing element reads as the empty string default.
    return inspector.getMiddleValueAccessor().getElementValueString(tagId, "");

  }

  /**
   * Returns the value unchanged after checking that the attribute is supported.
   */
  @Override
  public String lookupValue(String attribute, String value) {
    
    requireSupportedAttribute(attribute);
    
    return value;

  }

  private void requireSupportedAttribute(String attribute) {

    if (!isSupportedAttribute(attribute)) {
      throw new IllegalArgumentException("DicomAttribute " + attribute + " is not supported.");
    }

  }

}
