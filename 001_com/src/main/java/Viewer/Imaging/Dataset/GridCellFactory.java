/*
 * Builds a GridCell from a row and column index plus two widths.
 */
package Viewer.Imaging.Dataset;

interface GridCellFactory
{
   GridCell createCell(
      int rowIndex,
      int columnIndex,
      int sourceWidth,
      int subWidth);
}
