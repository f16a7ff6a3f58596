package Viewer.Layout;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Utility class to manipulate {@link Grid}.
 */
public class GridUtils {

    /**
     * Traverses a grid and renders its cells. This is equivalent to the call
     * <code>traverse(grid, cellRenderer, new Rectangle())</code>
     */
    public static void traverse(Grid grid, CellRenderer renderer){
        traverse(grid, new Rectangle(), null, null, renderer);
    }

    /**
     * Traverses a grid and renders its cells. This is equivalent to the call
     * <code>traverse(grid, new Rectangle(), null, null, cellRenderer)</code>
     */
    public static void traverse(Grid grid, CellRenderer renderer, final Rectangle bounds){
        traverse(grid, bounds, null, null, renderer);
    }

    /**
     * Traverses a grid and renders its cells. This is equivalent to the call
     * <code>traverse(grid, new Rectangle(), null, exitRenderer, cellRenderer)</code>
     */
    public static void traverse(Grid grid, CellRenderer exitRenderer, CellRenderer renderer){
        traverse(grid, new Rectangle(), null, exitRenderer, renderer);
    }

    /**
     * Traverses a grid and renders its cells.<br/>
     * The top left and the bottom right corners of the roi parameter represents
     * the top left and the bottom right corners of the grid in the target coordinate system.<br/>
     *
     * @param grid grid to transverse
     * @param roi region of interest
     * @param entryRenderer grid entry renderer
     * @param exitRenderer  grid exit renderer
     * @param cellRenderer  cell renderer
     */
    public static void traverse(Grid grid, Rectangle roi, CellRenderer entryRenderer, CellRenderer exitRenderer, CellRenderer cellRenderer){
        traverseRecursive(grid, roi, 0/*Parent index*/,new AtomicReference<Integer>(0) /* non-grid cell number*/, entryRenderer, exitRenderer, cellRenderer);
    }

    /**
     * Traverses a grid and renders its cells.<br/>
     * The top left and the bottom right corners of the roi parameter represents
     * the top left and the bottom right corners of the grid in the target coordinate system.<br/>
     * Sub-grid cells are passed to the entry renderer before and to the exit renderer after
     * their own cells are traversed.
     *
     * @param grid grid to transverse.
     * @param roi region of interest.
     * @param cellRenderer  cell renderer.
     */
    private static void traverseRecursive(Grid grid, Rectangle roi, int parentIndex /* Parent index */, AtomicReference<Integer> nonGridCellNumber, CellRenderer entryRenderer, CellRenderer exitRenderer, CellRenderer cellRenderer){
        // The names are swapped: height holds the column count and width the row count; splitting
        // and getCell below rely on this pairing.
        final int height = grid.columnCount(); // number of rows
        final int width = grid.rowCount(); // number of columns

        //Divides the roi according to grid rowFractions.
        //It is assumed that sum of the roi width and height are interpreted as total width and (height) of the grid
        List<Integer> widths = splitSizes(roi.width, grid.getRowFractions());
        List<Integer> heights = splitSizes(roi.height, grid.getColumnFractions());

        int y = roi.y;
        for (int row = 0; row < height; ++row) {
            int x = roi.x;
            for (int column = 0; column < width; ++column) {
                Rectangle cellRoi = new Rectangle(x, y, widths.get(column), heights.get(row));

                // Arguments are passed as (row, column) into getCell(column, row), which matches
                // the swapped height and width above.
                Grid cellGrid = grid.getCell(row, column); //It always returns a copy of Grid instances.
                if (cellGrid == null) {
                    // Single cell
                    if(cellRenderer != null){
                        // Leaves are numbered in traversal order across the whole tree, which is
                        // why one shared counter is passed through the recursion.
                        cellRenderer.placeCell(parentIndex, nonGridCellNumber.get(), cellRoi);
                    }
                    nonGridCellNumber.set(nonGridCellNumber.get() + 1);
                } else {
                    if(entryRenderer != null){
                        // Entry and exit calls pass -1 because a sub-grid cell has no leaf number.
                        entryRenderer.placeCell(parentIndex, -1/*ignore number*/, cellRoi);
                    }
                    // The entry renderer runs before the sub-grid's cells and the exit renderer
                    // after them, at the parent's depth.
                    traverseRecursive(cellGrid, cellRoi, parentIndex + 1, nonGridCellNumber, entryRenderer, exitRenderer, cellRenderer);
                    if(exitRenderer != null){
                        exitRenderer.placeCell(parentIndex, -1/*ignore number*/, cellRoi);
                    }
                }

                // Move to the next column
                x += (widths.get(column));
            }

            // Move to the next row
            y += (heights.get(row));
        }
    }

