/*
 * Task that hands a list of image paths to the proxy's loadImages call, converting the list to a
 * String array first.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.integration.voxar.VoxarProxy;

import java.util.List;

final class LoadImagesTask
    extends VoxarTask
{
    LoadImagesTask( List imagePaths )
    {
        this.imagePaths = imagePaths;
    }
    
    @Override
    void performWork( VoxarProxy voxarProxy )
        throws Throwable
    {
        // Every element must be a String, or toArray throws ArrayStoreException.
        String[] imagePathArray = (String[])imagePaths.toArray( new String[imagePaths.size()] );
        Log.trace( "Voxar3DWork.LoadImages.performWork(): calling VoxarProxy.loadImages()" );
        voxarProxy.loadImages( imagePathArray );
    }
    
    private List imagePaths;
}
