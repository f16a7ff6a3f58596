package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;

import StringUtilities.StringCheck;

import java.util.Collection;
import java.util.List;

/**
 * Base for dataset types defined by a Dicom match that holds exactly one clause.
 */
public abstract class MatchDatasetType implements DatasetType {

  /** The weight for a term in a match clause */
  private static final int termWeight = 20;

  
  /** String prepended to the view options label when a match specification is given. */
  public final static String matchPrefix = "Match:";

  /** Label used when the dataset type label is empty */
  private static final String anyLabel = "Any";


  ///
  //
  private int weight;

  ///
  //
  private final ComparableMatch comparableMatch;


  ///
  //
  public MatchDatasetType() {
    // The clause is empty, so computeWeight returns 0 for this type.
    this(new Match(new Clause()));
  }

  ///
  //
  public MatchDatasetType(Match match) {
    
    assert match != null;

    ///
    // Validate the match argument to see that it contains exactly 1 clause.
    //
    if (match.getClauseList().size() == 1) {
      this.comparableMatch = new ComparableMatch(match);
    } else {
      throw new IllegalArgumentException("Match should contain exactly 1 clause");
    }

  }


  @Override
  public abstract String getLabel();

  @Override
  public String getViewTypeLabel() {
    return getLabel();
  }

  @Override
  public String makeViewOptionsLabel(String orientationLabel, String contrastLabel, String sliceThicknessLabel,
      String windowLevelLabel, String matchLabel) {

    StringBuilder viewOptionsLabel = new StringBuilder();

    // Without a match label the result is empty, and the other labels are ignored here.
    if (!StringCheck.isStringBlank(matchLabel)) {
      viewOptionsLabel.append(matchPrefix).append('\n').append(matchLabel);
    }

    return viewOptionsLabel.toString();

  }

  /**
   * Checks if the receiver matches the given dataset.
   */
  protected abstract boolean matchesDataset(DatasetInspector inspector, Collection<DatasetInspector> parentDatasets,
      ControlFileLookup controlFileLookup);

  /**
   * Checks if the receiver matches using only the given collection, without the control file lookup.
   * False by default, so subtypes must explicitly support this.
   *
   * @return true if the dataset matches this type, false otherwise
   */
  protected boolean matchesCollection(DatasetInspector inspector, Collection parentDatasets) {
    return false;
  }
  
  public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> parentDatasets, ControlFileLookup controlFileLookup,
      boolean useMetaInfoOnly) {

    // Meta-info mode skips the control file lookup; subtypes that don't override matchesCollection
    // never match in this mode.
    if (useMetaInfoOnly) {
      return matchesCollection(inspector, parentDatasets);
    } else {
      return matchesDataset(inspector, parentDatasets, controlFileLookup);
    }

  }

  /**
   * Determine if this datasetType is configured with actual content.
   *
   * @return true if this datasetType is configured; false otherwise.
   */
  public abstract boolean isConfigured();

  /**
   * Returns true if every argument is null or an empty collection.
   */
  protected static boolean allEmpty(Object... things) {

    for (Object thing : things) {
      if (thing instanceof Collection) {
        if (!((Collection)thing).isEmpty()) {
          return false;
        }
      } else if (thing != null) {
        return false;
      }
    }

    return true;

  }

  /**
   * Determines whether the given dataset also satisfies the Dicom match clauses of the receiver,
   * given that it already matches the receiver's other criteria.
   */
  protected boolean isFullySatisfied(boolean matchesDataset, DatasetInspector inspector) {
    // Short-circuits, so the Dicom clause is evaluated only when the other criteria already match.
    return matchesDataset && comparableMatch.isFullySatisfied(inspector, new DicomOperandLookup());
  }

  public Match getDicomMatch() {
    return new Match(comparableMatch);
  }

  public String toString() {

    String datasetTypeLabel = getLabel();

    // An empty label is shown as "Any"; a null label would throw here.
    return (datasetTypeLabel.isEmpty() ? anyLabel : datasetTypeLabel);

  }

  /**
   * Gives a flat 20 when the clause has at least one term, whatever the number of terms; 0
   * otherwise.
   */
  protected int computeWeight() {

    for (Clause clause : comparableMatch.getClauseList()) {
      if (clause.getNumberOfTerms() > 0) {
        return MatchDatasetType.termWeight;
      }
    }

    return 0;

  }

  public int hashCode() {

    final int prime = 31;
    int result = 1;
    result = (prime * result) + ((comparableMatch == null) ? 0 : comparableMatch.hashCode());

    return result;

  }

  protected void setWeight(int value) {
    this.weight = value;
  }

  /**
   * Stays 0 until a subtype calls setWeight.
   */
  public int getMatchingWeight() {
    return weight;
  }

  public boolean equals(Object aThat) {

    if (this == aThat) {
      return true;
    }

    if (aThat == null) {
      return false;
    }

    // Subclasses with the same match are still unequal, and labels are not compared.
    if (getClass() != aThat.getClass()) {
      return false;
    }

    MatchDatasetType that = (MatchDatasetType)aThat;
    if (this.comparableMatch == null) {

      if (that.comparableMatch != null) {
        return false;
      }

    } else {

      if (!this.comparableMatch.equals(that.comparableMatch)) {
        return false;
      }

    }

    return true;

  }


}
