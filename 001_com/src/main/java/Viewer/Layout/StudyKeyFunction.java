/*
 * Guava function that keys a Study2 by its study UID; other input types throw ClassCastException.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import com.google.common.base.Function;

final class StudyKeyFunction implements Function
{
    public String getKey(Study2 input)
    {
        return input.getStudyUid();
    }

    @Override
    public Object apply(Object obj)
    {
        return getKey((Study2)obj);
    }
}
