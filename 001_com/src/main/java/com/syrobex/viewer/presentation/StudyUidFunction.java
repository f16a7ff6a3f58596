/*
 * Guava function mapping a StudyPresentation to its study instance UID, used as the key when
 * presentations are indexed.
 */
package com.syrobex.viewer.presentation;

import com.google.common.base.Function;

final class StudyUidFunction implements Function {
   public String getStudyUid(StudyPresentation presentation) {
      return presentation.getStudyInstanceUid();
   }

   @Override
   public Object apply(Object presentation) {
      return this.getStudyUid((StudyPresentation)presentation);
   }
}
