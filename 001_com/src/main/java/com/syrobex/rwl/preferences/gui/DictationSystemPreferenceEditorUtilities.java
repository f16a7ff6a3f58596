package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Helpers the dictation system preference editors share: file and folder browsing, URL and port
 * checks, and the editor of a system that has no settings.
 */
public final class DictationSystemPreferenceEditorUtilities {

    private static final int MAX_PORT = 65535;

    private DictationSystemPreferenceEditorUtilities() {
    }

    /**
     * An editor with an empty panel, for the dictation systems that have nothing to set.
     */
    public static DictationSystemPreferenceEditor createEmptyDictationSystemEditor(DictationSystemEnum type) {
        return new AbstractDictationSystemPreferenceEditor(type) {
            private final JPanel mPanel = new JPanel();

            @Override
            public JPanel getOptionPanel() {
                return mPanel;
            }

            @Override
            public boolean settingsHaveChanged() {
                return false;
            }

            @Override
            public void setEnabled(boolean enabled) {
                mPanel.setEnabled(enabled);
            }

            @Override
            public void savePreferences() {
            }

            @Override
            public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams) {
            }

            @Override
            public InvalidPreferencesMetadata validatePreferences() {
                return null;
            }
        };
    }

    /**
     * Sets the listener in place of those an earlier build of the panel added, so one click opens
     * one chooser.
     */
    public static void replaceActionListener(AbstractButton button, ActionListener listener) {
        for (ActionListener oldListener : button.getActionListeners()) {
            button.removeActionListener(oldListener);
        }
        button.addActionListener(listener);
    }

    /**
     * Lets the user pick the application file; the chosen path goes into the field.
     */
    public static ActionListener createApplicationBrowseListener(Component parent, JTextComponent pathField) {
        return createBrowseListener(parent, pathField, JFileChooser.FILES_ONLY);
    }

    /**
     * Lets the user pick the exchange folder; the chosen path goes into the field.
     */
    public static ActionListener createExchangeFolderListener(Component parent, JTextComponent folderField) {
        return createBrowseListener(parent, folderField, JFileChooser.DIRECTORIES_ONLY);
    }

    private static ActionListener createBrowseListener(final Component parent, final JTextComponent field,
                                                       final int selectionMode) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(selectionMode);
                File current = new File(field.getText());
                if (current.exists()) {
                    chooser.setSelectedFile(current);
                }
                if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        };
    }

    /**
     * Answers the error text for a value that is not a URL, null for a valid one.
     */
    public static ValueValidator createUrlValidator(final String fieldName) {
        return new ValueValidator() {
            @Override
            public String validateValue(String newValue) {
                try {
                    validateUrl(newValue, fieldName);
                    return null;
                } catch (DictationSystemPreferencesException e) {
                    return e.getMessage();
                }
            }
        };
    }

    public static void validateUrl(String url, String fieldName) throws DictationSystemPreferencesException {
        if (url == null || url.trim().length() == 0) {
            throw new DictationSystemPreferencesException("The " + fieldName + " must be defined.");
        }
        try {
            new URL(url.trim());
        } catch (MalformedURLException e) {
            throw new DictationSystemPreferencesException("The " + fieldName + " is not a valid URL: " + url, e);
        }
    }

    /**
     * The port number in the text, from 0 to 65535.
     */
    public static int getNumericPort(String text, String fieldName) throws DictationSystemPreferencesException {
        try {
            int port = Integer.parseInt(text.trim());
            if (port < 0 || port > MAX_PORT) {
                throw new DictationSystemPreferencesException("The " + fieldName + " must be between 0 and " + MAX_PORT + ".");
            }
            return port;
        } catch (NumberFormatException e) {
            throw new DictationSystemPreferencesException("The " + fieldName + " must be a number: " + text, e);
        }
    }
}
