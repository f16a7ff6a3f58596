package com.syrobex.volumerendering.service.protocol;


/**
 * The renderer's stream of one connection: a native simple stream over a blocking channel that
 * the provider supplies.
 */
public abstract class FoviaSession implements StreamSession {
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Supplies the channel the renderer's stream runs over, and the consumer that feeds it with
     * the messages of the stream, if they arrive as messages.
     */
    public interface BlockingCommunicationChannelProvider {
        BlockingCommunicationChannel getCommunicationChannel();

        MessageConsumer getMessageConsumer();
    }

    private final BlockingCommunicationChannelProvider mChannelProvider;
    private final CustomSimpleStream mStream;

    protected FoviaSession(BlockingCommunicationChannelProvider channelProvider) {
        this(channelProvider, DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
    }

    protected FoviaSession(BlockingCommunicationChannelProvider channelProvider, int readBufferSize, int writeBufferSize) {
        mChannelProvider = channelProvider;
        mStream = new CustomSimpleStream(channelProvider.getCommunicationChannel(), readBufferSize, writeBufferSize);
        mStream.setListener(new CustomSimpleStream.NativeCustomSimpleStreamListener() {
            @Override
            public void handleOrphaned() {
                destroy();
            }
        });
    }

    @Override
    public StreamType getStreamType() {
        return StreamType.FOVIA_STREAM;
    }

    @Override
    public MessageConsumer getMessageConsumer() {
        return mChannelProvider.getMessageConsumer();
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        mChannelProvider.getCommunicationChannel().disconnect();
        MessageConsumer consumer = mChannelProvider.getMessageConsumer();
        if (consumer != null) {
            consumer.destroy();
        }
    }

    protected long getCustomSimpleStreamPtr() {
        return mStream.getSimpleStreamPtr();
    }

    protected boolean deleteCustomSimpleStream() {
        return mStream.deleteCustomSimpleStream();
    }
}
