package GuiUtilities.Layouts;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Builds a GridBagConstraints for a grid bag layout. It's a builder that does not
 * directly change the content of one unique GridBagConstraints, but instead copy it
 * and change the values of the widget.
 * Every setter returns a new builder holding a modified copy, so the current builder
 * is never changed.
 * See GridBagBuilder{@link #GridBagBuilder(GridBagBuilder)}.
 */
public class GridBagBuilder
{
	/* store the constraints that are built by the setter methods */
	private final GridBagConstraints mContraints;
	
	/**
	 * Creates a GridBagConstraints builder with the default GridBagConstraints values.
	 */
	public GridBagBuilder()
	{
		// It starts from the standard GridBagConstraints defaults.
		mContraints = new GridBagConstraints();
	}
	
	/**
	 * Creates a grid bag constraints clone. The clone has all constraints set
	 * as the original. This allows the builder to not modify directly the
	 * widget constraints. 
	 * @param originalBuilder The builder whose the constraints are copied.
	 */
	public GridBagBuilder(GridBagBuilder originalBuilder)
	{
		// The copy keeps later setters on either builder from affecting the other.
		mContraints = copy(originalBuilder.mContraints);
	}
	
	/**
	 * Internal constructor that simply stores a GridBagConstraints that is built by
	 * the setter methods. No copy is done here. It must not be publicly accessible.
	 * 
	 * @param newConstraints The new constraints built by the setter methods.
	 */
	private GridBagBuilder(GridBagConstraints newConstraints)
	{
		// The caller must pass a fresh copy that nothing else holds. A shared instance would let
		// one builder's changes show up in another.
		mContraints = newConstraints;
	}
	
	/**
	 * Creates a clone of the specified GridBagConstraints. This lets you
	 * always change the values of your constraints without harming an already
	 * existing widget.
	 * @param originalConstraints The constraints to be cloned.
	 * @return The cloned constraints.
	 */
	private GridBagConstraints copy(GridBagConstraints originalConstraints)
	{
		return (GridBagConstraints) originalConstraints.clone();
	}
	
	/**
	 * Sets the position to which the constraints associate with.
	 * @param gridX The column index. 
	 * @param gridY The row index.
	 * @return The built constraints.
	 */
	public GridBagBuilder setLocation(int gridX, int gridY)
	{
		// Modifying a copy leaves this builder unchanged. That lets one base builder branch into
		// several variants, such as the label and field builders.
		final GridBagConstraints c = copy(mContraints);
		c.gridx = gridX;
		c.gridy = gridY;
		return new GridBagBuilder(c);
	}
	
	/**
	 * Changes the behavior of the widget when the display area is larger than the
	 * component's requested size.
	 * @param fillBehaviour Defines how the widget will occupy its assigned cell.
	 * @param weightX The weight used to distribute the horizontal free space.
	 * @param weightY The weight used to distribute the vertical free space.
	 * @return The built constraints.
	 */
	public GridBagBuilder setFill(int fillBehaviour, double weightX, double weightY)
	{
		final GridBagConstraints c = copy(mContraints);
		c.fill = fillBehaviour;
		c.weightx = weightX;
		c.weighty = weightY;
		return new GridBagBuilder(c);
	}

	/**
	 * Sets the dimension added to the minimum dimension of a component.
	 * @param sizeX The added width.
	 * @param sizeY The added height.
	 * @return The built constraints.
	 */
	public GridBagBuilder setIPad(int sizeX, int sizeY)
	{
		final GridBagConstraints c = copy(mContraints);
		c.ipadx = sizeX;
		c.ipady = sizeY;
		return new GridBagBuilder(c);
	}

	/**
	 * Defines the size of the area held by an assigned cell.
	 * @param width The horizontal size.
	 * @param height The vertical size.
	 * @return The built constraints.
	 */
	public GridBagBuilder setSize(int width, int height)
	{
		final GridBagConstraints c = copy(mContraints);
		// The width is counted in columns and the height in rows. Note the parameter order (width,
		// height).
		c.gridheight = height; 
		c.gridwidth = width;
		return new GridBagBuilder(c);
	}

	/**
	 * Sets the margins of an assigned cell.
	 * @param top The top margin.
	 * @param left The left margin.
	 * @param bottom The bottom margin
	 * @param right The right margin.
	 * @return The built constraints.
	 */
	public GridBagBuilder setInsets(int top, int left, int bottom, int right)
	{
		final GridBagConstraints c = copy(mContraints);
		// A new Insets object is created, so no Insets object is shared with the earlier
		// constraints.
		c.insets = new Insets(top, left, bottom, right);
		return new GridBagBuilder(c);
	}

	/**
	 * Sets where to place a component when the component doesn't fill the
	 * assigned cell.
	 * @param anchor Where to place the component.
	 * @return The built constraints.
	 */
	public GridBagBuilder setAnchor(int anchor)
	{
		final GridBagConstraints c = copy(mContraints);
		c.anchor = anchor;
		return new GridBagBuilder(c);
	}

	/**
	 * Gets a copy of the constraints built with this builder.
	 * @return The built constraints.
	 */
	public GridBagConstraints getConstraints()
	{
		// A copy is returned, so callers or strategies that modify the result do not change this
		// builder.
		return copy(mContraints);
	}
}
