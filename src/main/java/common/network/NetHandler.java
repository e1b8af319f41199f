/*
 * Base contract every handler type extends. onDisconnect receives the close reason, which
 * NetConnection.checkDisconnected delivers once per connection. update is a no-op hook that
 * processReceivedPackets calls on each run. checkThread moves a packet's processing to the main
 * thread by scheduling it and aborting the current call with a shared exception.
 */
package common.network;

/**
 * Handles the packets of a connection.
 */
public interface NetHandler {

    /**
     * Notifies about a disconnect and the exit message.
     */
    void onDisconnect(String reason);

    default void update() {

    }

    @SuppressWarnings("serial")
    public static final class ThreadQuickExitException extends RuntimeException {
        /**
         * One preallocated instance with an empty stack trace is thrown every time, so aborting a
         * call allocates nothing.
         */
        private static final ThreadQuickExitException EXIT = new ThreadQuickExitException();

        private ThreadQuickExitException() {
            this.setStackTrace(new StackTraceElement[]{});
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            this.setStackTrace(new StackTraceElement[]{});
            return this;
        }
    }

    static <T> void checkThread(final Packet<T> packet, final T handler, IThreadListener listener)
            throws ThreadQuickExitException {
        if (!listener.isMainThread()) {
            listener.schedule(new Runnable() {
                @Override
                public void run() {
                    packet.processPacket(handler);
                }
            });
            // Thrown after scheduling so the off-thread call stops here;
            // NetConnection.channelRead0 catches it and does nothing.
            throw ThreadQuickExitException.EXIT;
        }
    }

    static <T> void checkThread(final Packet<T> packet, final T handler, IThreadListener listener, Object check)
            throws ThreadQuickExitException {
        // On the main thread a null check drops the packet without scheduling anything; otherwise
        // this behaves like the three-argument overload.
        if (check == null && listener.isMainThread()) {
            throw ThreadQuickExitException.EXIT;

        } else {
            checkThread(packet, handler, listener);
        }
    }

}
