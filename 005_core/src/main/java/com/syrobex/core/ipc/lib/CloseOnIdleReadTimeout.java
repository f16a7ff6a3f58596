/*
 * Closes a channel once it has gone idle for reads, recording a warning that names the channel and
 * how long it has been quiet; every other idle state is handed back to the parent handler
 * unchanged. The quiet time runs from the event's last activity to the injected time source's
 * current time.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import javax.time.TimeSource;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class CloseOnIdleReadTimeout extends IdleStateAwareChannelHandler {
    private final EventRecorder mEventRecorder;
    private final TimeSource mTimeSource;

    @Inject
    CloseOnIdleReadTimeout(final TimeSource timeSource, final EventRecorderFactory factory) {
        mTimeSource = checkNotNull(timeSource);
        mEventRecorder = factory.newEventRecorder(getClass());
    }

    @Override
    public void channelIdle(final ChannelHandlerContext ctx, final IdleStateEvent e)
            throws Exception {
        if (IdleState.READER_IDLE.equals(e.getState())) {
            mEventRecorder
                    .warn("c79421b8-b599-488a-838d-2bd2742b2cb1",
                            "Detected read inactivity on channel {1} for the past {2} seconds. "
                                    + "Channel will be closed",
                            mEventRecorder.newArgument("channel", ctx.getChannel()),
                            mEventRecorder.newArgument("timeout",
                                    MILLISECONDS.toSeconds(mTimeSource.millis() - e.getLastActivityTimeMillis()),
                                    SECONDS));
            e.getChannel().close();
        } else {
            // Writer-idle and all-idle events fall through to default handling and leave the
            // channel open.
            super.channelIdle(ctx, e);
        }
    }
}
