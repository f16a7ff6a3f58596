/*
 * Maps words between the dialog's MModalWord and the settings store's UserWord. Category travels
 * as the word class: it is turned into the class on the way out and looked up again from that
 * class on the way in.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.mmodal.cds.interactive.UserWord;

public class MModalWordUtils {

    public static final String WRITTEN_AS_LABEL = "Written as";
    public static final String CATEGORY_LABEL = "Category";

    public static UserWord convert(MModalWord iweDicWord) {
        UserWord word = new UserWord(iweDicWord.getInternalForm(), iweDicWord.getSpokenForm(), iweDicWord.getWrittenForm(), iweDicWord.getCategory().getWordClass(), iweDicWord.getWordCost());
        // The UserWord constructor takes no dictation flag, so it is copied with a setter
        // afterwards.
        word.setActiveForDictation(iweDicWord.isActiveForDictation());
        return word;
    }

    public static MModalWord convert(UserWord tableInProgressWord) {
        return new MModalWord(tableInProgressWord.getInternalForm(), tableInProgressWord.getSpokenForm(), tableInProgressWord.getWrittenForm(), Category.lookup(tableInProgressWord.getWordClass()), tableInProgressWord.getWordCost(), tableInProgressWord.isActiveForDictation());
    }

}
