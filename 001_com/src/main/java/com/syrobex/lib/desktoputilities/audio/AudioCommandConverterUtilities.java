/*
 * Builds small command objects that each change a StreamerState when run, and a provider that runs
 * such a command against the manager's currently active state. The provider takes the manager's
 * lock first and then the active state's lock, and the command runs only inside both. If there is
 * no active state, the command is skipped without any log. Any throwable from that path is logged
 * rather than passed to the caller.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugManager;

public class AudioCommandConverterUtilities {

    /**
     * Shared command whose run leaves the state it receives untouched.
     */
    public static final StreamerStateRunnable NO_OP = new StreamerStateRunnable() {
        public void run(StreamerState streamerState) {
            // no-op
        }
    };

    /**
     * The captured value is applied on every run, so one returned command can be reused on any
     * number of streamer states; the play and record factories below work the same way.
     */
    public static final StreamerStateRunnable createChangeScrubState(final ScrubState state) {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                streamerState.setScrub(state);
            }
        };
    }

    public static final StreamerStateRunnable createChangePlayState(final boolean state) {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                streamerState.setPlay(state);
            }
        };
    }

    public static final StreamerStateRunnable createChangeRecordState(final boolean state) {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                streamerState.setRecord(state);
            }
        };
    }

    public static final StreamerStateRunnable createStop() {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                StreamerStateUtilities.stopStreamer(streamerState);
            }
        };
    }

    /**
     * Stops through StreamerStateUtilities before rewinding to 0; the seek-to-end command keeps
     * the same order but moves to getLength().
     */
    public static final StreamerStateRunnable createSeekToStart() {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                StreamerStateUtilities.stopStreamer(streamerState);
                streamerState.setPosition(0);
            }
        };
    }

    public static final StreamerStateRunnable createSeekToEnd() {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                StreamerStateUtilities.stopStreamer(streamerState);
                streamerState.setPosition(streamerState.getLength());
            }
        };
    }

    public static final StreamerStateRunnable createTogglePlayState() {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                // Reads the playing flag when the command runs, not when it is built, and passes
                // its negation, so each run flips play on or off.
                StreamerStateUtilities.goToStartOnPlay(streamerState, !streamerState.isPlaying());
            }
        };
    }

    public static StreamerStateProvider createStreamerStateProvider(final StreamerStateManager manager) {
        return new StreamerStateProvider() {
            public void invokeWithLock(StreamerStateRunnable runnable) {
                try {
                    // Exceptions from taking the locks or from the command itself are logged here
                    // and swallowed, so callers of invokeWithLock get no sign of failure.
                    acquireBothLocks(manager, runnable);
                } catch (Throwable t) {
                    DebugManager.getDefault().printException("Unexpected exception", t);
                }
            }
        };
    }

    /**
     * Locks are taken in a fixed order, manager first and then the active state; other code that
     * takes both must keep this order to avoid a lock-order deadlock.
     */
    static void acquireBothLocks(final StreamerStateManager manager, final StreamerStateRunnable runnable) {
        manager.invokeWithLock(new Runnable() {
            @SuppressWarnings("synthetic-access")
            public void run() {
                // Looked up inside the manager lock; a null result means nothing is active, and
                // the command is dropped.
                final StreamerState activeStreamerState = manager.getActiveStreamerState();
                if (activeStreamerState == null) {
                    return;
                }

                activeStreamerState.invokeWithLock(new Runnable() {
                    public void run() {
                        // Thread.holdsLock checks the objects' own monitors, so this warns if
                        // either invokeWithLock guards with some other lock; the command still
                        // runs either way.
                        if (!Thread.holdsLock(manager) || !Thread.holdsLock(activeStreamerState)) {
                            DebugManager
                                    .getDefault()
                                    .printWarning(
                                            "MelvaVoWorklistFactory.acquireBothLocks() should have aquired both locks but it doesn't look like it has.");
                        }
                        runnable.run(activeStreamerState);
                    }
                });
            }
        });
    }

}
