/*
 * Builds a Swing panel that lists an order's audio recordings, one row per distinct audio id,
 * oldest first. Each row starts as a clickable button, or as a plain label when
 * MultiUserSessionInfo reports a multi-user session. A click looks up or creates a placeholder
 * streamer state in the shared StreamerStateManager and downloads the MP3 in the background when
 * needed. The button is then replaced by an AudioControl bound to a real streamer state. Every
 * change to the manager's registered and active states runs inside invokeWithLock, and both state
 * kinds hand setRecord(true) to trapSetRecord.
 */
package com.syrobex.rwl.dictationplayback;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState.NullSoundStreamer;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl.AudioControlFocusListener;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.util.ui.GuiUtils;
import com.syrobex.tools.lib.concurrent.CallEvent;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.collections.Transformer;

public class DictationPlaybackPanelBuilder {

	/**
	 * Tooltip for the label-only panel built when playback is not offered.
	 */
	private static String NO_AUDIO_TOOL_TIP = "There is no audio playback available";
	/**
	 * Tooltip for the playback button until it is clicked.
	 */
	private static String CLICK_TO_DOWNLOAD_TOOL_TIP = "Click to download and play";
	/**
	 * Key function for removeDuplicateAudioInfo: it maps each WorklistAudioInfo to its audio id,
	 * so entries that share an id fall into one map slot.
	 */
	private static final Transformer EXTRACT_AUDIO_ID = new Transformer() {

		@Override
		public Object transform(Object input) {
			
			return ((WorklistAudioInfo) input).getAudioId();
		}
	};

	
	/**
	 * Returns null rather than an empty panel when the order has no audio info, so callers must
	 * check for null before adding the result.
	 */
	public static JPanel createAudioPanel(WorklistOrder order) {

		List audioInfo = WorklistOrderUtils.extractWorklistAudioInfo(order, true);
		if (audioInfo.isEmpty()) {
			
			return null;
		}

		// Duplicates by audio id are dropped before sorting, because the map built for
		// deduplication does not keep list order.
		List sorted = sortAudioInfos(removeDuplicateAudioInfo(audioInfo));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// A single data service is resolved per order and shared by every row, so all downloads
		// for this order go through it.
		WorklistDataService service = WorklistDataServiceRegistry.lookup(order);
		addAudioPanels(panel, service, sorted);

		return panel;
	}

	
	/**
	 * Produces a new ordering of the given audio infos; the comparator sorts by recording date.
	 */
	static List sortAudioInfos(Collection audioInfo) {

		// Oldest recording first; recordings without a date come before all others
		Comparator orderComparator = new Comparator<WorklistAudioInfo>() {

			@Override
			public int compare(WorklistAudioInfo arg0, WorklistAudioInfo arg1) {

				Date date1 = arg0.getRecordingDate();
				Date date2 = arg1.getRecordingDate();

				// This compares references, so it catches both dates being null or both being the
				// same Date object; equal but distinct dates fall through to compareTo.
				if (date1 == date2) {
					
					return 0;
				}

				// With date1 null and date2 set, -1 puts the undated recording first; the next
				// branch gives the mirror case +1.
				if (date1 == null) {
					
					return -1;
				}
				else if (date2 == null) {
					
					return 1;
				}

				return date1.compareTo(date2);
			}
		};

		return DataStructures.CollectionUtilities.sort(audioInfo, orderComparator);
	}

	
	/**
	 * Keys the list by audio id and returns the map's values, so each id appears once; which of
	 * several entries with the same id survives depends on createMap.
	 */
	private static Collection removeDuplicateAudioInfo(List audioInfo) {

		return DataStructures.CollectionUtilities.createMap(audioInfo, EXTRACT_AUDIO_ID).values();
	}
	
	
	/**
	 * Stacks one control per entry down column 0, stretching horizontally with 2-pixel top and
	 * bottom insets.
	 */
	static void addAudioPanels(JPanel panel, WorklistDataService service, List allAudioInfo) {

		GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1., 0.).setInsets(2, 0, 2, 0);
		int yIndex = 0;

