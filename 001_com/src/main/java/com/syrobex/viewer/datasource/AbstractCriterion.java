/*
 * Base for named search criteria that narrow a Match through refine. Two matchers are equal when
 * their names are equal, and hashCode also uses only the name, so the two stay consistent in
 * hash-based collections.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Match;

/**
 * Implements common functionality
 */
public abstract class AbstractCriterion implements DataSourceMatcher {

  private String name = "";

  public AbstractCriterion(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DataSourceMatcher)) {
      return false;
    }
    // Accepts any DataSourceMatcher, not only subclasses of this class. If this criterion was
    // built with a null name, equals and hashCode throw NullPointerException.
    return ((DataSourceMatcher) obj).getName().equals(getName());
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }

  abstract public Match refine(Match match);
}
