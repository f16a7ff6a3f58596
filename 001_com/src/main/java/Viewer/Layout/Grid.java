package Viewer.Layout;

import java.util.Arrays;
import java.util.Collection;

/**
 * Grid is a tree representation of a non-uniform grid.
 * A non-uniform grid is defines as a 2D grid in which it may be had column and rows of different sizes.
 */
public class Grid {

    /** The sub-grids. */
    private final Grid[][] grids;

    /** The row fractions. */
    private final double[] rowFractions;

    /** The column fractions. */
    private final double[] columnFractions;

    /**
     * Each of the columns and rows gets weight 1, so every fraction is 1/count; a count of 0
     * yields an empty fraction array and a negative count throws NegativeArraySizeException.
     */
    public Grid(int columns, int rows) {
        this(uniformWeights(columns), uniformWeights(rows));
    }

    public Grid(GridSize size) {
        this(size.getColumns(), size.getRows());
    }

    /**
     * Stacks the given grids vertically in a single column, one row per grid, in iteration order;
     * each grid is copied by setCell.
     */
    public Grid(Collection<Grid> grids) {
        this(1, grids.size());
        int i = 0;
        for (Grid grid : grids) {
            this.setCell(0, i++, grid);
        }
    }

    /** Creates a copy of another grid.
     * @param grid The grid to copy.
     */
    private Grid(Grid grid) {
        // The getters already return fresh arrays, so the copy never shares fraction arrays with
        // the source.
        this.rowFractions = grid.getRowFractions();
        this.columnFractions = grid.getColumnFractions();
        int columns = this.columnCount();
        int rows = this.rowCount();
        this.grids = new Grid[rows][columns];

        for(int column = 0; column < columns; ++column) {
            for(int row = 0; row < rows; ++row) {
                // getCell returns a copy, so this builds a deep copy of the whole sub-grid tree.
                this.grids[row][column] = grid.getCell(column, row);
            }
        }

    }

    /** Create a non-uniform grid using relative weights.
     *
     * @param columnWeights The respective surface weight of each column to the total (all columns) surface ratio.
     *                     Size should match the numbers of columns.
     * @param rowWeights The respective surface weight of each row to the total (all rows) surface ratio.
     *                     Size should match the numbers of rows.
     */
    public Grid(int[] columnWeights, int[] rowWeights) {
        if (columnWeights == null || rowWeights == null) {
            throw new IllegalArgumentException("Weight parameter can not be null.");
        }

        //normalizeWeights() should be performed after null value checking; if done before it may cause null pointer exception
        this.rowFractions = normalizeWeights(rowWeights);
        this.columnFractions = normalizeWeights(columnWeights);

        // Cells are stored row-major as grids[row][column], while the public accessors take
        // (column, row).
        this.grids = new Grid[rowCount()][columnCount()];
    }

    /** Create a non-uniform Grid by using provided data.
     *
     * @param grids The sub-grids array.
     * @param rowFractions The row fractions. The row fractions is equivalent to the ratio of each row surface among the total surface.
     * @param columnFractions The column fractions. The column fractions is equivalent to the ratio of each column surface among the total surface.
     */
    public Grid(Grid[][] grids, double[] rowFractions, double[] columnFractions) {

        // Reads grids[0], so an empty outer array throws ArrayIndexOutOfBoundsException instead of
        // the message below.
        if (grids.length != rowFractions.length || grids[0].length != columnFractions.length) {
            throw new IllegalArgumentException("Inconsistent arguments: grid cell matrix is"
                    + grids.length + "x" + grids[0].length + " but fractions are "
                    + rowFractions.length + "x" + columnFractions.length);
        }

        // Only the outer matrix is copied; the sub-grid instances themselves are shared with the
        // caller.
        this.grids = copyCells(grids);
        this.rowFractions = copyArray(rowFractions);
        this.columnFractions = copyArray(columnFractions);
    }

    /**
     * Returns a copy of the grid.
     */
    public Grid copy() {
        return new Grid(this);
    }

    public GridSize getSize(){
        return new GridSize(this.rowCount(), this.columnCount());
    }

    /**
     * Get the column count.
     */
    public int columnCount() {
        return this.columnFractions.length;
    }

    /**
     * Get the row count.
     */
    public int rowCount() {
        return this.rowFractions.length;
    }

    /**
     * Get the column fraction.
     * @param column The column
     * @return The column fraction
     */
    public double getColumnFraction(int column) {
        return this.columnFractions[column];
    }

    /**
     * Returns a copy of the column fractions.
     * @return The array of column fractions.
     */
    public double[] getColumnFractions() {
        return copyArray(this.columnFractions);
    }

    /**
     * Get the row fraction.
     * @param row The row.
     * @return The row fraction.
     */
    public double getRowFraction(int row) {
        return this.rowFractions[row];
    }

    /**
     * Returns a copy of the row fractions.
     * @return The array of row fractions.
     */
    public double[] getRowFractions() {
        return copyArray(this.rowFractions);
    }

