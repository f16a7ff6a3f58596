/*
 * Keeps an account-wide custom word list in the remote user-settings store, stored under a
 * dedicated dictionary author that the current author inherits from. initialize must succeed
 * first: it finds or creates that author, loads its settings, and adds it to the current author's
 * parent ids. After that, add, remove and update change the cached settings object, save it
 * through the user manager and notify listeners. getWords reloads the settings before reading
 * them. Every public word operation throws IllegalStateException until initialize has completed.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import StringUtilities.StringJoin;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.Author;
import com.syrobex.lib.mmodal.CdsNetWrapper;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.UserWord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MModalWordProvider implements CustomWordProvider {

    /**
     * The dictionary author is found by comparing this value with each author's PACS username.
     */
    private static final String ACCOUNT_DICTIONARY_AUTHOR_EXTERNAL_ID = "ACCOUNT_DICTIONARY_AUTHOR";
    private final MultiModalAuthorProfile mAuthorProfile;
    private final CdsNetWrapper mCdsNetWrapper;

    /**
     * Set true only as the last step of a successful initialize, so a failure part way leaves the
     * provider unusable.
     */
    private boolean mInitialized = false;
    /**
     * Cached settings of the dictionary author. Edits go to this object and are saved from it;
     * getWords replaces it with a fresh copy first.
     */
    private IUserSettings mDictionaryAuthorSettings;
    private Author mDictionaryAuthor;
    private List<CustomWordChangeListener> mListeners;
    private final IUserManager mUserManager;

    public MModalWordProvider(MultiModalAuthorProfile authorProfile, CdsNetWrapper cdsNetWrapper, IUserManager userManager) {
        mAuthorProfile = Preconditions.checkNotNull(authorProfile);
        mCdsNetWrapper = Preconditions.checkNotNull(cdsNetWrapper);
        mListeners = Lists.newArrayList();
        mUserManager = Preconditions.checkNotNull(userManager);
    }

    @Override
    public void initialize() throws CustomWordProviderInitializationException {
        try {
            DebugUtilities.printTrace("Initializing word provider %s", MModalWordProvider.class.getName());
            // The order matters: the author must be resolved before its settings can be fetched by
            // id, and the link step needs that author too.
            mDictionaryAuthor = initializeDictionaryAuthor();
            mDictionaryAuthorSettings = MultiModalUtilities.getSettings(mUserManager, mDictionaryAuthor.getAuthorId());
            linkToAccountAuthorDictionary(mUserManager, mAuthorProfile, mDictionaryAuthor);
            mInitialized = true;
        } catch (MultiModalCommunicationException e) {
            // A communication failure leaves the flag false, so later word calls throw
            // IllegalStateException instead of using partial state.
            mInitialized = false;
            throw new CustomWordProviderInitializationException("Failed to initialize account dictionary author", e);
        }
    }

    @Override
    public void addWord(MModalWord word) {
        DebugUtilities.printTrace("Adding word: %s", word);
        checkInitialization();
        // This changes the cached settings, which are saved as a whole next; no refresh happens
        // first, so the cached copy loaded by initialize or the last getWords is the one written
        // back.
        mDictionaryAuthorSettings.configureWord(MModalWordUtils.convert(word));
        mUserManager.saveSettings(mDictionaryAuthorSettings);
        fireChangeEvent();
    }

    @Override
    public Set getWords() {
        DebugUtilities.printTrace("Retrieving dictionary words");
        checkInitialization();
        // Set semantics drop converted words that compare equal, so the result can hold fewer
        // entries than the stored array.
        Set<MModalWord> result = new HashSet();
        refreshSettings();
        for (UserWord word : mDictionaryAuthorSettings.getWords()) {
            result.add(MModalWordUtils.convert(word));
        }
        return result;
    }

    @Override
    public void removeWords(List list) {
        DebugUtilities.printTrace("Removing words: %s", StringJoin.listJoin(list, ", "));
        checkInitialization();
        // The raw list is cast per element, so any element that is not an MModalWord throws
        // ClassCastException. Words are removed by internal form, followed by one save and one
        // change event for the whole batch, even when the list is empty.
        for (MModalWord word : (List<MModalWord>) list) {
            mDictionaryAuthorSettings.removeWord(word.getInternalForm());
        }
        mUserManager.saveSettings(mDictionaryAuthorSettings);
        fireChangeEvent();
    }

    @Override
    public void updateWord(MModalWord oldWord, MModalWord newWord) {
        DebugUtilities.printTrace("Updating word %s with %s", oldWord, newWord);
        checkInitialization();
        // A removal is needed only when the internal form changes, e.g. from "abc" to "abd". When
        // both words share an internal form, the new word goes straight to configureWord.
        if(!oldWord.getInternalForm().equals(newWord.getInternalForm())) {
            DebugUtilities.printTrace("Since words have different internal form, first we delete %s", oldWord);
            // An old word missing from the cached settings is logged and skipped instead of
            // removed.
            if(mDictionaryAuthorSettings.getWord(oldWord.getInternalForm()) != null) {
                mDictionaryAuthorSettings.removeWord(oldWord.getInternalForm());    
            } else {
                DebugUtilities.printWarning("Word %s is not in current dictionary, not deleting it.", oldWord);
            }
        }
        // The save inside addWord also stores the removal above, and it fires the single change
        // event.
        addWord(newWord);
    }

    @Override
    public void addCustomWordChangeListener(CustomWordChangeListener listener) {
        mListeners.add(listener);
    }

    private void fireChangeEvent() {
        // Listeners are called on a copy, so a listener that adds another listener during
        // notification does not disturb the loop.
        for (CustomWordChangeListener listener : Lists.newArrayList(mListeners)) {
            listener.customWordChanged();
        }
    }

    private void refreshSettings() {
        DebugUtilities.printTrace("Updating user settings");
        mDictionaryAuthorSettings = MultiModalUtilities.getSettings(mUserManager, mDictionaryAuthor.getAuthorId());
    }

    private void checkInitialization() {
        if (!mInitialized) {
            throw new IllegalStateException("You need to initialize the word provider before using it");
        }
    }

    private Author initializeDictionaryAuthor() throws MultiModalCommunicationException {
        // The first author whose PACS username matches the constant is used. Only when none match
        // is the create call on the wrapper used.
        List<Author> dictionaryAuthor = mCdsNetWrapper.getAuthors();
        for (Author author : dictionaryAuthor) {
            if (ACCOUNT_DICTIONARY_AUTHOR_EXTERNAL_ID.equals(author.getPacsUsername())) {
                DebugUtilities.printDebug("Found author for extenal id: " + ACCOUNT_DICTIONARY_AUTHOR_EXTERNAL_ID);
                return author;
            }
        }
        DebugUtilities.printTrace("Author for account dictionary not found, creating author with external ID %s", ACCOUNT_DICTIONARY_AUTHOR_EXTERNAL_ID);
        return mCdsNetWrapper.createAccountAuthorForDictionary();
    }

    private static void linkToAccountAuthorDictionary(IUserManager userManager, MultiModalAuthorProfile authorProfile, Author dictionaryAuthor) {
        updateParentId(userManager, authorProfile, dictionaryAuthor);
        // The effective settings are only read to log the merged word count, so the extra call is
        // skipped when debug output is off.
        if (DebugUtilities.canPrintDebug()) {
            IUserSettings onDemandSettings = userManager.getEffectiveSettings(authorProfile.getAuthorId().toString());
            DebugUtilities.printDebug("Author %s has %d words in their settings after merging with account dictionary author", authorProfile.getAuthenticationUsername(), onDemandSettings.getWords().length);
        }
    }

    private static void updateParentId(IUserManager userManager, MultiModalAuthorProfile authorProfile, Author dictionaryAuthor) {
        String dictionaryAuthorId = dictionaryAuthor.getAuthorId().toString();
        String accountAuthorId = authorProfile.getAuthorId().toString();
        IUserSettings accountAuthorSettings = MultiModalUtilities.getSettings(userManager, authorProfile.getAuthorId());
        List<String> parentIds = Lists.newArrayList(accountAuthorSettings.getParentIds());
        DebugUtilities.printDebug("Account dictionary author id is: %s", dictionaryAuthorId);
        DebugUtilities.printDebug("Your author %s (%s) has parent author ids: (%s)", authorProfile.getAuthenticationUsername(), accountAuthorId, StringJoin.listJoin(parentIds, ","));
        // The id is added only when absent, so running initialize again does not duplicate the
        // parent, and settings are saved only when they changed. Ids are compared as their string
        // forms.
        if (!parentIds.contains(dictionaryAuthorId)) {
            DebugUtilities.printTrace("Author: " + accountAuthorId + " did not have the account dictionary author "
                    + "as parent, setting parent to: " + dictionaryAuthorId);
            parentIds.add(dictionaryAuthorId);
            accountAuthorSettings.setParentIds(parentIds.toArray(new String[parentIds.size()]));
            userManager.saveSettings(accountAuthorSettings);
        }
    }

}