		for (Iterator itAudioInfo = allAudioInfo.iterator(); itAudioInfo.hasNext();) {

			WorklistAudioInfo audioInfo = (WorklistAudioInfo) itAudioInfo.next();

			WorklistAudioId audioId = audioInfo.getAudioId();
			// Entries without an id cannot be downloaded, so they are skipped and use no row. With
			// three entries where the second has a null id, the others land in rows 0 and 1.
			if (audioId == null) {
				
				continue;
			}

			Component audioControl = buildNewAudioControl(service, audioInfo);
			add(panel, audioControl, builder.setLocation(0, yIndex++));
		}
	}

	
	/**
	 * Chooses between a label-only panel in a multi-user session and a clickable download button
	 * otherwise.
	 */
	private static JComponent getSuitableAudioControl(final WorklistDataService service, final WorklistAudioInfo audioInfo, final JPanel panelContainingAudioControl) {

	    return MultiUserSessionInfo.isCitrixSession()
	    ? buildNonListenableAudioPanel(audioInfo)
	    : buildListenableAudioControl(service, audioInfo, panelContainingAudioControl);

	}

	/**
	 * The wrapper panel is made first and passed into the control, so the download callbacks can
	 * later clear it and put the real AudioControl in the same place.
	 */
	private static Component buildNewAudioControl(final WorklistDataService service, final WorklistAudioInfo audioInfo) {

		JPanel panel = new JPanel();

		JComponent audioControl = getSuitableAudioControl(service, audioInfo, panel);

		GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1., 0.);
		panel.setLayout(new GridBagLayout());
		add(panel, audioControl, builder);

        return panel;
	}

	/**
	 * The default StreamerStateManager is shared, so a recording already downloaded or playing
	 * elsewhere is reused through its audio id.
	 */
	private static JComponent buildListenableAudioControl(final WorklistDataService service, final WorklistAudioInfo audioInfo, final JPanel panelContainingAudioControl) {
		final StreamerStateManager streamerManager = StreamerStateManager.getDefaultStreamerStateManager();

		final JButton button = new JButton();

		
		// Must run before the border is replaced below, because the rollover listener captures the
		// button's current border as its hover border. Swapping the order would make the hover
		// border the empty one.
		addRollOver(button);

		// Invisible border with the same insets as the original one
		button.setBorder(new EmptyBorder(button.getBorder().getBorderInsets(button)));

		button.setText(buildInformationString(audioInfo));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setFocusPainted(false);
		button.setRolloverEnabled(true);
		button.setIcon(GuiCache.loadImage("loudspeaker.png"));
		button.setToolTipText(CLICK_TO_DOWNLOAD_TOOL_TIP);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Disabling the button stops repeated clicks from starting parallel downloads. The
				// error branch of the download listener re-enables it and restores the loudspeaker
				// icon.
				DebugManager.getDefault().printTrace("Request to listen to " + buildInformationString(audioInfo));
				button.setEnabled(false);
				retrieveAudio(service, streamerManager, audioInfo, panelContainingAudioControl);
				button.setIcon(DesktopUtilitiesGuiCache.loadImage("status_transfering.png"));
			}
		});

		return button;
	}

	
	private static void addRollOver(final JButton button) {

		button.addMouseListener(new MouseAdapter() {

			// Both borders are captured once, when the listener is attached. The empty border
			// keeps the original insets, so the text does not shift between hover and exit.
			final Border rollOverBorder = button.getBorder();
			final EmptyBorder emptyBorder = new EmptyBorder(rollOverBorder.getBorderInsets(button));

			@Override
			public void mouseEntered(MouseEvent e) {

				// The hover colour comes from a fresh JButton's default background made brighter;
				// exiting restores that default unbrightened.
				final Color rollOverColor = (new JButton()).getBackground().brighter();
				final JButton rolledOverButton = (JButton) e.getComponent();

				rolledOverButton.setBorder(rollOverBorder);
				rolledOverButton.setBackground(rollOverColor);
			}

			@Override
			public void mouseExited(MouseEvent e) {

				final Color exitedColor = new JButton().getBackground();
				final JComponent exitedButton = (JComponent) e.getComponent();

				exitedButton.setBorder(emptyBorder);
				exitedButton.setBackground(exitedColor);
			}
		});
	}

	
	/**
	 * If the manager already holds a real streamer state for this id, it starts playing and the
	 * control is swapped at once. Only a placeholder triggers a background download, whose
	 * listener runs through the event-thread invoker.
	 */
	static void retrieveAudio(WorklistDataService service, StreamerStateManager streamerManager, WorklistAudioInfo audioInfo, JPanel panelContainingAudioControl) {

		WorklistAudioId audioId = audioInfo.getAudioId();
		StreamerState state = buildPlaceholderStreamerState(audioId, streamerManager);

        if (state instanceof NullStreamerState) {
            CallableUtilities.execute(buildMp3DownloadCallable(audioInfo, streamerManager, service), buildMp3DownloadListener(panelContainingAudioControl, streamerManager, audioInfo, (NullStreamerState) state), Invoker.EVENT_THREAD_INVOKER);
        }
        else {
            state.setPlay(true);
            replaceWithRealStreamerState(panelContainingAudioControl, streamerManager, audioInfo, state);
        }
	}

	
	/**
	 * Finds the manager's state for the id or registers a new placeholder, then makes it active,
	 * all under the manager lock. A one-element array carries the result out of the Runnable, and
	 * it is read after invokeWithLock returns.
	 */
	private static StreamerState buildPlaceholderStreamerState(final WorklistAudioId audioId, final StreamerStateManager streamerManager) {

        final StreamerState[] streamerStateHolder = new StreamerState[1];

        streamerManager.invokeWithLock(new Runnable() {
			@Override
            public void run() {

                StreamerState streamerState = streamerManager.getStreamerState(audioId);
                if (streamerState == null) {

                    streamerState = buildNullStreamer(streamerManager);
                    streamerManager.add(audioId, streamerState);
                }

                streamerManager.makeActive(audioId, false);
                streamerStateHolder[0] = streamerState;
            }
        });

        return streamerStateHolder[0];
	}

	
	private static Callable buildMp3DownloadCallable(final WorklistAudioInfo audioInfo,
			                                         final StreamerStateManager streamerManager,
			                                         final WorklistDataService service) {

		// Runs off the event thread. It looks up the placeholder again by id, so a download that
		// an earlier attempt finished is reused instead of fetched twice.
		return new Callable() {

			@Override
			public AudioBuffer call() {

                WorklistAudioId audioId = audioInfo.getAudioId();
                NullStreamerState placeholderStreamerState = (NullStreamerState) buildPlaceholderStreamerState(audioId, streamerManager);

                if (placeholderStreamerState.isMp3DownloadComplete()) {
                	
                    return placeholderStreamerState.getDownloadedMp3();
                }

                // The placeholder's progress listener is passed to the service, so download
                // progress is reported through the placeholder state.
                return service.downloadRegionAudioMp3File(audioId, placeholderStreamerState.getDownloadProgressListener());
			}
		};
	}

	
	private static CallListener buildMp3DownloadListener(final JPanel panelContainingAudioControl,
			                                             final StreamerStateManager streamerManager,
			                                             final WorklistAudioInfo audioInfo,
			                                             final NullStreamerState state) {

		return new CallListener() {

			@Override
			public void handleEvent(CallEvent event) {

				// On error the button is enabled again with its original icon, so it can be retried.
				if (event.eventType == CallEvent.ERROR) {
					
					DebugManager.getDefault().printTrace("Audio download failed for " + buildInformationString(audioInfo));
					Component[] components = panelContainingAudioControl.getComponents();
					for (int i = 0; i < components.length; i++) {
						if (components[i] instanceof JButton) {
							((JButton) components[i]).setIcon(GuiCache.loadImage("loudspeaker.png"));
							components[i].setEnabled(true);
						}
					}
					return;
				}

				// On success the result of the callable is the downloaded AudioBuffer.
				AudioBuffer buffer = (AudioBuffer) event.result;
				// This NullStreamer is no longer the best choice for the control;
				// we will get the best audio control after the download is complete
				state.setRecord(true);

				WorklistAudioId audioId = audioInfo.getAudioId();
				// Builds or reuses the real streamer state for this id, carrying over the
				// placeholder's active status.
				StreamerState mp3Streamer = buildStreamerState(audioId, streamerManager, buffer, state);

				replaceWithRealStreamerState(panelContainingAudioControl, streamerManager, audioInfo, mp3Streamer);
			}
		};
	}

	
	/**
	 * Clears the panel, which removes the button, then puts the AudioControl in row 0 and the
	 * information label in row 1. revalidate makes the layout pick up the new children.
	 */
	static void replaceWithRealStreamerState(JPanel panel, StreamerStateManager streamerManager, WorklistAudioInfo audioInfo, StreamerState streamerState) {

		panel.removeAll();

		add(panel, buildAudioControl(audioInfo.getAudioId(), streamerManager, streamerState), new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1., 0.));
		add(panel, new JLabel(buildInformationString(audioInfo)), new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1., 0.).setLocation(0, 1));

		panel.revalidate();
	}

	
	/**
	 * The listener captures the audio id, not the state, so focus always activates whatever the
	 * manager currently holds for that id.
	 */
	private static AudioControlFocusListener buildAudioControlFocusListener(final WorklistAudioId audioId,
			final StreamerStateManager streamerManager) {

		return new AudioControlFocusListener() {

			@Override
			public void gainedFocus(AudioControl ac, StreamerState streamerState) {

				// The focused control's streamer becomes the active one
				streamerManager.makeActive(audioId, false);
			}
		};
	}

	
	/**
	 * The streamer state passed in is the one the control shows and whose listeners are cleared
	 * when the control leaves its ancestor chain.
	 */
	private static AudioControl buildAudioControl(WorklistAudioId audioId,
			                                      StreamerStateManager streamerManager,
			                                      final StreamerState streamerState) {

		AudioControlFocusListener focusListener = buildAudioControlFocusListener(audioId, streamerManager);

		AudioControl audioControl = new AudioControl(streamerState, streamerManager, true, focusListener, null, "/com/syrobex/rwl/resources/images/");
		audioControl.addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorAdded(AncestorEvent event) {
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {

				// The control left the screen; detach everything listening to its streamer
				streamerState.removeAllListeners();
			}
		});

		return audioControl;
	}

	
	/**
	 * Uses the default builder, which produces a player-backed BasicStreamerState.
	 */
	static StreamerState buildStreamerState(final WorklistAudioId audioId,
			                                final StreamerStateManager streamerManager,
			                                final AudioBuffer buffer,
			                                final NullStreamerState currentStreamerState) {
		return buildStreamerState(audioId, streamerManager, buffer, currentStreamerState, buildDefaultStreamerStateBuilder());
	}

	
	/**
	 * If the manager still holds nothing or a placeholder for the id, a real state is built and
	 * swapped in. If the placeholder passed in was active, the new state becomes active and starts
	 * playing. If a real state is already registered and active, it just plays. Otherwise it is
	 * returned unchanged.
	 */
	static StreamerState buildStreamerState(final WorklistAudioId audioId,
			                                final StreamerStateManager streamerManager,
			                                final AudioBuffer buffer,
			                                final NullStreamerState currentStreamerState,
			                                final StreamerStateBuilder builder) {

		final StreamerState[] streamerStateHolder = new StreamerState[1];

		streamerManager.invokeWithLock(new Runnable() {
			@Override
			public void run() {

		    	StreamerState streamerState = streamerManager.getStreamerState(audioId);
		    	if (streamerState == null || streamerState instanceof NullStreamerState) {
		    		streamerState = builder.buildStreamerState(streamerManager, buffer);

		    		// Checked before remove, because removing the id can change which state the
		    		// manager reports as active.
		    		boolean wasActive = (streamerManager.getActiveStreamerState() == currentStreamerState);

		    		streamerManager.remove(audioId);
		    		streamerManager.add(audioId, streamerState);

		    		if (wasActive) {
		    			streamerManager.makeActive(audioId, false);
		    			streamerState.setPlay(true);
		    		}
		    	}
		    	else if (streamerState == streamerManager.getActiveStreamerState()) {
		    		streamerState.setPlay(true);
		    	}

		    	streamerStateHolder[0] = streamerState;
			}
		});

	    return streamerStateHolder[0];
	}

	
	/**
	 * Forms text such as "Dictation by " followed by the credentials string. A missing recorder
	 * gives the username "unknown user" and empty first and last names.
	 */
	static String buildInformationString(WorklistAudioInfo audioInfo) {

        WorklistUser recoroderUser = (WorklistUser) audioInfo.getProperty(WorklistAudioInfo.RecordedBy);
        String userName = recoroderUser == null ? "unknown user" : recoroderUser.getUsername();

        WorklistPersonName personName = recoroderUser == null ? null : recoroderUser.getPersonName();
        String firstName = personName == null ? "" : personName.getFirstName();
        String lastName = personName == null ? "" : personName.getLastName();

        Date date = (Date) audioInfo.getProperty(WorklistAudioInfo.RecordingDate);

        // See isAddendum: a missing flag yields the "Addendum by " prefix.
        String context = isAddendum(audioInfo) ? "Addendum by " : "Dictation by ";
        return context + GuiUtils.buildUserCredentialsString(lastName, firstName, userName, null, null, date);
	}

	
	// Recordings without the IsAddendum property count as addenda
	private static boolean isAddendum(final WorklistAudioInfo audioInfo) {

	    Boolean isAddendum = (Boolean) audioInfo.getProperty(WorklistAudioInfo.IsAddendum);
	    if (isAddendum == null) {

	        return true;
	    }

	    return isAddendum;
	}

	
	/**
	 * Takes the constraints from the builder at the time of the call, so later changes to a shared
	 * builder, such as the row in addAudioPanels, affect only later adds.
	 */
	private static void add(Container container, Component child, GridBagBuilder builder) {

		container.add(child, builder.getConstraints());
	}

	
	/**
	 * The player and the null sound streamer wrap the same downloaded buffer. setRecord is routed
	 * to trapSetRecord and never reaches the inherited implementation.
	 */
	static StreamerState buildStreamerState(final StreamerStateManager streamerStateManager, final AudioBuffer buffer) {

		return new BasicStreamerState(new Player(buffer), new NullSoundStreamer(buffer)) {

			@Override
			public void setRecord(boolean record) {

				trapSetRecord(streamerStateManager, this, record);
			}
		};
	}

	
	/**
	 * A placeholder used until the MP3 is downloaded; like the real state, it sends setRecord to
	 * trapSetRecord.
	 */
	static NullStreamerState buildNullStreamer(final StreamerStateManager streamerStateManager) {

		return new NullStreamerState() {

			@Override
			public void setRecord(boolean record) {

				trapSetRecord(streamerStateManager, this, record);
			}

		};
	}

	
	/**
	 * Hands a record request on to the manager's last recordable item instead of recording on this
	 * playback state. The check runs later on the event thread under the manager lock, and only if
	 * this state is still the active one.
	 */
	static void trapSetRecord(final StreamerStateManager streamerStateManager, final StreamerState state, boolean record) {

				if (!record) {

					// Only a request to record is handed on
					return;
				}

				final Runnable codeToRun = new Runnable() {
					@Override
					public void run() {

						if (streamerStateManager.getActiveStreamerState() != state) {

							// Another streamer state has become active in the meantime
							return;
						}

						// The last recordable key is cast to UniversalWorkflowItemId, so the
						// manager is expected to hold keys of that type for recordable items.
						UniversalWorkflowItemId key = (UniversalWorkflowItemId) streamerStateManager.getLastRecordableKey();
						if (key == null) {

							// Nothing was recorded before
							return;
						}

						StreamerState lastRecordable = streamerStateManager.getStreamerState(key);
						if (lastRecordable == null) {

							return;
						}

						if (lastRecordable instanceof NullStreamerState) {

							// A placeholder streamer can't record
							return;
						}

						// The key is made active with the flag set to true, and recording is then
						// started on that state.
						streamerStateManager.makeActive(key, true);
						lastRecordable.setRecord(true);
					}
				};

				// Deferring to the event queue lets the current call finish before the active
				// state is checked and recording is passed on.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						
						streamerStateManager.invokeWithLock(codeToRun);
					}
				});
	}


	/**
	 * The default StreamerStateBuilder delegates to the two-argument buildStreamerState.
	 */
	private static StreamerStateBuilder buildDefaultStreamerStateBuilder() {
		return new StreamerStateBuilder() {

			@Override
			public StreamerState buildStreamerState(StreamerStateManager streamerStateManager, AudioBuffer buffer) {
				return DictationPlaybackPanelBuilder.buildStreamerState(streamerStateManager, buffer);
			}

		};
	}


	/**
	 * Lets callers of the five-argument buildStreamerState supply how a real streamer state is
	 * made from a downloaded buffer.
	 */
	public interface StreamerStateBuilder {

		public StreamerState buildStreamerState(StreamerStateManager streamerStateManager, AudioBuffer buffer);

	}

		
	/**
	 * Shows the same information text as the button but offers no click action; the tooltip is set
	 * on the surrounding panel, not the label.
	 */
	private static JComponent buildNonListenableAudioPanel(final WorklistAudioInfo audioInfo) {

        final JLabel label = new JLabel();
        label.setText(buildInformationString(audioInfo));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.RIGHT);

        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setToolTipText(NO_AUDIO_TOOL_TIP);
        panel.add(label, new GridBagBuilder().setInsets(6, 16, 6, 0).setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(13, 1., 0.).getConstraints());

        return panel;
	}
}
