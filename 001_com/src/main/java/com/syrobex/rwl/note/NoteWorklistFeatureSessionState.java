/*
 * Holds the per-session note service and the flag, fixed at construction, that says whether the
 * user may create notes. NoteWorklistFeature builds it and reads both values back when it makes
 * panel extenders.
 */
package com.syrobex.rwl.note;

import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;

public class NoteWorklistFeatureSessionState extends InteleWorklistFeatureSessionState {

	private final NoteService mNoteService;
	private final boolean mAllowNoteCreation;

	public NoteWorklistFeatureSessionState(NoteService noteService, boolean allowNoteCreation) {
		mNoteService = noteService;
		mAllowNoteCreation = allowNoteCreation;
	}

	public boolean isNoteCreationAllowed() {
		return mAllowNoteCreation;
	}

	public NoteService getNoteService() {
		return mNoteService;
	}
	
}
