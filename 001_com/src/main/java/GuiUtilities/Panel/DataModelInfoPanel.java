/*
 * Builds a read-only label and value grid for a data model, with one row per property in the order
 * the properties collection iterates. Each value comes from the PropertyEvaluator and is laid out
 * through InfoPanelBuilder. Properties listed as multiline with non-empty text are shown as HTML
 * in a scroll pane spanning the whole row, and all others as a word-wrapping text area. Everything
 * is built once in the constructor, so later model changes are not shown.
 */
package GuiUtilities.Panel;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataModelInfoPanel extends JPanel
{
	private final DataModel mModel;
	private final Collection mProperties;
	private final Collection mMultilineProperties;
	private final PropertyEvaluator mPropertyEvaluator;

	public DataModelInfoPanel(DataModel model, Collection properties, Collection multilineProperties, PropertyEvaluator evaluator)
	{
		mModel = model;
		mProperties = properties;
		mMultilineProperties = multilineProperties;
		mPropertyEvaluator = evaluator;
		initGui();
	}

	private void initGui()
	{
		final InfoPanelBuilder panelBuilder = new InfoPanelBuilder(this, new Insets(2, 4, 10, 0));
		for (Iterator iterator = mProperties.iterator(); iterator.hasNext();)
		{
			ModelProperty modelProperty = (ModelProperty) iterator.next();
			Object propertyValue = mPropertyEvaluator.getValue(mModel, modelProperty);
			final String propertyText = InfoPanelBuilder.valueToText(propertyValue);
			// An empty value falls back to the plain text area, even for a multiline property.
			final boolean multiline = mMultilineProperties.contains(modelProperty) && (propertyText.length() > 0);
			panelBuilder.addLabel(modelProperty.getDescription(), true);
			panelBuilder.addValue(propertyValue, new InfoPanelBuilder.TextComponentFactory()
			{
				public JComponent createComponent(Object value)
				{
					if (multiline)
					{
						JEditorPane pane = new JEditorPane("text/html", propertyText);
						// Makes the HTML pane use the component's own font and foreground rather
						// than the HTML defaults.
						pane.putClientProperty("JEditorPane.honorDisplayProperties", true);
						pane.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));
						pane.setEditable(false);
						JScrollPane scrollPane = new JScrollPane(pane);
						// InfoPanelBuilder.addValue later caps a scroll pane's preferred and
						// minimum height at 30 and weights its row by the preferred height divided
						// by 15.
						scrollPane.setMinimumSize(pane.getPreferredSize());
						scrollPane.setPreferredSize(pane.getPreferredSize());
						return scrollPane;
					}
					return InfoPanelBuilder.createTextArea(propertyText, true);
				}
			}, multiline);
		}

		panelBuilder.addFiller();
	}

	public interface PropertyEvaluator
	{
		Object getValue(DataModel model, ModelProperty property);
	}

	public static class DefaultPropertyEvaluator implements PropertyEvaluator
	{
		public Object getValue(DataModel model, ModelProperty property)
		{
			return model.getProperty(property);
		}
	}
}
