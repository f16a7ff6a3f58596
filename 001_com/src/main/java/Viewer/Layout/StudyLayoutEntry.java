/*
 * Holds a study and its item list as given, with no copying or null checks, and the getters return
 * those same references.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import java.util.List;

final class StudyLayoutEntry implements StudyLayoutResult {

    final Study2 study;
    final List items;

    StudyLayoutEntry(final Study2 study, final List items) {
        this.study = study;
        this.items = items;
    }

    @Override
    public Study2 getStudy() {
        return study;
    }

    @Override
    public List getItems() {
        return items;
    }
}
