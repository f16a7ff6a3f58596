package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The aim of this class is to ease the creation of forms using GridBagLayout panels.
 * Techniques are shown to reduce the number of constraints we have to create.
 * <pre>
 * e.g. class LayoutClass
 * {
 *     // the constants defining the kinds of widget which will be used
 *     private static final Object LABEL       = GridBagPanelBuilder.LABEL;
 *     private static final Object FIELD       = GridBagPanelBuilder.FIELD;
 *     private static final Object EMPTY_SPACE = "empty";
 *
 *     private void setupLayout(JPanel panel)
 *     {
 *         final GridBagPanelBuilder panelBuilder =
 *             new GridBagPanelBuilder(panel, new GridBagPanelBuilder.OneRowLayoutStrategy());
 *
 *         // create constraints to be reused
 *         final GridBagBuilder widgetConstraintsBuilder = new GridBagBuilder()
 *             .setIPad(2, 2);
 *         final GridBagBuilder labelConstraintsBuilder = widgetConstraintsBuilder
 *             .setAnchor(GridBagConstraints.EAST)
 *             .setInsets(0, 0, 0, 5);
 *         final GridBagBuilder fieldConstraintsBuilder = widgetConstraintsBuilder
 *             .setAnchor(GridBagConstraints.WEST)
 *             .setFill(GridBagConstraints.BOTH, 1, 0);
 *
 *         // DESCRIPTION
 *         panelBuilder.setTitleBorder("Description");
 *         //  - NAME
 *         panelBuilder.addPrototype(LABEL, labelConstraintsBuilder.getConstraints());
 *         panelBuilder.add(LABEL, new JLabel("Name"));
 *         panelBuilder.addPrototype(FIELD, fieldConstraintsBuilder.getConstraints());
 *         panelBuilder.add(FIELD, new JTextField("Some name"));
 *         panelBuilder.addPrototype(EMPTY_SPACE, fieldConstraintsBuilder
 *             .setLocation(2, 0) // the third column
 *             .setFill(GridBagConstraints.BOTH, 1, 0)
 *             .setSize(2, 0)
 *             .getConstraints());
 *         panelBuilder.add(EMPTY_SPACE, new JTextField());
 *     }
 * }
 * </pre>
 */
public class GridBagPanelBuilder
{
	/** This Object is reserved for field labels. */
	public static final String LABEL = "label";
	/** This Object is reserved for fields. */
	public static final String FIELD = "field";
	/** Filler panels can use that Object instead of their own. */
	public static final String FILLER = "filler";

	private final JPanel            mPanel;
	private final LayoutStrategy    mLayoutStrategy;
	/**
	 * This maps each key to its own copy of a prototype. Keys are matched with equals and
	 * hashCode, and adding a prototype under an existing key replaces the old one.
	 */
	private final Map               mPrototypes = new HashMap();

	/**
	 * The default layout strategy returns the prototype unchanged.
	 */
	public static class DefaultLayoutStrategy implements LayoutStrategy
	{
		public GridBagConstraints layout(Object key, GridBagConstraints prototype,
			Component component)
		{
			// GridBagLayout keeps its own copy of the constraints given to add, so returning the
			// stored prototype does not bind the component to it.
			return prototype;
		}
	}

	/**
	 * This OneRowLayoutStategy is made to place graphic components side by side (only one row).
	 * This strategy simply increments the x position every time a graphic component is added.
	 */
	public static class OneRowLayoutStrategy implements LayoutStrategy
	{
		/**
		 * The counter goes up on every add, whatever the key, so a strategy instance keeps its
		 * position across all components of its builder.
		 */
		private int mColumnIndex = 0;

		public GridBagConstraints layout(Object key, GridBagConstraints prototype,
			Component component)
		{
			GridBagConstraints c = GridBagPanelBuilder.clone(prototype);

			// The prototype's gridx is ignored. The third component added goes to column 2.
			c.gridx = mColumnIndex;
			mColumnIndex++;

			return c;
		}
	}

	/**
	 * When you add a graphic component, the component is placed on the next row.
	 * This layout strategy is usefull if you want to place components above each other.
	 */
	public static class NextRowLayoutStrategy implements LayoutStrategy
	{
		/**
		 * This is the highest row used so far by any key. Fillers are placed below it.
		 */
		private int mMaxGridY = 0;

