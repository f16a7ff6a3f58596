/*
 * Static helpers for choosing and configuring recording hardware through Java Sound. Mixers are
 * first filtered by keyword; from that list, findFirstRecordingMixer picks a capture mixer and
 * findPortMixer picks the port mixer used for volume and mute. Volume work opens a port target
 * line chosen by findSupportedMicControl, wraps its VOLUME FloatControl in a VolumeController, and
 * closes the line afterwards where it is the one opening it. AudioSystemWrapper lets the keyword
 * search run against any mixer source, and Printer routes output to debug or trace logging.
 * createAudioInputStream returns a gain-controlled stream when a gain control can be built, else a
 * plain one.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControlException;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControllers;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessor;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessors;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

/**
 * This class contains useful methods that can be called by classes that deal 
 * with recording from a microphone.
 */
public class RecorderUtilities {


    /**
     * Delegates straight to AudioSystem. The public finders use it, while the package-private
     * ...Internal methods accept any wrapper.
     */
    private static final AudioSystemWrapper DEFAULT_AUDIO_SYSTEM = new AudioSystemWrapper() {
        public Mixer getMixer(Mixer.Info mixerInfo) {
            return AudioSystem.getMixer(mixerInfo);
        }
        public Mixer.Info[] getMixerInfo() {
            return AudioSystem.getMixerInfo();
        }
    };
    /**
     * Sends text to DebugManager at debug level. Recorder also passes it in when printing the
     * chosen mixer.
     */
    static final Printer DEBUG_PRINTER = new Printer() {
        public void print(String s) {
            DebugManager.getDefault().printDebug(s);
        }
    };
    
    private static final Printer TRACE_PRINTER = new Printer() {
        public void print(String s) {
            DebugManager.getDefault().printTrace(s);
        }
    };

    /**
     * Search keywords, matched case-insensitively as substrings of each mixer's description,
     * vendor and name joined by spaces.
     */
    private static final String AUDIO_CONTROL_MICROPHONE = "Audio Control Microph";
    private static final String USB = "USB";
    private static final String SPEECH_MIKE = "SpeechM";
    private static final String OLYMPUS_MIC = "Microphone Cont";
    /**
     * Guarded by the class lock through the synchronized printOutAllMixersOnce, so the full dump
     * is printed at most once per class load.
     */
    private static boolean mHasPrinted;
    
    /**
     * Finds the port mixer among the given mixers, preferring one whose name
     * contains "microphone" when there are several.
     */
    public static Mixer findPortMixer(List mixers) {
    	    
        List portMixers = new LinkedList();
        Printer printer = TRACE_PRINTER;   
        
        for (Object mixer1 : mixers) {
            Mixer mixer = (Mixer) mixer1;
            if (isPortMixer(mixer)) {
                portMixers.add(mixer);
            }
        }
        
        // No port mixer gives null. findMicrophoneGainControlLine then throws
        // GainControlException, and ensureMinimumVolume(float) throws NoPortMixerFoundException.
        if (portMixers.size() == 0) {
            printer.print("Could not find port mixer - can't unmute or adjust the volume.");
            return null;
        }
        if (portMixers.size() == 1) {
            printer.print("Using port mixer: " + ((Mixer) portMixers.get(0)).getMixerInfo());
            return (Mixer)portMixers.get(0);
        }
        
        // prefer the port mixer whose name has "microphone" in it
        for (Object portMixer : portMixers) {
            Mixer mixer = (Mixer) portMixer;
            if (mixer.getMixerInfo().getName().toUpperCase().contains("MICROPHONE")) {
                return mixer;
            }
        }
        printer.print("Using port mixer: " + ((Mixer) portMixers.get(0)).getMixerInfo());
        return (Mixer)portMixers.get(0);
    }
    
    
    /**
     * Returns the microphone gain line that can be used to manipulate the volume
     * controls.
     */
    public static Line findMicrophoneGainControlLine() throws 
            GainControlException {

        // The search is limited to keyword-matched mixers, so a port mixer outside that list is
        // never considered.
        Mixer mixer = RecorderUtilities.findPortMixer(RecorderUtilities.findSupportedRecordableMixers());
        DebugUtilities.printDebug("Looking for a target line on the port mixer: " + mixer);
        
        try {
            if (mixer != null) {
                Line targetLine = findSupportedMicControl(mixer);
                DebugUtilities.printDebug("Opening the chosen target line " + targetLine.getLineInfo());
                targetLine.open();  // opening so that the controls are enumerable
                // The line must be open before isControlSupported can report its controls.
                if (!targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
                    throw new GainControlException("Could not find a Microphone gain control.");
                }
                // The returned line is left open; the caller owns closing it.
                return targetLine;
            }
        } catch (LineUnavailableException e) {
            throw new GainControlException("Could not find a Microphone gain control.", e);
        }
        throw new GainControlException("Could not find a Microphone gain control.");
    }

    
    
