/*
 * Receives buffers assigned to grid cells, followed by a completion call.
 */
package Viewer.Imaging.Dataset;

interface ImageGridSink
{
   void assignCell(GridCell gridCell, VolumeImageBuffer buffer);

   void complete();
}
