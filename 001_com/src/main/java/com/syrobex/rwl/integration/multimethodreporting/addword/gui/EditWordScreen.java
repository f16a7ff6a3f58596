/*
 * Lets actions read the edited word and its starting word, and close the view, without knowing the
 * dialog.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

public interface EditWordScreen {

    MModalWord getWord();

    MModalWord getInitialWord();

    void close();
}
