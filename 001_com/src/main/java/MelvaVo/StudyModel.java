/*
 * Gives access to a model's series, studies and children, looks up a study by chronology tag, and
 * builds other models through withStudy and merge.
 */
package MelvaVo;

import java.util.List;

public interface StudyModel
{

    public abstract List getSeriesList();

    public abstract Study2 getStudyFor(ChronologyTag chronologytag);

    public abstract Study2 getStudy();

    public abstract List getStudies();

    public abstract List getChildren();

    public abstract StudyModel withStudy(ChronologyTag chronologytag, Study2 study);

    public abstract StudyModel merge(StudyModel studymodel);
}
