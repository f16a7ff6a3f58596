/*
 * Stand-in for the speech recognition vendor's editor control (not served): a range of the editor's text.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComException;

public interface ITextRange {
    void Delete() throws JComException;

    ITextRange Duplicate() throws JComException;

    ITextPointer GetBegin() throws JComException;

    ITextPointer GetEnd() throws JComException;

    String GetCdsFragmentAsXmlString() throws JComException;

    void InsertCdsFragmentAsXmlString(String xml) throws JComException;

    void InsertText(String text) throws JComException;

    void Select() throws JComException;

    void InsertTable(int rows, int columns, String style) throws JComException;

    void ToggleSubSection() throws JComException;

    void ToggleSection() throws JComException;

    void ToggleBold() throws JComException;

    void ToggleUnderline() throws JComException;

    void ToggleList() throws JComException;

    void ToggleItalic() throws JComException;
}
