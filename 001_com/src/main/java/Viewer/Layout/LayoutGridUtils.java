package Viewer.Layout;

import DataStructures.Pair;

import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Grid layout utilities.
 */
public class LayoutGridUtils {

   /** Shared instance for callers that reach the screen provider through an object. */
   public static final LayoutGridUtils INSTANCE = new LayoutGridUtils();

   /**
    * Shared provider backed by the real screen configuration. computeGridWithScreens accepts a
    * different provider.
    */
   public static final ScreenInfoProvider screenInfo = new DefaultScreenInfo();
   private static final double SPAN_RATIO = 0.5;

   public ScreenInfoProvider getScreenInfo() {
      return screenInfo;
   }

   /**
    * Builds the grid for the real screens.
    */
   public static Grid computeGrid(int count, Rectangle bounds) {

      return computeGridWithScreens(count, bounds, screenInfo);
   }


   /**
    * Produces one grid per spanned screen, each split into count cells shaped as close to square
    * as possible.
    */
   public static Grid computeGridWithScreens(int count, Rectangle bounds, ScreenInfoProvider screens) {
      GridSize size = countSpannedScreens(bounds, screens);
      Grid grid = new Grid(size);
      int nRows = grid.rowCount();
      int nColumns = grid.columnCount();
      // Width is divided by rows and height by columns, and the loops below bound rowIdx by
      // columns. Both follow GridSize's argument order from countSpannedScreens.
      int width = (int) bounds.getWidth() / nRows;
      int height = (int) bounds.getHeight() / nColumns;
      Dimension cellDim = new Dimension(width, height);
      Grid gridTemplate = new Grid(computeBestGridShape(count, cellDim));

      for (int rowIdx = 0; rowIdx < nColumns; rowIdx++) {

         for (int colIdx = 0; colIdx < nRows; colIdx++) {
            grid.setCell(rowIdx, colIdx, gridTemplate.copy());
         }
      }

      return grid;
   }

   /**
    * A screen counts as spanned when at least half of it (SPAN_RATIO) is covered by bounds.
    * Horizontal and vertical counts are passed to GridSize as (cols, rows).
    */
   public static GridSize countSpannedScreens(Rectangle bounds, ScreenInfoProvider infoProvider) {
      ScreenConfiguration configuration = infoProvider.getScreenConfiguration();
      int rows = configuration.getHorizontallySpannedScreens(bounds, SPAN_RATIO).length;
      int cols = configuration.getVerticallySpannedScreens(bounds, SPAN_RATIO).length;
      return new GridSize(cols, rows);
   }

   /**
    * Finds the optimum layout for a specified number of squares in a specified rectangle
    * with rows and columns.
    */
   public static GridSize computeBestGridShape(int squareCount, Dimension targetRect) {

      double bestRectRatioDifference = Double.MAX_VALUE;
      int bestNumSquaresX = 1;
      int bestNumSquaresY = 1;

      // Only exact factorisations of squareCount are considered. For a prime count such as 5, the
      // choices are 1x5 and 5x1.
      for (int rows = 1; rows <= squareCount; rows++) {

         for (int columns = 1; rows * columns <= squareCount; columns++) {

            if (rows * columns != squareCount) {
               continue;
            }

            // Cell aspect ratio, using integer division of each side. For 1000x500 with 2 cells, 1
            // row by 2 columns gives 500/500 = 1, a perfect square. A zero count leaves the 1x1
            // default.
            double squareSide = Math.abs((double) (targetRect.width / columns) / (double) (targetRect.height / rows));

            // Inverting ratios below 1 makes a tall cell and a wide cell equally far from square.
            // On a tie the first, fewer-row shape wins.
            if (squareSide < 1) {
               squareSide = 1.0 / squareSide;
            }

            double rectDistanceFromSquare = Math.abs(1 - squareSide);

            if (rectDistanceFromSquare < bestRectRatioDifference) {
               bestRectRatioDifference = rectDistanceFromSquare;
               bestNumSquaresX = columns;
               bestNumSquaresY = rows;
            }
         }
      }

      return new GridSize(bestNumSquaresY, bestNumSquaresX);
   }

   public static int getRelativeCellIndex(Component forComponent, Component component, ScreenInfoProvider infoProvider) {
      Rectangle bounds = infoProvider.getScreenBounds(forComponent);
      GridSize size = countSpannedScreens(bounds, infoProvider);

      return getGridIndex(forComponent.getBounds(), component.getBounds(), size.getRows(), size.getColumns());
   }


   /**
    * Returns the cell index of the child's center within the parent layout.
    * @param layoutBounds grid bounds
    * @param childBounds container bound
    * @param rows number of rows in a grid
    * @param cols number of columns in a grid
    * @return index in a row-major order of a cell containing the center point
    */
   public static int getGridIndex(Rectangle layoutBounds, Rectangle childBounds, int rows, int cols) {
      Pair cell = getGridCell(layoutBounds, childBounds, rows, cols);

      // Row-major index. Row 1, column 2 with 3 columns gives 5.
      return cols * ((Integer) cell.getFirst()) + ((Integer) cell.getSecond());
   }

   /**
    * @return a pair of row and column
    */
   public static Pair getGridCell(Rectangle parentBound, Rectangle childBound, int rows, int cols) {

      // center of a child grid
      int xCenter = childBound.x + childBound.width / 2;
      int yCenter = childBound.y + childBound.height / 2;

      // single cell bounds within the parent
      int xDelta = parentBound.width / cols;
      int yDelta = parentBound.height / rows;

      // zero-based indices
      int col = xCenter / xDelta;
      int row = yCenter / yDelta;

      return new Pair(row, col);
   }

   /**
    * Obtains screen bounds for a given component
    * @param component any component
    * @return the component's on-screen location and size
    */
   public static Rectangle getScreenBounds(Component component) {
      // getLocationOnScreen requires the component to be showing on screen.
      return new Rectangle(component.getLocationOnScreen(), component.getBounds().getSize());
   }


}
