/*
 * Declares an empty interface with no members, so implementers share only this type.
 */
package com.syrobex.rwl.dictation.draft;

public interface DraftData {

}
