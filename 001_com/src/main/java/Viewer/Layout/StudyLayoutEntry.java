package Viewer.Layout;

import MelvaVo.ModalityHolder;

import java.util.List;

final class StudyLayoutEntry implements StudyLayoutResult {

    final ModalityHolder study;
    final List items;

    StudyLayoutEntry(final ModalityHolder study, final List items) {
        this.study = study;
        // The list is kept by reference, so later changes by the caller show through getItems.
        this.items = items;
    }

    @Override
    public ModalityHolder getStudy() {
        return study;
    }

    @Override
    public List getItems() {
        return items;
    }
}
