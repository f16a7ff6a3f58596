/*
 * Builds the two Swing actions behind the edit dialog's save button, Add and Modify. Both read the
 * word from an EditWordScreen, send it to the CustomWordProvider and then close the screen. They
 * are made once in the constructor, and the same instances are returned on every call.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditWordActions {

    protected static final String ADD_LABEL = "Add";
    protected static final String MODIFY_LABEL = "Modify";
    protected static final String CANCEL_LABEL = "Cancel";
    /**
     * Package-visible so the anonymous action classes below can use them.
     */
    final CustomWordProvider mWordProvider;
    final EditWordScreen mEditWordScreen;
    private final Action mAddAction;
    private final Action mEditAction;

    public EditWordActions(CustomWordProvider wordProvider, EditWordScreen editWordScreen) {
        mWordProvider = wordProvider;
        mEditWordScreen = editWordScreen;
        mAddAction = createAddAction();
        mEditAction = createEditAcion();
    }

    public Action getAddAction() {
        return mAddAction;
    }

    public Action getEditAction() {
        return mEditAction;
    }

    private Action createEditAcion() {
        return new AbstractAction(MODIFY_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Modify needs the screen's initial word, the word being replaced, so the screen
                // must have been filled from an existing word first.
                mWordProvider.updateWord(mEditWordScreen.getInitialWord(), mEditWordScreen.getWord());
                // Closing comes after the provider call, so if the provider throws, such as
                // IllegalStateException when it was never initialized, the screen stays open.
                mEditWordScreen.close();
            }
        };
    }

    private Action createAddAction() {
        return new AbstractAction(ADD_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Add sends only the current word; no initial word is read.
                mWordProvider.addWord(mEditWordScreen.getWord());
                mEditWordScreen.close();
            }
        };
    }

}
