/*
 * Sends one DICOM move request through a MoveScu, asking the server in the connection parameters
 * to move the request's studies or series to a destination AE title. The request is rebuilt into a
 * new MoveRequest at construction. cancel raises a volatile flag that move checks before starting
 * and also forwards to MoveScu.cancel.
 */
package ZentaLia.Client;

import ZentaLia.Pacs.MoveRequest;
import ZentaLia.Services.MoveScu;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellationException;

public class MoveClient implements Cancellable
{

    private final MoveRequest mMoveRequest;

    private final String mDestinationAe;

    private final MoveScu mMoveScu;

    private volatile boolean mCancelled;

    public MoveClient(final MoveRequest moveRequest, final DicomConnectionParameters serverConn,
                      final String destAe)
    {
        super();

        mMoveRequest = new MoveRequest(moveRequest);

        mDestinationAe = destAe;

        mMoveScu = new MoveScu(serverConn);

        mMoveScu.setDebug(DebugManager.getDefault());
    }

    @Override
    public void cancel()
    {
        mCancelled = true;

        mMoveScu.cancel();
    }

    public void move()
        throws DicomClientException
    {
        // Once cancel has run, this and every later call throws CancellationException without
        // contacting the server.
        if (mCancelled)
        {
            throw new CancellationException("User cancelled");
        }

        moveStudiesOrSeries(mMoveRequest, mDestinationAe);
    }

    private void moveStudiesOrSeries(final MoveRequest moveRequest,
                                     final String destAe)
        throws DicomClientException
    {
        try
        {
            DebugManager.getDefault().printTrace("Making a DICOM move request from " + mMoveScu + " to \""
                + destAe + "\" from " + moveRequest);

            // A false return is reported with the MoveScu's error details; a DicomException from
            // building the request object or from the move is wrapped with its message.
            if (!mMoveScu.moveStudies(moveRequest.getDicomObject(), destAe))
            {
                throw new DicomClientException(mMoveScu.getErrorDetails());
            }
        }
        catch (final DicomException e)
        {
            throw new DicomClientException("In MoveClient.moveStudiesOrSeries(), could not convert the moveRequest into a DicomObjectmoveScu.getErrorDetails() "
                + e.getMessage(), e);
        }
    }


}
