/*
 * Checks that scrubbing fast-forward, then rewind, then off leaves the player's volume at its
 * starting 0.8. The player is a dynamic proxy that serves only the volume getter and setter.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class MultiModalInteractiveStreamerStateTest
{
    @Test
    public void scrubOffAfterForwardThenRewindRestoresTheVolume()
    {
        // A one-element array lets the lambda change the value it captures; it holds the player's
        // current volume.
        final float[] volume = {0.8f};
        AudioPlayer player = (AudioPlayer) Proxy.newProxyInstance(AudioPlayer.class.getClassLoader(),
                new Class[] {AudioPlayer.class}, (proxy, method, args) -> {
                    // Only the volume getter and setter are served, since the scrub state changes
                    // touch the volume.
                    if (method.getName().equals("getPlaybackVolumne")) {
                        return volume[0];
                    }
                    if (method.getName().equals("setPlaybackVolumne")) {
                        volume[0] = (Float) args[0];
                    }
                    return null;
                });
        // No audio file, so play and stop are skipped and only volume, speed and direction change.
        MultiModalInteractiveStreamerState state =
                new MultiModalInteractiveStreamerState(null, player, new File("target/no-audio.wav"));

        state.setScrub(ScrubState.FAST_FORWARD);
        // The direction changes with no OFF in between, and the OFF that follows is expected to
        // bring back 0.8.
        state.setScrub(ScrubState.REWIND);
        state.setScrub(ScrubState.OFF);

        // A delta of 0 demands exactly the original float.
        assertEquals(0.8f, volume[0], 0f);
    }
}
