package Viewer.Layout;

/**
 * The number of columns and rows of a grid, in the argument order of Grid(int, int). Two sizes
 * are equal when both counts are.
 */
public final class GridSize
{
	private final int columns;
	private final int rows;

	public GridSize(int columns, int rows)
	{
		this.columns = columns;
		this.rows = rows;
	}

	public int getColumns()
	{
		return columns;
	}

	public int getRows()
	{
		return rows;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof GridSize && ((GridSize) other).columns == columns && ((GridSize) other).rows == rows;
	}

	@Override
	public int hashCode()
	{
		return columns * 31 + rows;
	}

	@Override
	public String toString()
	{
		return columns + "x" + rows;
	}
}
