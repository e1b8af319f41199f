package common.net.handler;

import common.net.channel.ChannelException;

/**
 * A read operation timed out.
 *
 */
public final class ReadTimeoutException extends ChannelException {

    private static final long serialVersionUID = 169287984113283421L;

    /**
     * One shared instance is thrown for every read timeout. Since no stack trace is captured,
     * reusing it costs nothing per throw.
     */
    public static final ReadTimeoutException INSTANCE = new ReadTimeoutException();

    private ReadTimeoutException() {
    }

    // Shared instance, no stack trace is filled in.
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
