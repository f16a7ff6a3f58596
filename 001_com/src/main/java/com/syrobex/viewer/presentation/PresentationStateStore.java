package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The presentation loaders a frame's features register (such as the 3D series merger). A study's
 * objects pass through every loader in registration order, each one seeing the previous one's
 * result; with no loader the objects come back as they are.
 */
public class PresentationStateStore {
    private final List loaders = new CopyOnWriteArrayList();

    public void register(PresentationLoader loader) {
        loaders.add(loader);
    }

    /**
     * The objects of one study as each loader merges them for that study.
     */
    public ImmutableList filterObjectsFor(String studyUid, ImmutableList objects) throws DicomException {
        ImmutableList result = objects;
        for (Iterator i = loaders.iterator(); i.hasNext();) {
            result = ((PresentationLoader) i.next()).loadPresentations(studyUid, result);
        }
        return result;
    }

    /**
     * The presentations each loader builds from the objects.
     */
    public ImmutableList parseAll(ImmutableList objects) throws DicomException {
        ImmutableList result = objects;
        for (Iterator i = loaders.iterator(); i.hasNext();) {
            result = ((PresentationLoader) i.next()).createPresentations(result);
        }
        return result;
    }
}
