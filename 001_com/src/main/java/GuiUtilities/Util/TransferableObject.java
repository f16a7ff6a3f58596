package GuiUtilities.Util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A transferable that supports the specified data flavour only and can return
 * a single object of that flavour to the caller.
 */
public class TransferableObject implements Transferable
{
    /**
     * Stored by reference; receivers get this same object, not a copy.
     */
    private Object mObject;
    private DataFlavor mDataFlavor;

    public TransferableObject(Object data, DataFlavor dataFlavor)
    {
        mObject = data;
        mDataFlavor = dataFlavor;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {mDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Throws NullPointerException for a null flavor rather than returning false.
        return flavor.equals(mDataFlavor);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(mDataFlavor))
        {
            return mObject;
        }
        else
        {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
