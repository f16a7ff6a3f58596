/*
 * Stand-in for the speech recognition vendor's editor control (not served): a position in the editor's text.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComException;

public interface ITextPointer {
    ITextPointer Duplicate() throws JComException;

    int GetCoordsX() throws JComException;

    int GetCoordsY(boolean bottom) throws JComException;

    String GetFieldDescription() throws JComException;

    boolean IsAtSameCharacterPosition(ITextPointer other) throws JComException;

    void MoveTo(ITextPointer other) throws JComException;

    void MoveToBeginOfDocument() throws JComException;

    void MoveToEndOfDocument() throws JComException;

    boolean MoveToNextChar() throws JComException;

    boolean MoveToNextFieldBegin() throws JComException;

    boolean MoveToNextFieldEnd() throws JComException;

    boolean MoveToPrevChar() throws JComException;

    boolean MoveToPrevFieldBegin() throws JComException;

    boolean MoveToNextSectionBodyBegin() throws JComException;

    boolean MoveToPrevSectionTitleBegin() throws JComException;
}