    /**
     * Splits a cell into appropriate sub cells that matches rows and columns
     * ratios.
     *
     * @param length the cell length
     * @param ratios the subcell ratios
     * @return the rounded number of subcell length.
     */
    private static List<Integer> splitSizes(int length, double[] ratios) {
        List<Integer> sizes = Lists.newArrayList();
        double acc = 0.0;
        int tmpSize = 0;

        for (int idx = 0; idx < ratios.length; ++idx) {
            // Carrying the rounding remainder forward keeps the running total close to the exact
            // split; for example, 10 split by thirds gives 3, 4, 3.
            acc += length * ratios[idx];
            //Rounds acc value to the nearest integer and assigns it to sizes list.
            sizes.add((int) Math.round(acc));
            //Carries the rounding remainder over to the next cell
            acc -= sizes.get(idx);

            tmpSize+=sizes.get(idx);
        }

        //We add the error to the last element
        //if the difference between length and temp length is not zero, we should compensate it to the last cell size.
        sizes.set(ratios.length - 1, sizes.get(ratios.length - 1) + (length - tmpSize));

        return Collections.unmodifiableList(sizes);
    }

    static Grid landscape3Plus1Grid(){
        // Two rows weighted 1:2 in one column, with three side-by-side cells in the smaller top
        // row.
        Grid grid = new Grid(new int[]{1}, new int[]{1, 2});
        grid.setCell(0, 0, new Grid(3, 1));

        return grid;
    }

    static Grid landscape1Plus3Grid(){
        Grid grid = new Grid(new int[]{1}, new int[]{2, 1});
        grid.setCell(0, 1, new Grid(3, 1));

        return grid;
    }

    static Grid portrait3Plus1Grid(){
        Grid grid = new Grid(new int[]{1, 2}, new int[]{1});
        grid.setCell(0, 0, new Grid(1, 3));

        return grid;
    }

    static Grid portrait1Plus3Grid(){
        Grid grid = new Grid(new int[]{2, 1}, new int[]{1});
        grid.setCell(1, 0, new Grid(1, 3));

        return grid;
    }

    static Grid landscape2Plus1Grid(){
        Grid grid = new Grid(new int[]{1}, new int[]{1, 2});
        grid.setCell(0, 0, new Grid(2, 1));

        return grid;
    }

    static Grid landscape1Plus2Grid(){
        Grid grid = new Grid(new int[]{1}, new int[]{2, 1});
        grid.setCell(0, 1, new Grid(2, 1));

        return grid;
    }

    static Grid portrait2Plus1Grid(){
        Grid grid = new Grid(new int[]{1, 2}, new int[]{1});
        grid.setCell(0, 0, new Grid(1, 2));

        return grid;
    }

    static Grid portrait1Plus2Grid(){
        Grid grid = new Grid(new int[]{2, 1}, new int[]{1});
        grid.setCell(1, 0, new Grid(1, 2));

        return grid;
    }

    /**
     * Creates a black-on-white icon for the supplied grid
     */
    public static ImageIcon createIcon(Grid grid) {
        // The icon is 64x48 pixels, and only the leaf outlines are drawn.
        return new ImageIcon(render(grid, 64, 48, Color.BLACK, Color.WHITE));
    }

    /**
     * Creates a white-on-black icon for the supplied grid
     */
    public static ImageIcon createInvertedIcon(Grid grid) {
        return new ImageIcon(render(grid, 64, 48, Color.WHITE, Color.BLACK));
    }

    /**
     * Renders a grid on a BufferedImage
     */
    public static BufferedImage render(Grid grid, int width, int height, Color gridColor, Color backgroundColor){
        BufferedImage image;
        Graphics2D graphics;

        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(gridColor);
        traverse(grid, wrapGraphics(graphics), new Rectangle(width, height));
        graphics.dispose();

        return image;
    }

    /**
     * Wraps a Graphics2D into a CellRenderer
     */
    private static CellRenderer wrapGraphics(Graphics2D g) {
        return new RectangleOutlinePainter(g);
    }

    /**
     * Sets a cell of a flatten two-dimensional Grid.
     */
    public static void setCell(Grid theGrid, int cellIndex, Grid grid) {
        int height = theGrid.getSize().getRows();
        // The flat index is divided by the row count, and the quotient goes in as the column
        // argument of Grid.setCell; getCell and getCellDimension must use the same mapping.
        int row = cellIndex / height;
        int column = cellIndex % height;

        theGrid.setCell(row, column, grid);
    }

