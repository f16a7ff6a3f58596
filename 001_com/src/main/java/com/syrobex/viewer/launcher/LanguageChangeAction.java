/*
 * Action whose label names the language to switch to: a click switches to the language its current
 * label names, relabels itself with the label of the other language, and asks the owner frame to
 * attempt the login again.
 */
package com.syrobex.viewer.launcher;

import Viewer.Preferences.LanguageType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class LanguageChangeAction extends AbstractAction {

    final LoginFrame owner;

    LanguageChangeAction(LoginFrame owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        LoginFrame.switchLanguage(LanguageType.lookupByUiString((String) getValue(NAME)));
        putValue(NAME, LoginFrame.getOtherLanguageLabel());
        owner.attemptLogin();
    }
}
