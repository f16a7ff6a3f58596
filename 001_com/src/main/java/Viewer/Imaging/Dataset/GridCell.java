/*
 * Plain mutable holder of a cell's row, column, counts and offsets, with no behavior of its own.
 */
package Viewer.Imaging.Dataset;

class GridCell
{
   int row;
   int column;
   int rowCount;
   int columnCount;
   int rowOffset;
   int columnOffset;
}