    /**
     * Copy an array of double.
     */
    private static double[] copyArray(double[] array) {
        double newArray[] = new double[array.length];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Returns a copy of the grid cell.
     */
    public Grid[][] getCells() {
        return copyCells(this.grids);
    }

    /**
     * Copy a matrix of Grid cells.
     */
    private static Grid[][] copyCells(Grid[][] matrix) {
        // Every row is sized after the first, so a longer later row makes arraycopy throw.
        Grid[][] newCells = new Grid[matrix.length][matrix[0].length];
        for (int row = 0; row < matrix.length; row++) {
            System.arraycopy(matrix[row], 0, newCells[row], 0, matrix[row].length);
        }
        return newCells;
    }

    /**
     * Set a cell of the grid. If the cell manage a sub-grid the sub-grid is first copied.
     * @param column The column(horizontal indice).
     * @param row The row(vertical indice).
     * @param cell The grid cell
     */
    public void setCell(int column, int row, Grid cell) {
        // Storing a copy means later changes to the caller's grid never reach this one.
        this.grids[row][column] = cell != null ? cell.copy() : null;
    }

    /**
     * Get a cell of the grid.
     * @param column The column(horizontal indice).
     * @param row The row(vertical indice).
     * @return The grid cell.
     */
    public Grid getCell(int column, int row) {
        Grid cell = this.grids[row][column];
        // Callers can never change the tree through a returned cell; each call copies the whole
        // subtree.
        return cell != null ? cell.copy() : null;
    }

    /**
     * Returns the number of leaves.
     * @return The number of leaves.
     */
    public int leafCount(){
        // An empty cell counts as one leaf and a sub-grid contributes its own leaf count, so a 2x1
        // grid with a 3x1 sub-grid in one cell has 1 + 3 = 4 leaves.
        int columns = this.columnCount();
        int rows = this.rowCount();

        int number = 0;

        for(int column = 0; column < columns; column++){
            for(int row = 0; row < rows; row++){
                Grid subGrid = getCell(column, row);
                if( subGrid != null){
                    number += subGrid.leafCount();
                    continue;
                }

                number++;
            }
        }

        return number;
    }

    @Override
    public String toString() {
        return columnFractions.length + "x" + rowFractions.length;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(rowFractions);
        // Hashes cover the same three fields that equals compares, keeping the two consistent.
        result = prime * result + Arrays.deepHashCode(grids);
        result = prime * result + Arrays.hashCode(columnFractions);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        Grid other = (Grid) obj;
        if (!Arrays.equals(rowFractions, other.rowFractions)) {
            return false;
        }
        if (!Arrays.equals(columnFractions, other.columnFractions)) {
            return false;
        }
        if (!Arrays.deepEquals(grids, other.grids)) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the grids have the same structure. This ignores cell grid fractions.
     * When comparing grid structure the cells are computed. This accounts for the
     * 'black cell' grids. A 'black cell' grid of any size has a structure equivalent
     * to that of a 1x1 grid.
     *
     * @param grid The other grid.
     * @return <code>true</code> if equivalent.
     */
    public boolean matches(Grid grid) {
        if (grid == null) {
            return false;
        }

        if (this == grid) {
            return true;
        }

        return sameStructure(this, grid);
    }

    /**
     * A null cell and any sub-grid with exactly one leaf are treated alike, since both show as a
     * single window.
     */
    private static boolean sameStructure(Grid grid1, Grid grid2) {
        if (grid1 == null) {
            //If the first one is null, ensure the second one also null or a black welled grid
            //because a black welled grid will be displayed as a single window
            return grid2 == null || grid2.leafCount() == 1;
        } else if (grid2 == null) {
            //If the second one is null, ensure the first one also null or a black welled grid
            //because a black welled grid will be displayed as a single window
            return grid1.leafCount() == 1;
        }

        //check the grid size first if the both are not null
        if(!grid1.getSize().equals(grid2.getSize())){
            return false;
        }

        // Sizes are equal at this point, so indexing grid2 with grid1's bounds cannot go out of
        // range.
        final GridSize gridSize = grid1.getSize();
        for (int column = 0; column < gridSize.getColumns(); column++) {
            for (int row = 0; row < gridSize.getRows(); row++) {
                if (!sameStructure(grid1.getCell(column, row), grid2.getCell(column, row))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Normalize weights to make sure all of them are greater than 0
     * @param weights to normalize
     * @return normalized fractions
     * @throws IllegalArgumentException if any of the weights are not greater than 0
     */
    private static double[] normalizeWeights(int[] weights) {
        double[] fractions = new double[weights.length];
        // Weights are summed as int; a very large total can overflow and distort the fractions.
        int total = 0;

        for (int i = 0; i < weights.length; ++i) {
            if (weights[i] <= 0) {
                throw new IllegalArgumentException("A weight value should be greater than 0, got["
                        + weights[i] + "]");
            }
            total += weights[i];
        }

        for (int i = 0; i < weights.length; ++i) {
            // Example: weights {1, 2} give fractions {1/3, 2/3}, which always sum to about 1.
            fractions[i] = ((double) weights[i]) / total;
        }

        return fractions;
    }

    /**
     * Generates a uniform weight distribution of the specified size.
     * @param size Grid size
     * @return Corresponding weights array
     */
    private static int[] uniformWeights(int size) {
        int[] weights = new int[size];

        for(int i = 0; i < size; ++i) {
            weights[i] = 1;
        }

        return weights;
    }

}
