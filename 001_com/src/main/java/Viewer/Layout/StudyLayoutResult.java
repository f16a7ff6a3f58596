package Viewer.Layout;

import MelvaVo.Study2;

import java.util.List;

/**
 * Specifies the layout produced by the layout module for a given Study.
 *
 */
public interface StudyLayoutResult {

    /** Gets the study the entry is for.
     * @return Considered study.
     */
    Study2 getStudy();

    /** A list of series.
     * @return The series in the order needed.
     */
    List getItems();
}
