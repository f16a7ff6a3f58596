/*
 * Single placeholder dataset type that matches no dataset, labels itself with one space, builds an
 * empty view-options label and has weight 0; each call for its DICOM match returns a new match
 * holding one empty clause.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import java.util.Collection;

public enum EmptyDatasetType implements DatasetType {

	INSTANCE;
	
  public String getLabel() {
    return " ";
  }

  public String getViewTypeLabel() {
    return getLabel();
  }

  public Match getDicomMatch() {
    return new Match(new Clause());
  }
 
  public boolean matches(DatasetInspector inspector, Collection parentDatasets,
      ControlFileLookup controlFileLookup, boolean useMetaInfoOnly) {
    // Rejects every dataset whatever the arguments.
    return false;
  }

  public String makeViewOptionsLabel(String orientationOptionLabel, String contrastOptionLabel, String sliceThicknessLabel,
      String windowLevelLabel, String queryLabel) {
    return "";
  }

  public int getMatchingWeight() {
    return 0;
  }

}
