/*
 * Builds the appearance preference panel: overlay text, measurement tools, toolbar icon size, date
 * and time formats, and theme. buildContents loads each control from the preference node, and
 * saveSettings writes them back in the same groups. Colours are held as the foreground of buttons
 * that share one ColorChooserAction, so saving reads getForeground. Time format uses two combos,
 * one for locale styles and one for custom styles; only one is visible, chosen by
 * overrideLocaleCheckBox, and saveTimeFormat reads from the combo that box selects. TimeFormatItem
 * pairs each TimeFormat with a label and stores its ordinal as the style.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;

import MelvaVo.ViewerIconLoader;

import TimeUtilities.TimeFormat;

import com.syrobex.lib.guiutilities.localization.DefaultLocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBoxItem;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.FontUIResource;
import com.syrobex.lib.guiutilities.localization.LocalizedObject;
import java.text.MessageFormat;
import java.util.ArrayList;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;

public class AppearancePreferencePane extends PreferencePanel	{
	/**
	 * The first argument (Plain, Bold, Italic) is the value saveSettings stores; the localized
	 * text is only displayed.
	 */
	private final static LocalizedComboBoxItem plainStyleItem = new LocalizedComboBoxItem("Plain",PreferencesMessages.getLocalizedString("AppearancePreferencePane.FontStyle.Plain.ComboBox.Label"));
	private final static LocalizedComboBoxItem boldStyleItem = new LocalizedComboBoxItem("Bold",PreferencesMessages.getLocalizedString("AppearancePreferencePane.FontStyle.Bold.ComboBox.Label"));
	private final static LocalizedComboBoxItem italicStyleItem = new LocalizedComboBoxItem("Italic",PreferencesMessages.getLocalizedString("AppearancePreferencePane.FontStyle.Italic.ComboBox.Label"));
	/**
	 * The order must match the index that getFontStyleIndex returns, because it is applied with
	 * setSelectedIndex.
	 */
	private final static LocalizedComboBoxItem[] fontStyleItems = { 
		plainStyleItem,
		boldStyleItem,
		italicStyleItem
	};
	
    /**
     * Built once when the class loads: each label shows the date at that moment in the Full, Long,
     * Medium and Short styles. The combo index is the stored date style, so this order defines the
     * stored values 0 to 3.
     */
    private final static String[] dateFormatLabels = {
        java.text.MessageFormat.format(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateFormat.Full.ComboBox.Label"),DateFormat.getDateInstance(DateFormat.FULL).format(new Date())),
        java.text.MessageFormat.format(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateFormat.Long.ComboBox.Label"),DateFormat.getDateInstance(DateFormat.LONG).format(new Date())),
        java.text.MessageFormat.format(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateFormatMedium.ComboBox.Label"),DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date())),
        java.text.MessageFormat.format(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateFormat.Short.ComboBox.Label"),DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()))
    };
    
	private final static LocalizedComboBoxItem dateTimeOverlayItem = new LocalizedComboBoxItem("Date and Patient Overlays",PreferencesMessages.getLocalizedString("AppearancePreferencePane.OverlayHighlightMode.DateTimePatient.ComboBox.Label"));
	private final static LocalizedComboBoxItem allOverlaysItem = new LocalizedComboBoxItem("All Overlays",PreferencesMessages.getLocalizedString("AppearancePreferencePane.OverlayHighlightMode.AllOverlays.ComboBox.Label"));
	/**
	 * Stored by value string; an unrecognised stored value falls back to dateTimeOverlayItem.
	 */
	private final static LocalizedComboBoxItem[] overlayHighlightItems = {
		dateTimeOverlayItem,
		allOverlaysItem
	};
	
	/**
	 * Line thickness is kept on the slider as an int, times 100. A stored 2.5 shows as 250, and
	 * saving 250 gives 250 / 100f = 2.5.
	 */
	private final static int lineThicknessScale = 100;
	private final static int unitValue = 1;
	
	private final static int iconTextGap			= 10;
	
	private final static int minFontSize			= 12;
	private final static int maxFontSize			= 128;

	private JSlider			 fontSizeSlider;
	private DefaultLocalizedComboBox fontStyleCombo;
	private JButton			 overlayColorButton;
	private JButton			 orientationColorButton;
	private DefaultLocalizedComboBox highlightCombo;
	
	private JSlider			 lineThicknessSlider;
	private JButton			 selectedToolColorButton;
	private JButton			 unselectedToolColorButton;
	private JButton			 selectedPointColorButton;
	
	private JSlider			 iconSizeSlider;

	private JComboBox        dateFormatCombo;
	private LocalizedComboBox localeTimeFormatCombo;
	private LocalizedComboBox customTimeFormatCombo;
    
    JCheckBox                overrideLocaleCheckBox;
	
	private LocalizedComboBox     themeCombo;
	private JComboBox             fontCombo;
	private JLabel                restartWarningLabel;
	
	/**
	 * When true, the toolbar icon-size row is neither shown nor saved, although its slider is
	 * still created.
	 */
	private boolean omitToolbarSettings;
	public AppearancePreferencePane(PreferenceNodeInterface node,boolean omitToolbarSettings) {
		super(PreferencesMessages.getLocalizedString("AppearancePreferencePane.Appearance.PreferencePane.Title"),node);
		this.omitToolbarSettings = omitToolbarSettings;
	}
	
	@Override
	protected void buildContents() {
		// A single action is shared by every colour button.
		ColorChooserAction colorChooserAction = new ColorChooserAction(this);
		
		fontSizeSlider					= createFontSizeSlider();
		fontStyleCombo 					= new DefaultLocalizedComboBox(fontStyleItems);
		// The stored index must lie within the three style items.
		fontStyleCombo.setSelectedIndex(ViewerPreferences.getFontStyleIndex(getNode()));

		overlayColorButton				= createColorButton(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SampleTextOverlayColor.Button.Label"), ViewerPreferences.getTextOverlayColour(getNode()), colorChooserAction);
		orientationColorButton			= createColorButton(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SampleOrientationIndicatorColor.Button.Label"), ViewerPreferences.getImageOrientationTextColour(getNode()), colorChooserAction);
		highlightCombo 					= new DefaultLocalizedComboBox(overlayHighlightItems);
		// Maps the stored highlight value to its item, defaulting to the date and patient overlay
		// item.
		LocalizedComboBoxItem itemFromValue = LocalizedComboBoxItem.getItemFromValue(overlayHighlightItems,ViewerPreferences.getHighlightMode(getNode()),dateTimeOverlayItem);
		highlightCombo.setSelectedItem(itemFromValue);
		lineThicknessSlider 			= createLineThicknessSlider();
		iconSizeSlider 					= createIconSizeSlider();
		selectedPointColorButton		= createColorButton(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SampleSelectedPointColor.Button.Label"), ViewerPreferences.getMeasurementToolSelectedPointColor(getNode()), colorChooserAction);
		selectedToolColorButton			= createColorButton(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SampleSelectedToolColor.Button.Label"), ViewerPreferences.getMeasurementToolSelectedColour(getNode()), colorChooserAction);
		unselectedToolColorButton		= createColorButton(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SampleUnselectedToolColor.Button.Label"), ViewerPreferences.getMeasurementToolUnselectedColour(getNode()), colorChooserAction);

		addSectionHeader(PreferencesMessages.getLocalizedString("AppearancePreferencePane.TextOverlayProperties.Separator.Title"));
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.FontSize.Label"), fontSizeSlider);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.TextStyle.Label"), fontStyleCombo);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.TextColor.Label"), overlayColorButton);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ImageOrientationAndScaleRulerColor.Label"), orientationColorButton);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.TextOverlaysToHighlight.Label"), highlightCombo);
		addSectionHeader(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ToolSettings.Separator.Label"));
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ToolLineThickness.Label"), lineThicknessSlider);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SelectedPointColor.Label"), selectedPointColorButton);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SelectedToolColor.Label"), selectedToolColorButton);
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.UnselectedToolColor.Label"), unselectedToolColorButton);

		if (!omitToolbarSettings) {
			addSectionHeader(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ToolbarIconSize.Separator.Label"));
			addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ToolbarIconSize.Label"),iconSizeSlider);
		}

        addSectionHeader(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateTimeFormatProperties.Separator.Label"));
        // The stored style is used directly as the index, so it must be between 0 and 3.
        dateFormatCombo = new JComboBox(dateFormatLabels);
        dateFormatCombo.setSelectedIndex(ViewerPreferences.getDateFormatStyle(getNode()));
        addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.DateFormat.Label"), dateFormatCombo);

        AppearancePreferencePane.TimeFormatItem[] localeTimeFormatItems = AppearancePreferencePane.TimeFormatItem.getLocaleTimeFormatItems();
        AppearancePreferencePane.TimeFormatItem[] customTimeFormatItems = AppearancePreferencePane.TimeFormatItem.getCustomTimeFormatItems();
        
        localeTimeFormatCombo = new LocalizedComboBox(localeTimeFormatItems);
        customTimeFormatCombo = new LocalizedComboBox(customTimeFormatItems);
        
        // Checked means a custom time style is in use; unchecked means a locale style.
        overrideLocaleCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString("AppearancePreferencePane.OverrideLocaletimeSetting.Checkbox.Label"));

        JPanel timeFormatComboPanel = new JPanel();
        timeFormatComboPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.insets = new Insets(1, 0, 1, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        timeFormatComboPanel.add(localeTimeFormatCombo, c);
        // Both combos go in the panel, but setTimeFormatVisible keeps only one visible at a time.
        timeFormatComboPanel.add(customTimeFormatCombo, c);
        
        c.gridx = 1;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        // The checkbox sits in column 1, right-aligned, and takes no extra width.
        timeFormatComboPanel.add(overrideLocaleCheckBox, c);
        
        int timeFormatStyle = ViewerPreferences.getTimeFormatStyle(getNode());
        boolean styleIsLocale = TimeFormat.styleIsLocale(timeFormatStyle);
        // A locale style leaves the box clear; a custom style checks it.
        overrideLocaleCheckBox.setSelected(!styleIsLocale);
        setTimeFormatVisible(styleIsLocale);
        // The listener is added after the initial state is set.
        overrideLocaleCheckBox.addActionListener(new AppearanceToggleListener(this));
        
        // Returns null when no item has this style's ordinal.
        AppearancePreferencePane.TimeFormatItem timeFormatItem = AppearancePreferencePane.TimeFormatItem.getFromStyle(timeFormatStyle);
        // Only the combo matching the stored style's kind gets the stored selection.
        if (styleIsLocale) {
            localeTimeFormatCombo.setSelectedItem(timeFormatItem);
        } else {
            customTimeFormatCombo.setSelectedItem(timeFormatItem);
        }
        addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Label"), timeFormatComboPanel);

		addSectionHeader(PreferencesMessages.getLocalizedString("AppearancePreferencePane.ApplicationTheme.Separator.Label"));
		restartWarningLabel = new JLabel(PreferencesMessages.getLocalizedString("AppearancePreferencePane.MustRestartIV.Message"));
		restartWarningLabel.setIcon(ViewerIconLoader.loadIcon("warning.png"));
		restartWarningLabel.setIconTextGap(iconTextGap);
		// An empty label puts the restart warning in the value column, under the theme header.
		addLabeledRow("",restartWarningLabel);
		// Only the CLASSIC and DARK themes are offered.
		themeCombo = new LocalizedComboBox(new MetalThemeFactory.Theme[]{MetalThemeFactory.Theme.CLASSIC, MetalThemeFactory.Theme.DARK});
		themeCombo.setRenderer(createThemeRenderer());
		themeCombo.setSelectedItem(ViewerPreferences.getLookAndFeelTheme(getNode()));
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.Theme.Label"),themeCombo);
		// Choices come from SUPPORTED_THEME_FONTS. The selection is stored as a FontUIResource,
		// because saveSettings casts the selected item to that type.
		fontCombo = new JComboBox(SyrobexTheme.SUPPORTED_THEME_FONTS);
		fontCombo.setRenderer(createFontRenderer());
		fontCombo.setSelectedItem(ViewerPreferences.getLookAndFeelFont(getNode()));
		addLabeledRow(PreferencesMessages.getLocalizedString("AppearancePreferencePane.FontSize.Label"),fontCombo);
		
		addVerticalGlue();
	}
    
    /**
     * True shows the locale combo and hides the custom one; false does the reverse.
     */
    final void setTimeFormatVisible(boolean visible) {
        localeTimeFormatCombo.setVisible(visible);
        customTimeFormatCombo.setVisible(!visible);
    }
	
	private ListCellRenderer createFontRenderer() {
		return new FontSizeCellRenderer(this);
	}
	
	private ListCellRenderer createThemeRenderer() {
		return new ThemeCellRenderer(this);
	}
	
	private JSlider createFontSizeSlider() {
		int fontSize;
		
		// If reading the stored size throws IllegalArgumentException, the slider starts at 3.
		try {
			fontSize = ViewerPreferences.getFontSize(getNode());
		} catch (IllegalArgumentException e) {
			fontSize = 3;
		}
		// Horizontal slider (orientation 0) running from 1 to 6, with labels only at the two ends.
		JSlider jSlider = new JSlider(0, 1, 6, fontSize);
		jSlider.setMajorTickSpacing(1);
		jSlider.setSnapToTicks(true);
		jSlider.setPaintTicks(true);
		jSlider.setPaintTrack(true);
		jSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel>labelTable = new Hashtable<>();
		labelTable.put(new Integer(jSlider.getMinimum()), new JLabel(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SmallFont.Label")));
		labelTable.put(new Integer(jSlider.getMaximum()), new JLabel(PreferencesMessages.getLocalizedString("AppearancePreferencePane.LargeFont.Label")));
		jSlider.setLabelTable(labelTable);
		return jSlider;
	}

	private JSlider createLineThicknessSlider() {
		int lineThickness;
		
		// The stored value is scaled by 100 and clamped to 100 to 1000. For example, 0.5 becomes
		// 50 and then 100; 12.0 becomes 1200 and then 1000; 2.57 becomes 257.
		lineThickness = Math.min(1000, Math.max(100, (int)(lineThicknessScale * ViewerPreferences.getMeasurementToolLineThickness(getNode()))));
		JSlider jSlider = new JSlider(0, 100, 1000, lineThickness);
		jSlider.setPaintTicks(true);
		jSlider.setPaintTrack(true);
		jSlider.setPaintLabels(true);
		jSlider.setMajorTickSpacing(100);
		jSlider.setMinorTickSpacing(50);
		Hashtable<Integer, JLabel>labelTable = new Hashtable<>();
		for (int label = 100; label <= 1000; label += 100) {
			// Labels read 1 to 10, one per major tick of 100.
			labelTable.put(new Integer(label),new JLabel("" + label / 100));
		}
		jSlider.setLabelTable(labelTable);
		return jSlider;
	}

	
	private JSlider createIconSizeSlider() {
		int					iconSize;
		
		// Clamped to 12 to 128. Snapping is off, so any integer size can be chosen, not only the
		// 8-pixel ticks.
		iconSize = Math.min(128, Math.max(12, ViewerPreferences.getToolbarIconSize(getNode())));
		JSlider jSlider = new JSlider(0, 12, 128, iconSize);
		jSlider.setMajorTickSpacing(8);
		jSlider.setSnapToTicks(false);
		jSlider.setPaintTicks(true);
		jSlider.setPaintTrack(true);
		jSlider.setPaintLabels(true);
		Hashtable<Integer, JLabel>labelTable = new Hashtable<>();
		labelTable.put(new Integer(jSlider.getMinimum()), new JLabel(PreferencesMessages.getLocalizedString("AppearancePreferencePane.SmallFont.Label")));
		labelTable.put(new Integer(jSlider.getMaximum()), new JLabel(PreferencesMessages.getLocalizedString("AppearancePreferencePane.LargeFont.Label")));
		jSlider.setLabelTable(labelTable);
		return jSlider;
	}
	/**
	 * The colour is shown as text on a black background. It is stored as the foreground, and
	 * saveSettings reads it back from there.
	 */
	private JButton createColorButton(String label, Color color, ActionListener action) {	
		JButton button = new JButton(label);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.setBorderPainted(true);
		button.setBackground(Color.BLACK);
		button.setForeground(color);
		button.addActionListener(action);
		return button;
	}

	@Override
	protected void saveSettings() {
		ViewerPreferences.setFontSize(getNode(),fontSizeSlider.getValue());
		// Stores the item's value string, not its localized label.
		ViewerPreferences.setFontStyle(getNode(),((LocalizedComboBoxItem)fontStyleCombo.getSelectedItem()).getValue());
		
		ViewerPreferences.setTextOverlayColour(getNode(),overlayColorButton.getForeground());
		ViewerPreferences.setImageOrientationTextColour(getNode(),orientationColorButton.getForeground());
		ViewerPreferences.setHighlightMode(getNode(),((LocalizedComboBoxItem)highlightCombo.getSelectedItem()).getValue());
		
		// The float division restores the fraction: 250 becomes 2.5.
		ViewerPreferences.setMeasurementToolLineThickness(getNode(),(float)lineThicknessSlider.getValue()/lineThicknessScale);
		ViewerPreferences.setMeasurementToolSelectedPointColor(getNode(),selectedPointColorButton.getForeground());
		ViewerPreferences.setMeasurementToolSelectedColour(getNode(),selectedToolColorButton.getForeground());
		ViewerPreferences.setMeasurementToolUnselectedColour(getNode(),unselectedToolColorButton.getForeground());
		
		// Mirrors buildContents, so the icon size is written only when its row is shown.
		if (!omitToolbarSettings) {
			ViewerPreferences.setToolbarIconSize(getNode(),iconSizeSlider.getValue());
		}

        // The combo index is stored as the date style.
        ViewerPreferences.setDateFormatStyle(getNode(),dateFormatCombo.getSelectedIndex());
        
        saveTimeFormat();
        
		ViewerPreferences.setLookAndFeelTheme(getNode(),(MetalThemeFactory.Theme)themeCombo.getSelectedItem());
		ViewerPreferences.setLookAndFeelFont(getNode(),(FontUIResource)fontCombo.getSelectedItem());
	}

    /**
     * Reads the custom combo when the override box is checked, otherwise the locale combo.
     */
    private void saveTimeFormat() {
        AppearancePreferencePane.TimeFormatItem item;
        if (overrideLocaleCheckBox.isSelected()) {
            item = (AppearancePreferencePane.TimeFormatItem) customTimeFormatCombo.getSelectedItem();
        } else {
            item = (AppearancePreferencePane.TimeFormatItem) localeTimeFormatCombo.getSelectedItem();
        }
        // item.getStyle() is the TimeFormat ordinal.
        ViewerPreferences.setTimeFormatStyle(getNode(), item.getStyle());
    }
    
    

    /**
     * Four locale-based time styles followed by three 12-hour and three 24-hour custom styles. The
     * fixed styles share one label per clock type and differ only in the sample time that
     * getUiString appends.
     */
    public enum TimeFormatItem implements LocalizedObject {
        LOCALE_FULL(TimeFormat.LOCALE_FULL, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Full.Label")),
        LOCALE_LONG(TimeFormat.LOCALE_LONG, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Long.Label")),
        LOCALE_MEDIUM(TimeFormat.LOCALE_MEDIUM, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Medium.Label")),
        LOCALE_SHORT(TimeFormat.LOCALE_SHORT, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.Short.Label")),

        LONG_12HR(TimeFormat.LONG_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),
        MEDIUM_12HR(TimeFormat.MEDIUM_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),
        SHORT_12HR(TimeFormat.SHORT_12HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.12Hour.Label")),

        LONG_24HR(TimeFormat.LONG_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
        MEDIUM_24HR(TimeFormat.MEDIUM_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
        SHORT_24HR(TimeFormat.SHORT_24HR, PreferencesMessages.getLocalizedString("AppearancePreferencePane.TimeFormat.24Hour.Label")),
        ;

        private final TimeFormat timeFormat;
        private final String label;

        private TimeFormatItem(TimeFormat timeFormat, String label) {
            this.timeFormat = timeFormat;
            this.label = label;
        }

        @Override
        public String getUiString() {
            // Renders as the label, then the current time in this format inside square brackets.
            return MessageFormat.format("{0} [ {1} ]", label, timeFormat.getTimeInstance().format(new Date()));
        }
        public int getStyle() {
            // The stored style is the TimeFormat ordinal, so reordering TimeFormat constants would
            // change what saved values mean.
            return timeFormat.ordinal();
        }

        public static TimeFormatItem[] getLocaleTimeFormatItems() {
            return getTimeFormatItems(true);
        }

        public static TimeFormatItem[] getCustomTimeFormatItems() {
            return getTimeFormatItems(false);
        }

        /**
         * Linear search by ordinal; returns null when nothing matches.
         */
        public static TimeFormatItem getFromStyle(int style) {
            for (TimeFormatItem item : values()) {
                if (item.timeFormat.ordinal() == style) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Keeps the items whose format's styleIsLocale equals the flag, in declaration order.
         */
        private static TimeFormatItem[] getTimeFormatItems(boolean localeStyle) {
            ArrayList<TimeFormatItem> timeFormatItems = new ArrayList<TimeFormatItem>();
            for (TimeFormatItem item : values()) {
                if (item.timeFormat.styleIsLocale() == localeStyle) {
                    timeFormatItems.add(item);
                }
            }
            return timeFormatItems.toArray(new TimeFormatItem[]{});
        }
    }
}
