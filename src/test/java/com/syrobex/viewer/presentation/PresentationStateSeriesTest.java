package com.syrobex.viewer.presentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.lang.reflect.Proxy;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import org.junit.Test;

public class PresentationStateSeriesTest
{
	/** A series as the CD's DICOMDIR search gives it: modality and series UID. */
	private static DataModel series(String modality, String seriesUid)
	{
		final Map values = ImmutableMap.of(DicomAttribute.Modality, modality, DicomAttribute.SeriesInstanceUID, seriesUid);
		return (DataModel) Proxy.newProxyInstance(DataModel.class.getClassLoader(), new Class[] { DataModel.class },
				(proxy, method, args) -> method.getName().equals("getProperty") ? values.get(args[0]) : null);
	}

	/**
	 * Opening a study with a GSPS: the PR series is kept out of the frame's series by the frame's
	 * presentation-state filter, and it is the series the presentation-state load handler takes.
	 */
	@Test
	public void theStudysGspsIsLoadedAsAPresentationStateNotShownAsImages()
	{
		DataModel image = series("CT", "1.2.826.0.1.3680043.9.7433.3001.1");
		DataModel gsps = series("PR", "1.2.826.0.1.3680043.9.7433.3001.2");

		PresentationStateFilter frameFilter = new PresentationStateFilter();
		assertTrue(frameFilter.getAllPredicate().evaluate(new DataModelDataSet(image)));
		assertFalse(frameFilter.getAllPredicate().evaluate(new DataModelDataSet(gsps)));

		VisiblePresentationStatePredicate loaded = new VisiblePresentationStatePredicate();
		assertTrue(loaded.evaluate(gsps));
		assertFalse(loaded.evaluate(image));
	}
}
