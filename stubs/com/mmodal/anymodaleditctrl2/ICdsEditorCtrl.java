/*
 * Stand-in for the speech recognition vendor's editor control (not served): the report editor control.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComException;

public interface ICdsEditorCtrl {
    IAudioPlayer GetAudioPlayer() throws JComException;

    ICdsEditorDocument GetVisibleDocument() throws JComException;

    ITextRange GetVisibleSelection() throws JComException;

    void LoadDocumentSetAsXmlString(String xml) throws JComException;

    void Redo() throws JComException;

    void Undo() throws JComException;

    void Reset() throws JComException;

    String SaveDocumentSetAsXmlString() throws JComException;

    void SetCustomContextMenuItems(String items) throws JComException;

    void SetDefaultListStyles(String bulletStyle, String numberStyle) throws JComException;

    void SetProperty(String name, String value) throws JComException;

    void SetRenderStyle(String element, String property, String value) throws JComException;

    void setContextMenuEnabled(boolean enabled) throws JComException;

    void setEditable(boolean editable) throws JComException;

    void setHighlightRelevantText(boolean highlight) throws JComException;

    void setShowFormattingMarks(boolean show) throws JComException;
}
