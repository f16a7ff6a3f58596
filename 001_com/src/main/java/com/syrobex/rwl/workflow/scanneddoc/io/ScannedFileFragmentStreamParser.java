/*
 * Reads a Hessian-encoded stream of fragment envelopes and hands each fragment they carry to a
 * fragment cache. It returns the cache's file items once an envelope reports the stream finished.
 * Objects that are not envelopes are skipped, and an envelope carrying an exception ends parsing
 * by throwing it. The public constructor backs the cache with a disk directory, while the test
 * constructor accepts any cache. The input stream is closed whether parse returns or throws.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.caucho.hessian.io.HessianInput;
import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentConversionServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentProtocol2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class ScannedFileFragmentStreamParser
{
	private final InputStream mInputStream;
	private final ScannedFileFragmentCache mFragmentCache;

	public ScannedFileFragmentStreamParser(ScannedFileInfo inScannedFileInfo, InputStream inInputStream, File inDiskDirectory)
	{
		this(inInputStream, new DiskBasedScannedFileFragmentCache(inScannedFileInfo, inDiskDirectory));
	}

	@VisibleForTesting
	ScannedFileFragmentStreamParser(InputStream inInputStream, ScannedFileFragmentCache inFragmentCache)
	{
		mInputStream = inInputStream;
		mFragmentCache = inFragmentCache;
	}

	public List parse() throws IOException, ScannedDocumentConversionServiceException, ServiceException
	{
		try
		{
			DebugUtilities.printDebug("ScannedDoc: parsing file fragments from stream " + mInputStream + " ...");
			final HessianInput inStream = new SyrobexHessianInput(mInputStream, ScannedDocumentProtocol2.getInstance(), false);

			boolean isFinished = false;
			while (!isFinished)
			{
				Object obj = inStream.readObject();
				if (!(obj instanceof ScannedFileFragmentEnvelope))
				{
					DebugUtilities.printTrace("ScannedDoc: ignoring unknown object " + obj);
					continue;
				}

				ScannedFileFragmentEnvelope envelope = (ScannedFileFragmentEnvelope) obj;
				DebugUtilities.printDebug("ScannedDoc: Got enveloppe: " + envelope);
				// The finished flag is read before the exception and fragment checks, so the
				// envelope that ends the stream can still deliver a last fragment to the cache.
				isFinished = envelope.isFinished();

				if (envelope.hasException())
				{
					// The exception from the envelope is rethrown as-is; fragments cached so far
					// are not returned, and the finally block still closes the stream.
					throw envelope.getException();
				}

				ScannedFileFragment fragment = envelope.getFragment();
				// An envelope may carry no fragment; such an envelope only updates the finished
				// flag.
				if (fragment != null)
				{
					mFragmentCache.addFragment(fragment);
				}
			}

			return mFragmentCache.getCachedFileItems();
		}
		finally
		{
			// Logging runs before close, so the fragment count is reported on success and on
			// failure alike.
			DebugUtilities.printTrace("ScannedDoc: Closing fragment stream " + mInputStream + " : a total of "
					+ mFragmentCache.getTotalFragmentCount() + " fragments were parsed.");

			// Closing here releases the caller's stream even when readObject or an envelope
			// exception ends the loop.
			mInputStream.close();
		}
	}
}
