/*
 * Builds small transparent panels that show a key followed by a read-only value, or a single title
 * line, laid out left to right in a GridBagLayout. The public overloads fill in default colour
 * schemes, the ": " delimiter and wrapping, wrap the strings in a KeyValueMetadata and pass it to
 * buildPanel. buildPanel asks the metadata which cells exist and adds a MetadataLabel, a
 * MetadataValue, or glue. Both cell classes take their font from getAssociatedFont by field type
 * and reapply font and foreground in updateUI, so they keep their look after a look-and-feel
 * change.
 */
package com.syrobex.lib.guiutilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import StringUtilities.StringCheck;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class KeyValuePanelFactory {
    public static final String DEFAULT_LABEL_DELIMITER = ": ";

    /**
     * Only the foreground is set; the null background and border leave those to the component. The
     * theme colour is read again at construction and on every updateUI call, so a later theme
     * change shows after the UI is updated.
     */
    public static final UiColorScheme DEFAULT_METADATA_LABEL_SCHEME = new UiColorScheme() {
        public Color getBackgroundColor() {
            return null;
        }

        public Color getBorderColor() {
            return null;
        }

        public Color getForegroundColor() {
            return SyrobexTheme.getPreviewPaneLabelTextColor();
        }
    };

    public static final UiColorScheme DEFAULT_METADATA_VALUE_SCHEME = new UiColorScheme() {
        public Color getBackgroundColor() {
            return null;
        }

        public Color getBorderColor() {
            return null;
        }

        public Color getForegroundColor() {
            return SyrobexTheme.getPreviewPaneValueTextColor();
        }
    };

    /**
     * Chooses the font in getAssociatedFont: TITLE gets the large bold font, KEY_VALUE the medium
     * one.
     */
    enum FieldType {TITLE, KEY_VALUE}

    public static JPanel buildTitlePanel(String title) {
        return buildTitlePanel(title, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, false);
    }    
    
    public static JPanel buildTitlePanel(String title, UiColorScheme labelScheme, UiColorScheme valueScheme) {
        return buildTitlePanel(title, labelScheme, valueScheme, false);
    }

    public static JPanel buildTitlePanel(String title, boolean valueWrapping) {
        return buildTitlePanel(title, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, valueWrapping);
    }
    
    /**
     * The title text goes in as the value with an empty label, so hasLabel decides whether a label
     * cell appears, and the TITLE type gives the value its large bold font.
     */
    public static JPanel buildTitlePanel(String title, UiColorScheme labelScheme, UiColorScheme valueScheme,
            boolean valueWrapping) {
        return buildPanel(new KeyValueMetadata("", title, valueWrapping, FieldType.TITLE), labelScheme, 
                valueScheme, DEFAULT_LABEL_DELIMITER);
    }

    public static JPanel buildKeyValuePanel(String labelText, String valueText, boolean valueWrapping, 
            String delimiter) {
        return buildKeyValuePanel(labelText, valueText, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, 
                valueWrapping, delimiter);
    }

    public static JPanel buildKeyValuePanel(String labelText, String valueText, boolean valueWrapping) {
        return buildKeyValuePanel(labelText, valueText, valueWrapping, DEFAULT_LABEL_DELIMITER);
    }

    public static JPanel buildKeyValuePanel(String labelText, String valueText, UiColorScheme labelScheme,
            UiColorScheme valueScheme, boolean valueWrapping) {
        return buildPanel(new KeyValueMetadata(labelText, valueText, valueWrapping, FieldType.KEY_VALUE), labelScheme,
                valueScheme, DEFAULT_LABEL_DELIMITER);
    }

    public static JPanel buildKeyValuePanel(String labelText, String valueText, UiColorScheme labelScheme,
            UiColorScheme valueScheme, boolean valueWrapping, String delimiter) {
        return buildPanel(new KeyValueMetadata(labelText, valueText, valueWrapping, FieldType.KEY_VALUE), labelScheme,
                valueScheme, delimiter);
    }

    static JPanel buildPanel(KeyValueMetadata metadata) {
        return buildPanel(metadata, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, 
                DEFAULT_LABEL_DELIMITER);
    }

    /**
     * Columns are handed out in order through xLoc. With both label and value, the label sits in
     * column 0 and the value in column 1. With a blank label, the value takes column 0. With a
     * blank value, glue takes the next free column and soaks up the spare space.
     */
    static JPanel buildPanel(KeyValueMetadata metadata, UiColorScheme labelScheme, UiColorScheme valueScheme, 
            String labelDelimiter) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        // The northwest anchor keeps every cell pinned to the top left when the panel is given
        // more room than it needs.
        GridBagBuilder itemBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
        int xLoc = 0;
        if (metadata.hasLabel()) {
            panel.add(new MetadataLabel(metadata, labelScheme, labelDelimiter), itemBuilder.setLocation(xLoc++, 0)
                    .getConstraints());
        }

        if (metadata.hasValue()) {
            final MetadataValue value = new MetadataValue(metadata, valueScheme);
            // A wrapping value is given horizontal fill and weight so the text area gets the
            // remaining width to wrap within. A non-wrapping value keeps its preferred size.
            if (metadata.isValueWrapping()) {
                panel.add(value, itemBuilder.setLocation(xLoc++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).
                        getConstraints());
            } else {
                panel.add(value, itemBuilder.setLocation(xLoc++, 0).getConstraints());
            }            
        } else {
            panel.add(Box.createHorizontalGlue(), itemBuilder.setLocation(xLoc, 0).
                    setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
        }

        return panel;
    }

    static Font getAssociatedFont(final FieldType fieldType) {
        switch (fieldType) {
            case TITLE:
                return FontConstants.LARGE_FONT.deriveFont(Font.BOLD);
            case KEY_VALUE:
                return FontConstants.MEDIUM_FONT;
        }
        // The switch statement does not cover every path for the compiler, so this fallback is
        // needed, and it matches the KEY_VALUE font.
        return FontConstants.MEDIUM_FONT;
    }

    /**
     * Immutable carrier for one row's texts, wrapping flag and field type. The blank checks on the
     * texts decide which cells buildPanel creates.
     */
    static class KeyValueMetadata {
        private final String mLabelText;
        private final String mValueText;
        private final FieldType mFieldType;
        private final boolean mValueWrapping;

        public KeyValueMetadata(final String labelText, final String valueText, boolean valueWrapping,
                final FieldType fieldType) {
            mLabelText = labelText;
            mValueText = valueText;
            mValueWrapping = valueWrapping;
            mFieldType = fieldType;
        }

        public FieldType getFieldType() {
            return mFieldType;
        }

        public boolean isValueWrapping() {
            return mValueWrapping;
        }
        
        public boolean hasLabel() {
            return !StringCheck.isStringBlank(mLabelText);
        }

        public boolean hasValue() {
            return !StringCheck.isStringBlank(mValueText);
        }

        public String getLabelText() {
            return mLabelText;
        }

        public String getValueText() {
            return mValueText;
        }

        @Override
        public String toString() {
            return "[" + getLabelText() + " : " + getValueText() + "]";
        }
    }

    static class MetadataLabel extends JLabel {
        private final UiColorScheme mColorScheme;
        private final KeyValueMetadata mMetadata;

        public MetadataLabel(final KeyValueMetadata metadata, final UiColorScheme uiColorScheme, 
                final String labelDelimiter) {
            // Fails at once on a null delimiter rather than letting the concatenation below show
            // the word "null".
            Preconditions.checkNotNull(labelDelimiter);
            
            mColorScheme = uiColorScheme;
            mMetadata = metadata;

            setOpaque(false);
            installFont();
            setForeground(mColorScheme.getForegroundColor());
            // The label text is the key with the delimiter appended, for example "Size" plus ": "
            // gives "Size: ".
            setText(metadata.getLabelText() + labelDelimiter);
        }

        /**
         * The JLabel constructor already calls updateUI before this subclass assigns its fields,
         * so mMetadata and mColorScheme are still null then. These null checks keep that early
         * call from throwing.
         */
        private void installFont() {
            if (mMetadata != null) {
                setFont(getAssociatedFont(mMetadata.getFieldType()));
            }
        }

        @Override
        public void updateUI() {
            super.updateUI();
            if (mColorScheme != null) {
                setForeground(mColorScheme.getForegroundColor());
            }
            installFont();
        }
    }

    /**
     * A JTextArea rather than a label, so that a long value can wrap across lines. It is made
     * non-editable and transparent so that it reads like a label.
     */
    static class MetadataValue extends JTextArea {
        private final UiColorScheme mColorScheme;
        private final KeyValueMetadata mMetadata;

        public MetadataValue(final KeyValueMetadata metadata, final UiColorScheme uiColorScheme) {
            mColorScheme = uiColorScheme;
            mMetadata = metadata;

            installFont();
            setEditable(false);
            setOpaque(false);
            // Keep the caret from moving so the view stays at the top when text is set.
            final DefaultCaret myCaret = (DefaultCaret) getCaret();
            myCaret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            setForeground(mColorScheme.getForegroundColor());
            setText(metadata.getValueText());
            // Wrapping breaks at word boundaries. It only takes effect when the panel gives the
            // area a bounded width, which buildPanel does through horizontal fill.
            if (metadata.isValueWrapping()) {
                setLineWrap(true);
                setWrapStyleWord(true);                
            }
        }

        /**
         * Same null guard as the label: the JTextArea constructor calls updateUI before mMetadata
         * is assigned.
         */
        private void installFont() {
            if (mMetadata != null) {
                setFont(getAssociatedFont(mMetadata.getFieldType()));
            }
        }

        @Override
        public void updateUI() {
            super.updateUI();
            if (mColorScheme != null) {
                setForeground(mColorScheme.getForegroundColor());
            }
            installFont();
        }
    }
}
