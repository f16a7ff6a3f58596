/*
 * Stand-in for the speech recognition vendor's editor control (not served): the document in the editor.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComException;

public interface ICdsEditorDocument {
    ITextRange GetSelection() throws JComException;

    ITextPointer GetTextPointerFromCoords(int x, int y) throws JComException;

    void SetDocumentModelAsXmlString(String xml, String worktype, String language) throws JComException;

    void InsertSectionTemplatesAsXmlString(String xml) throws JComException;
}
