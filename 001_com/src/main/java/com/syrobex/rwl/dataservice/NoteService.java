/*
 * Gives access to a NoteService1; NULL_INSTANCE returns null, so callers must null-check it.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.noteservice.lib.NoteService1;

public interface NoteService {

    NoteService NULL_INSTANCE = new NoteService() {

        @Override
        public NoteService1 getNoteService1() {
            return null;
        }
    };

    NoteService1 getNoteService1();

}
