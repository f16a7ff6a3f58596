/*
 * Contract for a dataset category in a layout protocol: it decides whether a dataset matches,
 * builds its labels, and exposes its DICOM match and an integer matching weight.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import java.util.Collection;

public interface DatasetType {

  boolean matches(DatasetInspector inspector, Collection<DatasetInspector> parentDatasets, ControlFileLookup controlFileLookup,
      boolean useMetaInfoOnly);

  String getLabel();

  String getViewTypeLabel();

  String makeViewOptionsLabel(String orientationOptionLabel, String contrastOptionLabel, String sliceThicknessLabel,
      String windowLevelLabel, String queryLabel);

  boolean equals(Object obj);

  int hashCode();

  Match getDicomMatch();

  int getMatchingWeight();
}
