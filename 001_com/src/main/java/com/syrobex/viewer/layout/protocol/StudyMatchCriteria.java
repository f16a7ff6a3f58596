/*
 * Three ordered levels of study match rules (primary, secondary, tertiary), each stored wrapped in
 * a ComparableMatch. Fields are final, and the with* methods return a new instance with one level
 * replaced. equals and hashCode cover all three levels.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;

public class StudyMatchCriteria implements Comparable {
   private final ComparableMatch primaryMatch;
   private final ComparableMatch secondaryMatch;
   private final ComparableMatch tertiaryMatch;

   /**
    * Every level starts as a new, default Match.
    */
   public StudyMatchCriteria() {
      this(new Match(), new Match(), new Match());
   }

   /**
    * Each argument is wrapped in a new ComparableMatch, so the getters return the wrapper, not the
    * object that was passed in.
    */
   public StudyMatchCriteria(Match primary, Match secondary, Match tertiary) {
      this.primaryMatch = new ComparableMatch(primary);
      this.secondaryMatch = new ComparableMatch(secondary);
      this.tertiaryMatch = new ComparableMatch(tertiary);
   }

   public Match getPrimaryMatch() {
      return this.primaryMatch;
   }

   public Match getSecondaryMatch() {
      return this.secondaryMatch;
   }

   public Match getTertiaryMatch() {
      return this.tertiaryMatch;
   }

   /**
    * The unchanged levels are passed back through the constructor, so their current wrappers are
    * wrapped once more.
    */
   public StudyMatchCriteria withPrimaryMatch(Match match) {
      return new StudyMatchCriteria(match, this.getSecondaryMatch(), this.getTertiaryMatch());
   }

   public StudyMatchCriteria withSecondaryMatch(Match match) {
      return new StudyMatchCriteria(this.getPrimaryMatch(), match, this.getTertiaryMatch());
   }

   public StudyMatchCriteria withTertiaryMatch(Match match) {
      return new StudyMatchCriteria(this.getPrimaryMatch(), this.getSecondaryMatch(), match);
   }

   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.secondaryMatch == null?0:this.secondaryMatch.hashCode());
      result = 31 * result + (this.primaryMatch == null?0:this.primaryMatch.hashCode());
      result = 31 * result + (this.tertiaryMatch == null?0:this.tertiaryMatch.hashCode());
      return result;
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         StudyMatchCriteria other = (StudyMatchCriteria)obj;
         if(this.secondaryMatch == null) {
            if(other.secondaryMatch != null) {
               return false;
            }
         } else if(!this.secondaryMatch.equals(other.secondaryMatch)) {
            return false;
         }

         if(this.primaryMatch == null) {
            if(other.primaryMatch != null) {
               return false;
            }
         } else if(!this.primaryMatch.equals(other.primaryMatch)) {
            return false;
         }

         if(this.tertiaryMatch == null) {
            if(other.tertiaryMatch != null) {
               return false;
            }
         } else if(!this.tertiaryMatch.equals(other.tertiaryMatch)) {
            return false;
         }

         return true;
      }
   }

   /**
    * Always returns 0, so compareTo treats any two criteria as equal; a stable sort leaves them in
    * input order.
    */
   public int compareCriteria(StudyMatchCriteria other) {
      return 0;
   }

   /**
    * The cast runs first, so an argument of another type throws ClassCastException, while null
    * returns 0.
    */
   public int compareTo(Object obj) {
      return this.compareCriteria((StudyMatchCriteria)obj);
   }
}