    /** TODO: not sure if the semantics of this are correctly named... 
     */
    public static void ensureMinimumVolume(Mixer portMixer, float minimumVolume) throws LineUnavailableException, 
    		VolumeControlException {
    	
        // Starts as null so the finally block can tell whether a line was obtained.
        Line targetLine = null;
    	Printer printer = TRACE_PRINTER;
        try {
        	targetLine = findSupportedMicControl(portMixer);
        	// Controls are only queried after opening.
        	targetLine.open();
	        if (targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
	            DebugUtilities.printDebug("Ensuring that microphone volume is at least at " + 
	            		minimumVolume + " on targetLine " + targetLine.getLineInfo());
	            VolumeController volumeController = createVolumeController(targetLine);
	            // VolumeController compares the level with minimumVolume and decides whether to
	            // change it.
	            volumeController.ensureMinimumRecordingVolume(minimumVolume);
	        } else {
	            printer.print("Can't adjust volume, volume control is not supported.");
	        } 
	        if (targetLine.isControlSupported(BooleanControl.Type.MUTE)) {
	            BooleanControl muteControl = (BooleanControl)targetLine.getControl(BooleanControl.Type.MUTE);
	            if (muteControl.getValue()) { // if currently true, that means it's muted
	                printer.print("Mute was enabled, disabling mute.");
	                muteControl.setValue(false);
	            }
	        } else {
	            printer.print("Can't adjust mute, mute control is not supported.");
	        }
		} catch (IllegalArgumentException e) {
			// TODO: maybe not the best thing to do... Could, for example throw an
			// exception up, but that'll mean the recording will stop, and maybe being
			// able to record with a low volume is better than not being able to record at all?
            printer.print("Can't unmute or adjust the volume despite the fact " +
                    "that they claim we can: " + e);
            // The error is logged twice: once through the trace printer and once with its stack
            // trace.
            DebugUtilities.printException("Can't adjust the volume or mute:", e);
		} finally {
			// Closes the line this method opened; any exception from close is ignored.
			if (targetLine == null) return;
			try {
		    	targetLine.close();
		    } catch (Exception e) {}
		}
    }

    
    /**
     * Prints the mixer summary, then its target lines and source lines. Only Port lines are opened
     * to list their controls.
     */
    public static void printOutMixerDetails(Mixer mixer, Printer p) {
        p.print("Mixer: " + toStringMixerInfo(mixer.getMixerInfo()));
        p.print("  Target lines: ");
        printMixerLines(mixer, mixer.getTargetLineInfo(), p);
        p.print("  Source lines: ");
        printMixerLines(mixer, mixer.getSourceLineInfo(), p);
    }

    public static List findSupportedRecordableMixers() {
        return findRecordableSupportedMicMixersInternal(DEFAULT_AUDIO_SYSTEM);
    }