		public GridBagConstraints layout(Object key, GridBagConstraints prototype,
			Component component)
		{
			// This changes the stored prototype itself, so each key keeps its own row counter
			// between calls. A prototype stored with gridy 0 puts its first component in row 1,
			// the next in row 2.
			prototype.gridy++;

			if (prototype.gridy > mMaxGridY)
			{
				mMaxGridY = prototype.gridy;
			}

			final GridBagConstraints c = GridBagPanelBuilder.clone(prototype);

			// a filler always goes below every row used so far
			if (key == FILLER)
			{
				// If rows up to 3 are used, the filler goes to row 4, and 4 becomes the new
				// maximum, so the next filler goes lower still.
				mMaxGridY++;
				c.gridy = mMaxGridY;
			}

			return c;
		}
	}

	/**
	 * This strategy tells how the panel builder has to place components in the grid layout panel.
	 */
	public static interface LayoutStrategy
	{
		/**
		 * This method is called for each added widget.
		 * @param key The key of the widget. It must identify the widget so we can retreive the
		 *            associated prototype.
		 * @param prototype The stored prototype corresponding to the key.
		 * @param component The widget associated with the key. Might be used to verify that it
		 *            is not already contained by a component or if is visible or not.
		 * @return The constraints to be applied for the widget associated with the key. This builder
		 *         may return the prototype itself.
		 */
		public GridBagConstraints layout(Object key, GridBagConstraints prototype,
			Component component);
	}

	/**
	 * Strategies work on clones so they can change the position without touching the stored
	 * prototype.
	 */
	static GridBagConstraints clone(GridBagConstraints c)
	{
		return (GridBagConstraints) c.clone();
	}

	/**
	 * GridBagLayout panel builders are usefull to place components above or side by side.
	 * To automatize it, they require a placing strategy, this is the parameter layoutStrategy.
	 *
	 * @param panelToBuild The panel that is given a grid bag layout.
	 * @param layoutStrategy The placing strategy to use.
	 */
	public GridBagPanelBuilder(JPanel panelToBuild, LayoutStrategy layoutStrategy)
	{
		mLayoutStrategy = layoutStrategy;
		mPanel = panelToBuild;
		// This replaces any layout the panel already had.
		mPanel.setLayout(new GridBagLayout());
	}

	/**
	 * Returns the panel that is build with this builder.
	 * @return The panel holding frame elements.
	 */
	public JPanel getPanel()
	{
		return mPanel;
	}

	/**
	 * @param title The title of the panel.
	 */
	public void setTitleBorder(String title)
	{
		mPanel.setBorder(new TitledBorder(title));
	}
	
	/**
	 * This filler panel is strategy dependent : it acts like empty cell for the layout
	 * strategy. It has no other effect.
	 */
	public void addFiller()
	{
		final JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 0));
		// The row and column strategies read the prototype, so a prototype must be registered
		// under FILLER before they are used for fillers.
		add(FILLER, panel);
	}

	/**
	 * Stores a copy of the prototype for the key.
	 * @param key The key the prototype has to be associated with.
	 * @param prototype This prototype is the way we have to imagine how you want to place the
	 *        component to above and side by side. It contains the FIXED parameters.
	 */
	public void addPrototype(Object key, GridBagConstraints prototype)
	{
		// The stored copy is unaffected by later changes to the caller's object. With
		// NextRowLayoutStrategy, rows for this key restart from this prototype's gridy.
		mPrototypes.put(key, prototype.clone());
	}

	/**
	 * @param key The key identifying the prototype.
	 * @param widget The widget to be added to the layout.
	 */
	public void add(Object key, Component widget)
	{
		// An unknown key passes a null prototype to the strategy.
		mPanel.add(widget, mLayoutStrategy.layout(key, getPrototype(key), widget));
	}
	
	/**
	 * @param key The key the prototype is associated with.
	 * @return The constraints associated with the key.
	 */
	private GridBagConstraints getPrototype(Object key)
	{
		// This returns null when no prototype has been added for the key.
		return (GridBagConstraints) mPrototypes.get(key);
	}
}
