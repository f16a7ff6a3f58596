/*
 * Drives the thumbnail navigator's study selection against a viewer frame whose parts come from
 * allocate rather than from their constructors. The test fills only the fields the navigator
 * reads, some of them through reflection. The Frame, Layout and Context subclasses hand those
 * fields back through overridden getters, so the navigator sees the current study, a prior manager
 * for the patient and an empty colour map. study() builds each Study2 from a single DICOM image in
 * one shared SeriesSet, so both studies belong to one patient. The test then selects each study in
 * turn and checks the expanded set and the order in which the show callback received the studies.
 */
package com.syrobex.viewer.thumbnails.navigator;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.SeriesSet;
import MelvaVo.Study2;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.ThumbnailPanelPreferences;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.PriorColourSession;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.worklist.integration.DefaultRelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The thumbnail panel's Studies list names the order and its priors; a click on a study shows its
 * series thumbnails (the study is expanded) and hides those of the studies that are not pinned.
 */
public class StudiesListTest
{
	@Test
	public void aClickShowsThatStudysThumbnails() throws Exception
	{
		SeriesSet patient = new SeriesSet();
		Study2 current = study(patient, "1.2.3.1001", "CT1001");
		Study2 prior = study(patient, "1.2.3.901", "CT0901");
		// The frame and its parts are obtained through allocate instead of new, so every field the
		// navigator reads is filled by hand below. eventDispatcher is declared on ViewerFrame, so
		// it is written through reflection on that class.
		Frame frame = (Frame)allocate(Frame.class);
		set(ViewerFrame.class, frame, "eventDispatcher", new EventDispatcher());
		// The navigator receives this ThumbnailPanelPreferences object as a
		// RoamingPreferenceManager through Frame.getPreferences.
		frame.preferences = (RoamingPreferenceManager)allocate(ThumbnailPanelPreferences.class);
		frame.layout = (Layout)allocate(Layout.class);
		// Layout.getCurrentStudy returns this study to the navigator.
		frame.layout.current = current;
		frame.context = (Context)allocate(Context.class);
		// The prior manager is keyed on the same patient id that study() writes into every image.
		frame.context.priors = new DefaultRelevantPriorManager("PAT1001");
		frame.session = (PriorColourSession)allocate(PriorColourSession.class);
		// The colour coding gets an empty code map, so no study has a prior colour. Both the map
		// and the controller are written reflectively on the classes that declare them.
		Object colourCoding = allocate(PriorColourCodingController.class);
		set(PriorColourCodingController.class, colourCoding, "colorCodes", ImmutableMap.of());
		set(PriorColourSession.class, frame.session, "colourCoding", colourCoding);
		// The raw list lets shown::add serve as the show callback, and it records each study
		// passed in call order.
		List shown = new ArrayList();

		// The shown::add callback is what the final assertion inspects.
		ThumbnailNavigatorController navigator = new ThumbnailNavigatorController(frame, null, shown::add, false, false);
		navigator.setStudies(List.of(current, prior));
		// Selecting the prior expands it, and it is the only expanded study.
		navigator.studyActions.selectStudy(prior, false, false);
		assertEquals(Set.of(prior), navigator.getModel().getExpandedStudies());

		// Neither study is pinned, so selecting the current study replaces the prior in the
		// expanded set. shown gains one entry per selection, giving prior then current.
		navigator.studyActions.selectStudy(current, false, false);
		assertEquals(Set.of(current), navigator.getModel().getExpandedStudies());
		assertEquals(List.of(prior, current), shown);
	}

	/**
	 * Builds one study from a single CT image carrying the given study UID, two UIDs derived from
	 * it by appending .1 and .1.1, the accession and a fixed patient id. makeSeries on the shared
	 * SeriesSet turns the image into a series, and the series' study is returned. Studies built
	 * with the same SeriesSet therefore share a patient.
	 */
	public static Study2 study(SeriesSet patient, String studyUid, String accession) throws Exception
	{
		DicomObject image = new DicomObject();
		image.set(62, "1.2.840.10008.5.1.4.1.1.2");
		image.set(63, studyUid + ".1.1");
		image.set(77, accession);
		image.set(81, "CT");
		image.set(148, "PAT1001");
		image.set(425, studyUid);
		image.set(426, studyUid + ".1");
		image.set(428, Integer.valueOf(1));
		image.set(430, Integer.valueOf(1));
		// A proxy data source in which every method returns null, so makeSeries has a source to
		// attach without a server behind it.
		DataSource pacs = (DataSource)Proxy.newProxyInstance(DataSource.class.getClassLoader(),
			new Class[] { DataSource.class }, (proxy, method, args) -> null);
		return ((MelvaVo.Series2)patient.makeSeries(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
			Collections.singletonList(image))), pacs)).getStudy();
	}

	/**
	 * Looks up the field on the class passed in, not on the target's runtime class. For an
	 * inherited private field, the declaring class must therefore be given, as with ViewerFrame
	 * for eventDispatcher. setAccessible lets the write reach private fields.
	 */
	private static void set(Class type, Object target, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Overrides the getters the navigator calls so that they return the fields the test fills.
	 * addEventListener drops every registration, so no listener is ever attached to the frame.
	 */
	static class Frame extends ViewingFrame
	{
		RoamingPreferenceManager preferences;
		Layout layout;
		Context context;
		PriorColourSession session;

		Frame()
		{
			super(null, null, FrameExtender.FrameType.VIEWER);
		}

		@Override
		public RoamingPreferenceManager getPreferences()
		{
			return preferences;
		}

		@Override
		public ViewerLayoutManager getViewerLayout()
		{
			return layout;
		}

		@Override
		public LoadLifetimeManager getFrameContext()
		{
			return context;
		}

		@Override
		public LinkedStackingSession getStackingSession()
		{
			return session;
		}

		@Override
		public void addEventListener(Class type, GuiUtilities.Event.EventListener listener)
		{
		}
	}

	/**
	 * Reports its field as the layout's current study.
	 */
	static class Layout extends ViewerLayoutManager
	{
		Study2 current;

		Layout()
		{
			super(null);
		}

		@Override
		public Study2 getCurrentStudy()
		{
			return current;
		}
	}

	/**
	 * Returns the test's prior manager from getRelevantPriorManager.
	 */
	static class Context extends LoadLifetimeManager
	{
		RelevantPriorManager priors;

		Context()
		{
			super(null);
		}

		@Override
		public RelevantPriorManager getRelevantPriorManager()
		{
			return priors;
		}
	}
}
