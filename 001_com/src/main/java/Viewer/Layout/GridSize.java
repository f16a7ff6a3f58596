package Viewer.Layout;

/**
 * The number of rows and columns of a grid, rows first as the callers build it from their rows
 * and columns (Grid(GridSize) hands them to Grid(int columns, int rows)). Two sizes are equal
 * when both counts are.
 */
public final class GridSize
{
	private final int columns;
	private final int rows;

	public GridSize(int rows, int columns)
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
		return rows + "x" + columns;
	}
}
