/*
 * Swing panel that lets a user play, record, scrub and seek one StreamerState, showing a waveform
 * behind a position slider, a level meter and a time label. User actions on the widgets first call
 * ensureActive and then change the state. The nested StreamerEventHandler listens to the state and
 * mirrors each event back into the widgets. The waveform is filled in two ways: a Timer copies
 * existing audio in chunks, and during recording each position event copies the span recorded
 * since the last one. The mIgnorePositionEvents flag is shared between the handler and the slider
 * listener, so slider moves made by the code are not sent back to the state as seeks.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.OverlapLayout;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.plaf.metal.MetalSliderUI;

public class AudioControl extends JPanel { 

	JToggleButton mRecordButton;
	JToggleButton mPlayButton;
	/**
	 * The state this control shows and drives; user actions are pushed to it only after
	 * ensureActive succeeds.
	 */
	final StreamerState mStreamingState;
	private StreamerEventHandler mStreamerEventHandler;
	
	/**
	 * Raised around slider changes made by the code, so the slider's ChangeListener does not echo
	 * them back as setPosition calls.
	 */
	boolean mIgnorePositionEvents = false;
	/**
	 * Length of the recent audio window, in milliseconds, that the level meter measures.
	 */
	private final static int SAMPLE_TIME_MILLIS = 500;
	
	JButton mRRButt;
	JButton mFFButt;
	
	JLabel mPositionLabel;
	JSlider mSlider;
	Waveform mWaveform;
	JPanel mContainer;
	
	AudioLevelMeter mAudioLevelMeter;
	
	/**
	 * When true the record button is still built but never added to the layout; refresh and
	 * setEnabled still use it.
	 */
	private final boolean mIsPlayOnly;
	private final AudioControlFocusListener mAudioControlFocusListener;
	private final StreamerStateManager mStreamerStateManager;

	/**
	 * Called by ensureActive before every user action; the implementation must leave the given
	 * state active in the manager, or ensureActive throws.
	 */
	public interface AudioControlFocusListener {
		void gainedFocus(AudioControl ac, StreamerState streamerState);
	};
	
	public AudioControl(StreamerState streamingState, StreamerStateManager streamerStateManager,
			final AudioControlFocusListener listener, WaveformBuffer waveformBuffer, String audioFilePath) { 		
		// Delegates with isPlayOnly false, so the record button is shown.
		this(streamingState, streamerStateManager, false, listener, waveformBuffer, audioFilePath);
	}
	
	public AudioControl(StreamerState streamingState, StreamerStateManager streamerStateManager, boolean isPlayOnly,
			final AudioControlFocusListener listener, WaveformBuffer waveformBuffer, String audioFilePath) { 
		EventQueueUtilities.ensureEventDispatcherThread();
		mStreamerStateManager = streamerStateManager;
		mAudioControlFocusListener = listener;
		mIsPlayOnly = isPlayOnly;
		mStreamingState = streamingState; 		
		// guiInit must run before the handler is created, because refresh reads the label, buttons
		// and slider it builds.
		guiInit(waveformBuffer, audioFilePath);
		mStreamerEventHandler = new StreamerEventHandler(this, mStreamingState.getPosition());
		mStreamerEventHandler.refresh();
		
		// The graph is computed from the audio only when no waveform buffer is supplied; a
		// supplied buffer is used as it is.
		boolean shouldComputeGraph = waveformBuffer == null ? true : false;
		initStreamer(shouldComputeGraph);
	}

	private void initStreamer(final boolean builtGraph) {		
		mStreamingState.addListener(mStreamerEventHandler);		
		
		if (mStreamingState.hasAudioContent()) {
			buildAmplitudeGraph(builtGraph);
		}
	}

	final void buildAmplitudeGraph(final boolean builtGraph) {
		final long length = mStreamingState.getLength();
		if (builtGraph) {					
			// Example: length 44100 bytes of 16-bit audio gives 2 bytes per sample, so the zero is
			// written at sample index 22050. The cast applies to length before the division.
			if (length > 0) {
				// write a single zero sample at the last sample index
				mWaveform.copyInto(new int[]{0}, 0, 1, (int) length/extractBytesPerSample());
			}
			buildGraphFromData();
		}		
	}

	/**
	 * Every 10 ms on the event thread, copies up to 524288 bytes, starting at mCurrentIndex, into
	 * the waveform and repaints. It stops when the state closes, when the length drops below the
	 * index, or when the index reaches the length. With 16-bit samples one tick covers 262144
	 * samples. Coalescing merges ticks that back up.
	 */
	private void buildGraphFromData() {
		final int bytesPerSample = extractBytesPerSample();
		final Timer timer = new Timer(10, null);
		timer.addActionListener(new ActionListener() {
			long mCurrentIndex = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				final int chunkSize = 256*2048;
				if (mStreamingState.isClosed()) {
					timer.stop();
				} else {
					final long length = mStreamingState.getLength();
					// The audio has become shorter than what was already copied, so there is
					// nothing valid left to continue from.
					if (length < mCurrentIndex) {
						timer.stop();
					} else {
						final long end = Math.min(mCurrentIndex + chunkSize, length);
						copyIntoWaveform(bytesPerSample, mCurrentIndex, end);
						mCurrentIndex = end;
						repaint();
						if (mCurrentIndex >= length) {
							timer.stop();
						}
					}
				}				 
			}
		});
		timer.setCoalesce(true);
		timer.start();
	}

	/**
	 * Whole bytes per sample by integer division, e.g. 16 bits gives 2 and 24 bits gives 3.
	 */
	private int extractBytesPerSample() {
		final int bytesPerSample = mStreamingState.getAudioFormat().getSampleSizeInBits() / 8;		
		return bytesPerSample;
	}

	/**
	 * Grid columns: 0 play, 1 record (omitted when play-only), 2 the slider and waveform overlay
	 * that takes all spare space, 3 the level meter, 4 the time label.
	 */
	private void guiInit(WaveformBuffer waveformBuffer, String audioFilePath) {
		setLayout(new GridBagLayout());
		GridBagBuilder gp = new GridBagBuilder();
		
		//playback buttons
		mPlayButton = buildToggle("play", audioFilePath);
		mPlayButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ensureActive();
				// Toggles from the state's flag, not from the button's selection; the handler's
				// playStateChanged then sets the button's selection.
				mStreamingState.setPlay(!mStreamingState.isPlaying());
			}
		});
		mPlayButton.setFocusable(false);
		this.add(mPlayButton, gp.setLocation(0, 0).getConstraints());		
		
		mRecordButton = buildToggle("record", audioFilePath);
		mRecordButton.setFocusable(false);
		mRecordButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ensureActive();
				mStreamingState.setRecord(!mStreamingState.isRecording());
			}
		});
		
		if (!mIsPlayOnly) {
			this.add(mRecordButton, gp.setLocation(1, 0).getConstraints());
		}
		
		//RR FF controls
		mRRButt = new JButton("RR");
		// Button ChangeListeners fire on every model change (armed, pressed, rollover), so rewind
		// runs exactly while the button is held and scrubbing turns OFF on release.
		mRRButt.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {				
				ensureActive();
				boolean pressed = mRRButt.getModel().isPressed();
				mStreamingState.setScrub(pressed ? ScrubState.REWIND : ScrubState.OFF);
			}			
		});
		
		mFFButt = new JButton("FF");
		mFFButt.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				ensureActive();
				boolean pressed = mFFButt.getModel().isPressed();
				mStreamingState.setScrub(pressed ? ScrubState.FAST_FORWARD : ScrubState.OFF);
			}
		});
		
		//position slider		
		mContainer = new JPanel(); // container panel so that slider and waveform appear on top of each other		
		mContainer.setOpaque(false);
		mContainer.setLayout(new OverlapLayout());		
		// Installing CustomSliderUI inside updateUI means a look-and-feel change keeps it, so the
		// casts to CustomSliderUI below hold.
		mSlider = new JSlider() {
			@Override
			public void updateUI() {
				setUI(new CustomSliderUI(AudioControl.this));
			}
		};
				
  		mSlider.setFocusable(false);
  		mSlider.setOpaque(false);
  		mSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips changes made by the code and intermediate drag values, so a drag seeks
				// once, when the user releases it.
				if (!mIgnorePositionEvents && !mSlider.getValueIsAdjusting()) {
					ensureActive();
					JSlider s = (JSlider) e.getSource();
					mStreamingState.setPosition(s.getValue());	
				}
			}
		});
  		mContainer.add(mSlider);
  		// A press on the track sets the value directly to the clicked point.
  		mSlider.addMouseListener(new MouseAdapter() {
  			@Override
  			public void mousePressed(MouseEvent me) {
				if (!mSlider.isEnabled()) {
					return;
				}				
  				if (!(mSlider.getUI() instanceof CustomSliderUI)) {
  					return;
  				}  				
  				Rectangle actualTrackRect = ((CustomSliderUI)mSlider.getUI()).getTrackRectangle();
  				if (!actualTrackRect.contains(me.getPoint())) { // only jump when the click lands on the track
  					return;
  				}							
				ensureActive();				
				int sliderWidth = actualTrackRect.width;
				int sliderLeftBound = actualTrackRect.x;
				int sliderDelta = mSlider.getMaximum() - mSlider.getMinimum();					
  				// Example: track x 10, width 200, range 0 to 44100, click at x 110 gives
  				// 100/200*44100 = 22050.
  				int newValue = (int)((me.getX()-sliderLeftBound)/(double)sliderWidth*sliderDelta+mSlider.getMinimum());
  				mSlider.setValue(newValue);
  			}
  		});
  		mSlider.setOpaque(false);
		// With minimum 0, a maximum of 0 forces the value to 0; the flag keeps that initial change
		// from becoming a seek.
		mIgnorePositionEvents = true;
		mSlider.setMaximum(0);
		mIgnorePositionEvents = false;
		// The Metal UI's inset from the slider edge to the track; it is used as the waveform's
		// side border so the waveform lines up under the track.
		int trackBuffer = ((CustomSliderUI)mSlider.getUI()).getTrackBuffer();		
		
		//waveform panel
		mWaveform = new Waveform(waveformBuffer);
		mWaveform.setForeground(SyrobexTheme.getPreviewPaneLabelTextColor());
		mWaveform.setBorder(new EmptyBorder(0,trackBuffer,0,trackBuffer));
		mContainer.add(mWaveform);
		mWaveform.setOpaque(false);
		
		this.add(mContainer, gp.setLocation(2, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
				
		
		//audio level meter
		mAudioLevelMeter = new AudioLevelMeter();
		mAudioLevelMeter.setPreferredSize(new Dimension(10,10));
		this.add(mAudioLevelMeter, gp.setLocation(3, 0).setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
		mAudioLevelMeter.setOpaque(false); 
		
		//position label
		mPositionLabel = new JLabel(buildEmptyTime()); 
		this.add(mPositionLabel, gp.setLocation(4, 0).getConstraints());
		
		setOpaque(false);
	}	

	/**
	 * Paints the track as a single horizontal line through its vertical middle, so the waveform
	 * behind it stays visible. The colour and enabled state come from the AudioControl panel, not
	 * the slider, and the colour is darkened when disabled. getTrackRectangle returns a copy so
	 * callers cannot change the UI's rectangle.
	 */
	static class CustomSliderUI extends MetalSliderUI {
		final AudioControl control;
		
		CustomSliderUI(AudioControl control) {
			super();
			this.control = control;
		}
		
		@Override
		public void paintTrack(Graphics g) {
			int trackTop = trackRect.y + trackRect.height/2;
			int trackLeft = trackRect.x;
			
			Color col = control.getForeground();
			if (!control.isEnabled()) {
				col = col.darker();
			}
			g.setColor(col);
			g.drawLine(trackLeft, trackTop, trackRect.width + trackLeft, trackTop);
		}
		
		public Rectangle getTrackRectangle() {
			return new Rectangle(trackRect);
		}
		
		public int getTrackBuffer() {
			return trackBuffer;
		}
	}
	
	/**
	 * mLastRecordedPosition is the byte position up to which recorded audio has already been
	 * copied into the waveform; each update during recording copies from there to the current
	 * position.
	 */
	static class StreamerEventHandler implements StreamerStateListener {
		final AudioControl control;
		private long mLastRecordedPosition;
				
		public StreamerEventHandler(AudioControl mAudioControl, long curPosition) {
			control = mAudioControl;
			mLastRecordedPosition = curPosition;
		}
		
		/**
		 * Pulls the label, button selection, slider maximum and value straight from the state, not
		 * from an event.
		 */
		public void refresh() {
			control.mPositionLabel.setText(control.computeLabel(control.mStreamingState.getAudioFormat(), control.mStreamingState.getPosition(), control.mStreamingState.getLength()));
			control.mPlayButton.getModel().setSelected(control.mStreamingState.isPlaying());
			control.mRecordButton.getModel().setSelected(control.mStreamingState.isRecording());
			control.mIgnorePositionEvents = true;
			long length = control.mStreamingState.getLength();
			if (length != control.mSlider.getMaximum()) {
				control.mSlider.setMaximum((int) length);
			}
			control.mSlider.setValue((int) control.mStreamingState.getPosition());
			control.mIgnorePositionEvents = false;
		}

		@Override
		public void streamBufferChanged(StreamerEvent e) {
			mLastRecordedPosition = control.mStreamingState.getPosition();
			refresh();
			control.mAudioLevelMeter.setMeter(0.0);
			control.mWaveform.clear();
			control.mContainer.repaint();			
			control.buildAmplitudeGraph(true);
		}

		@Override
		public void playStateChanged(StreamerEvent e) {
			control.mPlayButton.getModel().setSelected(e.isPlaying());
			updateSlider(e);
		}

		@Override
		public void positionChanged(StreamerEvent e) {
			updateSlider(e);
		}

		@Override
		public void recordStateChanged(StreamerEvent e) {
			control.mRecordButton.getModel().setSelected(e.isRecording());
			// Recording start marks where copying begins; on stop the remaining span is flushed
			// into the waveform and the meter drops to zero.
			if (e.isRecording()) {
				mLastRecordedPosition = e.getPosition();
			} else {
				updateRecordingGraphs(e.getPosition());
				control.mAudioLevelMeter.setMeter(0.0);
			}
			updateSlider(e);
		}
		
		private void updateSlider(StreamerEvent e) {
			// Leaves the thumb and label alone while the user drags, so they do not jump under the
			// cursor.
			if (control.mSlider.getValueIsAdjusting()) {  // user is dragging the slider
				return;
			}
			control.mIgnorePositionEvents = true;
			if (e.getLength() != control.mSlider.getMaximum()) {
				control.mSlider.setMaximum((int) e.getLength());
			}
			control.mSlider.setValue((int) e.getPosition());
			control.mPositionLabel.setText(control.computeLabel(control.mStreamingState.getAudioFormat(), e.getPosition(), e.getLength()));

			// While recording, each event extends the waveform and refreshes the meter.
			if (e.isRecording()) {
				updateRecordingGraphs(e.getPosition());
			}
			control.mContainer.repaint();
			
			control.mIgnorePositionEvents = false;
		}
		
		private void updateRecordingGraphs(long position) {
			//update waveform
			updateWaveform(position);
			//add to audio level bar
			updateLevelBar(position);
		}
		
		private void updateWaveform(long position) {
			AudioFormat af = control.mStreamingState.getAudioFormat();
			final int bytesPerSample = af.getSampleSizeInBits() / 8;
			if (af.getSampleSizeInBits() % 8 != 0) {
				throw new IllegalArgumentException("Sample size must fall on a byte boundary.");
			}
			// copyIntoWaveform rejects backward ranges, so the position is resynced and nothing is
			// drawn for this event.
			if (mLastRecordedPosition > position) {
				DebugManager.getDefault().printWarning("Potential error: mLastRecordedPosition > position. Fixing...");
				mLastRecordedPosition = position;
				return;
			}
			control.copyIntoWaveform(bytesPerSample, mLastRecordedPosition, position);
			mLastRecordedPosition = position;
		}
		
		private void updateLevelBar(long position) {
			AudioFormat af = control.mStreamingState.getAudioFormat();
			final int bytesPerSample = af.getSampleSizeInBits() / 8;
			if (af.getSampleSizeInBits() % 8 != 0) {
				throw new IllegalArgumentException("Sample size must fall on a byte boundry."); 
			}
			// Byte count of the last 500 ms, e.g. 44100 Hz with 2 bytes per sample gives 44100
			// bytes. Until that much audio exists, the meter is left unchanged.
			final int size = (int)(af.getSampleRate()*bytesPerSample*(SAMPLE_TIME_MILLIS/1000.0));
			if (position - size < 0) {
				return;
			}
			byte[] data = control.fetchData(position-size, position);
			
			if (data == null) {
				return;
			}
			int[] values = AudioUtilities.convertTo32BitSigned(data, control.mStreamingState.getAudioFormat());
			int[] out = new int[1];
			AudioUtilities.buildWaveform(out, values, 0, values.length); 
			// The single output value is scaled by Integer.MAX_VALUE to give the meter's fraction.
			control.mAudioLevelMeter.setMeter(out[0]/((double)Integer.MAX_VALUE));
		}
	}

	/**
	 * If the slider value was above zero, setMaximum(0) moves it to 0 while the flag is down, so
	 * the slider listener also sends setPosition(0) to the state.
	 */
	public void discardAudio() {
		ensureActive();
		mStreamingState.clear();
		mSlider.setMaximum(0);		
		mWaveform.clear();
		repaint(); 
	}
	
	/** 
	 * Returns a toggle button (icon, pressedIcon, selectedIcon)
	 */
	private static JToggleButton buildToggle(String name, String audioFilePath) {
		JToggleButton button = new JToggleButton() {
			@Override
			public void updateUI() {
				setUI(new BasicToggleButtonUI());
			}
		};
		button.setRolloverEnabled(true);
  		button.setBorder(new EmptyBorder(1,1,1,1));
  		button.setMargin(new Insets(1,1,1,1));	
  		button.setPressedIcon(GuiCacheUtils.loadImage(name+"-pushed"+".png", audioFilePath));
  		button.setSelectedIcon(GuiCacheUtils.loadImage(name+"-pushed"+".png", audioFilePath));
  		button.setIcon(GuiCacheUtils.loadImage(name+""+".png",  audioFilePath));
  		button.setRolloverIcon(GuiCacheUtils.loadImage(name+"-rollover"+".png",  audioFilePath));
  		button.setFocusPainted(false);
  		button.setOpaque(false);
		return button;
	}
		
	/**
	 * Rounds both times up to whole seconds before splitting into minutes and seconds; e.g. 66.2 s
	 * becomes 67, shown as "01:07". Minutes above 99 widen the field.
	 */
	final String computeLabel(AudioFormat af, long pos, long length) {
		final long curLen = (long)Math.ceil(AudioUtilities.computePositionInMillis(af, pos)/1000.0);
		final long maxLen = (long)Math.ceil(AudioUtilities.computePositionInMillis(af, length)/1000.0);
		final long curSecond = curLen%60;
		final long curMinute = curLen/60; 
		final long maxSecond = maxLen%60;
		final long maxMinute = maxLen/60;
		String ret = String.format("%02d:%02d / %02d:%02d", curMinute, curSecond, maxMinute, maxSecond);
		return ret;
	}
	
	private String buildEmptyTime() {			
		// Arbitrary format, used only so the zero position and length can go through computeLabel.
		AudioFormat af = new AudioFormat(1, 1, 1, false, false);
		return computeLabel(af, 0, 0);
	}

	/**
	 * Does the closed check, the length check and the copy under the state's lock. It returns null
	 * when the state is closed or end is past the length. The one-element array carries the copy
	 * out of the anonymous Runnable, which cannot assign a local.
	 */
	final byte[] fetchData(final long start, final long end) {
		final Object[] result = new Object[1];
		mStreamingState.invokeWithLock(new Runnable() {
			@Override
			public void run() {
				if (mStreamingState.isClosed()) {
					return;
				}
				if (end > mStreamingState.getLength()) {
					return;
				}
				result[0] = mStreamingState.getCopyOfAudio(start, end);
			}
		});
		
		return (byte[])result[0];
	}

	/**
	 * Rounds both ends down to a sample boundary; with 2 bytes per sample, 1001 becomes 1000 and
	 * 2047 becomes 2046. An empty range does nothing, and a backward range throws.
	 */
	final void copyIntoWaveform(final int bytesPerSample, long lastPosition, long position) {
		lastPosition = chop(lastPosition, bytesPerSample);
		position = chop(position, bytesPerSample);
		if (lastPosition == position) {
			return;
		}
		if (lastPosition > position) {
			throw new IllegalStateException("Trying to update waveform backwards. Last position chopped: " + lastPosition + ", " +
					"position chopped: " + position + ".");
		}		
		copyIntoWaveformChopped(bytesPerSample, lastPosition, position);
	}

	private void copyIntoWaveformChopped(final int bytesPerSample, long lastPosition, long position) {
		final byte[] data = fetchData(lastPosition, position);
		if (data == null) {
			return;
		}
		final int[] values = AudioUtilities.convertTo32BitSigned(data, mStreamingState.getAudioFormat());	
		// The waveform may only be written on the event thread; the audio has already been fetched
		// under the lock at this point.
		EventQueueUtilities.ensureEventDispatcherThread();
		// Destination index is the start byte divided by bytes per sample.
		mWaveform.copyInto(values, 0, values.length, (int) lastPosition / bytesPerSample);		
	} 	

	/**
	 * Subtracts the remainder; a negative number has a negative remainder in Java, so it is
	 * rounded toward zero.
	 */
	private static long chop(long number, final int chop) {
		number -= number % chop;
		return number;
	}

	public void setRecordEnabled(boolean enabled) {
		mRecordButton.setEnabled(enabled);
	}
	
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		mPlayButton.setEnabled(enable);
		mRecordButton.setEnabled(enable);
		mSlider.setEnabled(enable);
		mPositionLabel.setEnabled(enable);
	}
	
	/**
	 * The listener gets the chance to make this state active first; if it did not, this throws, so
	 * the user action stops before the state is changed.
	 */
	final void ensureActive() {
		mAudioControlFocusListener.gainedFocus(this, mStreamingState);
		if (mStreamerStateManager.getActiveStreamerState() != mStreamingState) {
			throw new IllegalStateException("Streamer state is not active. It should have been made active before this point.");
		}
		
	};
}