    /**
     * Gets a cell of a flatten two-dimensional Grid.
     */
    public static Grid getCell(Grid theGrid, int cellIndex) {
        int height = theGrid.getSize().getRows();
        int row = cellIndex / height;
        int column = cellIndex % height;

        return theGrid.getCell(row, column);
    }

    /**
     * Returns the number of leaves from a subtree
     * */
    public static int leafCountAt(Grid grid, int i, int j) {
        Grid subGrid = grid.getCell(i, j);
        return subGrid != null ? subGrid.leafCount() : 1;
    }

    /**
     * Returns the number of leaves in the subtree at the given flattened cell index.
     * If the given index points to a leaf node, '1' will be returned.
     * */
    public static int leafCountAtIndex(Grid grid, int cellIndex) {
        Grid subGrid = getCell(grid, cellIndex);
        return subGrid != null ? subGrid.leafCount() : 1;
    }

    /**
     * Returns the cell dimension.
     */
    public static Dimension2D getCellDimension(final Grid theGrid, int cellIndex){

        /* This implementation is based on getCell() and setCell() */

        int height = theGrid.getSize().getRows();
        int row = cellIndex / height;
        int column = cellIndex % height;

        // Uses the same index mapping as getCell and setCell so a flat index refers to the same
        // cell in all three.
        return new GridCellSize(theGrid, column, row);
    }

    /**
     * Returns a copy of the grid with all of its cells cleared.
     */
    public static Grid clearCells(Grid grid) {
        Grid canevasGrid = grid.copy();

        // The names are swapped, but together they still cover every cell of the copy.
        int rows = canevasGrid.getSize().getColumns();
        int columns = canevasGrid.getSize().getRows();

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                canevasGrid.setCell(i, j, null);
            }
        }
        return canevasGrid;
    }

    /**
     * Descends through the first cell as long as it holds a sub-grid with more than
     * one leaf, and returns the last grid reached.
     *
     * @param grid The grid containing the subgrid.
     * @return The deepest grid reached through the first cells.
     */
    public static Grid getOutermostGrid(Grid grid) {
        Grid subgrid = grid.getCell(0, 0);

        // Single-leaf sub-grids count as one cell, so the descent stops at them.
        return subgrid != null && subgrid.leafCount() != 1 ? getOutermostGrid(subgrid) : grid;
    }

    /**
     * Opens a preview window of a uniform 10x10 grid.
     */
    public static void main(String[] args){
        Grid grid = new Grid(10, 10);
        JFrame frame = new JFrame();
        frame.setSize(1000, 700);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        GridPreviewComponent component = new GridPreviewComponent(grid);
        JScrollPane pane = new JScrollPane(component);
        frame.setContentPane(pane);

        frame.setVisible(true);
    }

    /**
     * Enumeration containing different non-uniform grids types and their associated name.
     */
    public static enum NonUniformGrid{
        LANDSCAPE_1_PLUS_2("1+2", GridUtils.landscape1Plus2Grid()),
        LANDSCAPE_2_PLUS_1("2+1", GridUtils.landscape2Plus1Grid()),
        /**
         * The name is the same as the landscape constant's, so names do not identify a constant on
         * their own.
         */
        PORTRAIT_1_PLUS_2("1+2", GridUtils.portrait1Plus2Grid()),
        PORTRAIT_2_PLUS_1("2+1", GridUtils.portrait2Plus1Grid()),
        LANDSCAPE_1_PLUS_3("1+3", GridUtils.landscape1Plus3Grid()),
        LANDSCAPE_3_PLUS_1("3+1", GridUtils.landscape3Plus1Grid()),
        PORTRAIT_1_PLUS_3("1+3", GridUtils.portrait1Plus3Grid()),
        PORTRAIT_3_PLUS_1("3+1", GridUtils.portrait3Plus1Grid());

        /** Individual grid instance. */
        private final Grid grid;
        /** Grid Name. */
        private final String name;

        private NonUniformGrid(final String name, final Grid grid){
            // The grid is copied both on storing and on return, so callers can never change the shared
            // enum constant.
            this.grid = grid.copy();
            this.name = name;
        }

        public Grid getGrid(){
            return grid.copy();
        }

        public String getName(){
            return name;
        }
    }
}
