package Viewer.Layout;

import MelvaVo.Study2;

import java.util.List;

/**
 * {@link StudyLayoutResult} factory.
 */
public class LayoutEntryFactory {

    /**
     * Creates a default implementation of {@link StudyLayoutResult}.
     * @param study  Study to layout.
     * @param items  List of layout element for each series.
     * @return The corresponding entry.
     */
    public static StudyLayoutResult create(final Study2 study, final List items) {
        // The study and list are stored as given, without copying.
        return new StudyLayoutEntry(study, items);
    }

}