    /** This is a convenience method that goes with findSupportedRecordableMixers; we have separated
     *  the functionality because it is easy to pass a list of whatever mixers
     *  should be considered.
     */
    public static Mixer findFirstRecordingMixer(List mixers) {
        // Returns the first mixer with any DataLine.Info target line. Port.Info is not a
        // DataLine.Info, so mixers that only have port lines are skipped. An empty list gives
        // null.
        for (Object mixer1 : mixers) {
            Mixer mixer = (Mixer) mixer1;
            Line.Info[] lineInfos = mixer.getTargetLineInfo();
            for (Line.Info lineInfo : lineInfos) {
                if (lineInfo instanceof DataLine.Info) {
                    return mixer;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so that two first callers at the same time still print only once.
     */
    public static synchronized void printOutAllMixersOnce() {
        if (mHasPrinted) return;
        mHasPrinted = true;
        printOutAllMixersAndLines();
    }

    /** 
     * Sets the minimum volume level for the first available supported microphone.
     */
    public static void ensureMinimumVolume(float minVolumeToSet) throws 
            LineUnavailableException, NoPortMixerFoundException, VolumeControlException {
        
        Mixer mixer = RecorderUtilities.findPortMixer(RecorderUtilities.findSupportedRecordableMixers());        
        
        if (mixer == null) throw new NoPortMixerFoundException("Unable to find a suitable port mixer");
        // Delegates to the two-argument form, which opens and closes the port line itself.
        ensureMinimumVolume(mixer, minVolumeToSet);
    }

    public static AudioInputStream createAudioInputStream(TargetDataLine targetLine,
            GainProvider gainProvider) {
        try {
            GainControl gainControl = GainControllers.buildAndInitializeGainControl(gainProvider);
            // Identity comparison with the sentinel; NULL_GAIN_CONTROL means no automatic gain
            // control is applied.
            if (gainControl != GainControl.NULL_GAIN_CONTROL) {
                AudioProcessor automaticsGainController = AudioProcessors.createAutomaticGainController(
                        gainControl, targetLine);
                return new ProcessingAudioInputStream(targetLine, automaticsGainController);
            }
        } catch (GainControlException gce) {
            DebugUtilities.printException("Cannot build an automatic gain controlled audio input " +
                    "stream since, " + gce.getMessage(), gce);
        }
        // if anything went wrong, we'll just return an uncontrolled audio input stream
        return new AudioInputStream(targetLine);
    }

    public static String toPercentageString(double d) {
        // Truncates toward zero: 0.756 gives "75%" and 1.5 gives "150%".
        return ((int)(d * 100)) + "%";
    }

    /**
     * Keywords are tried in a fixed order, and the first one with any match decides the result.
     * For example, if the first keyword matches nothing and the second matches two mixers, those
     * two are returned and the later keywords are not tried. Each attempt dumps every mixer again,
     * and an empty list means no keyword matched.
     */
    static List findRecordableSupportedMicMixersInternal(AudioSystemWrapper audioSystem) {
        List result = findMixersInternal(SPEECH_MIKE, audioSystem);
        if (result.isEmpty()) {
            result = findMixersInternal(OLYMPUS_MIC, audioSystem);
        }
        if (result.isEmpty()) {
            result = findMixersInternal(AUDIO_CONTROL_MICROPHONE, audioSystem);
        }
        if (result.isEmpty()) {
            result = findMixersInternal(USB, audioSystem);
        }
        return result;
    }

    private static void printOutAllMixersAndLines() {
        Printer printer = TRACE_PRINTER;
        AudioSystemWrapper audioSystem = RecorderUtilities.DEFAULT_AUDIO_SYSTEM;
        printer.print("=============== Dumping all mixers =============");
        Mixer.Info[] mixerInfos = audioSystem.getMixerInfo();
        for (Mixer.Info mixerInfo : mixerInfos) {
            printOutMixerDetails(audioSystem.getMixer(mixerInfo), printer);
        }
        printer.print("=============== End of all mixers =============");
    }

    /**
     * A mixer counts as a port mixer when any of its target lines is a Port.
     */
    private static boolean isPortMixer(Mixer mixer) {
    	    	
        Line.Info[] lineInfos = mixer.getTargetLineInfo();
        for (Line.Info lineInfo : lineInfos) {
            if (lineInfo instanceof Port.Info) {
                return true;
            }
        }
        return false;
   }
    
    /**
     * Each of these three helpers builds a fresh VolumeController. The line must already be open
     * and offer a VOLUME control.
     */
    public static void setVolumeByPercent(Line line, float percent) throws IllegalArgumentException, VolumeControlException {
    	createVolumeController(line).setVolumeByPercent(percent);
    }
    
    public static float getVolumeByPercent(Line line) throws IllegalArgumentException, VolumeControlException {
    	return createVolumeController(line).getVolumeByPercent();
    }
    
    public static float adjustVolumeBy(Line line, float percent) throws VolumeControlException {
		return createVolumeController(line).adjustVolumeBy(percent);
	}

    
    private static void printOutAllControls(Mixer mixer, Printer p) throws LineUnavailableException {
        p.print("Controls available for port mixer " + mixer.getMixerInfo().getName() + ":");
        printControls(mixer, "  ", p);
    }

    /**
     * Each target line, then each source line, is opened, listed and closed. A
     * LineUnavailableException from any line stops the listing and propagates.
     */
    private static void printControls(Mixer mixer, String indentation, Printer p) throws 
            LineUnavailableException {
        Line.Info[] targetLineInfos = mixer.getTargetLineInfo();
        for (Line.Info targetLineInfo : targetLineInfos) {
            printLineInfoAndControls(mixer, targetLineInfo, indentation, p);
        }
        Line.Info[] sourceLineInfos = mixer.getSourceLineInfo();
        for (Line.Info sourceLineInfo : sourceLineInfos) {
            printLineInfoAndControls(mixer, sourceLineInfo, indentation, p);
        } 
    }

    /** 
     * Finds the target line of the given port mixer used to control the microphone,
     * preferring a line called "Wave In" and otherwise using the first target line.
     */
    private static Line findSupportedMicControl(Mixer mixer) throws LineUnavailableException {
       
        // Matching uses the line info's toString in upper case, so the "Wave In" check ignores
        // case.
        Line.Info[] targetLineInfos = mixer.getTargetLineInfo();
        Printer printer = TRACE_PRINTER;
        
    	// Opens and closes every line of the mixer just to log its controls at debug level.
    	printOutAllControls(mixer, DEBUG_PRINTER);
        
        for (Line.Info targetLineInfo : targetLineInfos) {
            if (targetLineInfo.toString().toUpperCase().contains("WAVE IN")) {
                printer.print("Ah-ha! I found a \"Wave In\" target line: " + targetLineInfo);
                Line line = mixer.getLine(targetLineInfo);
                return line;
            }
        }
        printer.print("Can't find a target line called \"Wave In\", that's a shame...");
        
        // Falls back to the first target line. Mixers from findPortMixer always have at least one,
        // since isPortMixer requires a Port target line.
        Line.Info lineInfo = mixer.getTargetLineInfo()[0];
        Line line = mixer.getLine(lineInfo);
        printer.print(".. instead I'll use the target line: " + lineInfo);
        return line;     
    }

    private static void printLineInfoAndControls(Mixer mixer, Line.Info lineInfo, String indentation,
            Printer p) throws LineUnavailableException {
        p.print(indentation + lineInfo);
        Line line = mixer.getLine(lineInfo);
        line.open();  // opening so that the controls are enumerable
        Control[] controls = line.getControls();
        for (Control control : controls) {
            p.print(indentation + "  " + control.getType());
        }
        line.close();
    }

    /**
     * Returns the mixers whose description, vendor or name contains the given keyword.
     */
    static List findMixersInternal(String keyword, AudioSystemWrapper audioSystem) {
        List result = new ArrayList();
        Mixer.Info[] mixerId = audioSystem.getMixerInfo();
        Printer p = DEBUG_PRINTER;
        p.print("=============== Looking for \"" + keyword + "\" device to record from: =============");
        for (int i = 0; i < mixerId.length; i++) {
            String description = mixerId[i].getDescription();
            // Every mixer's details are printed, not just the matches.
            printOutMixerDetails(audioSystem.getMixer(mixerId[i]), p);
            //to search for mixer name containing 'keyword' parameter
            String mixerText = description + " " + mixerId[i].getVendor() + " " + mixerId[i].getName();
            if (mixerText.toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                // On Linux, a match whose text contains either of two excluded device words is
                // skipped and not returned.
                if ((PlatformUtilities.isLinux()) && ((mixerText.toLowerCase().indexOf("lifechat") != -1) ||
                        (mixerText.toLowerCase().indexOf("lifecam") != -1))) {
                    TRACE_PRINTER.print(" * found match but skipping because LifeChat and LifeCam devices have been known to crash on jvm 1.6 on linux. " +
                            "Please remove this hack-around when it's no longer needed -> " + mixerText);
                    continue;
                }
                TRACE_PRINTER.print(" * found match -> " + mixerText);
                // getMixer is called again here, so the mixer added is a separate lookup from the
                // one printed above.
                result.add(audioSystem.getMixer(mixerId[i]));
            }
        }
        return result;
    }


    private static String toStringMixerInfo(Mixer.Info mixerInfo) {
        return mixerInfo.getName() + " by " + mixerInfo.getVendor() + ", " + mixerInfo.getDescription() + " " +
                "version " + mixerInfo.getVersion();
    }

    private static void printMixerLines(Mixer mixer, Line.Info[] lineInfos, Printer printer) {
        for (int i = 0; i < lineInfos.length; i++) {
            // Only Port lines are opened to list their controls; other lines are printed by their
            // info alone. An unavailable port line prints a stack trace, and the loop continues.
            if (lineInfos[i] instanceof Port.Info) {
                try {
                    printLineInfoAndControls(mixer, lineInfos[i], "    ", printer);
                } catch (LineUnavailableException e) {
                    e.printStackTrace();
                }
            } else {
                printer.print("    " + lineInfos[i]);
            }
        }
    }

	private static VolumeController createVolumeController(Line line) {
		// Line.getControl throws IllegalArgumentException when the line has no VOLUME control,
		// which the public volume helpers declare.
		FloatControl control = (FloatControl) line.getControl(FloatControl.Type.VOLUME);
		FloatVolumeControl volumeControl = new FloatVolumeControl(control);
		return new VolumeController(volumeControl);
	}

    /**
     * Wraps the AudioSystem.
     */
    interface AudioSystemWrapper {
        Mixer.Info[] getMixerInfo();
        Mixer getMixer(Mixer.Info mixerInfo);
    }

    /**
     * Output target for the dump and search messages; the two instances above log at debug or
     * trace level.
     */
    interface Printer {
        void print(String message);
    }
}
