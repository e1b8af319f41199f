package common.network;

import common.log.Log;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Connects a channel to a NetHandler: reads inbound packets, queues outbound ones while no channel
 * is open, and switches the protocol state as each packet needs.
 */
public class NetConnection extends SimpleChannelInboundHandler<Packet> {
    public static final AttributeKey<Protocol> PROTOCOL = AttributeKey.valueOf("protocol");
    /**
     * Debug logging is on when the system property "network.debug" is set to any value.
     */
    private static final boolean DEBUG = System.getProperty("network.debug") != null;
    private static final Pattern IP_REPLACER = Pattern.compile("([0-9]*)\\.([0-9]*)\\.[0-9]*\\.[0-9]*");
    private final Queue<QueuedPacket> queue = new ConcurrentLinkedQueue<>();
    /**
     * Senders take the write lock to enqueue and flushers take the read lock, so enqueuing never
     * overlaps a flush.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * The active channel
     */
    private Channel channel;
    /**
     * The address of the remote party
     */
    private SocketAddress address;
    /**
     * The NetHandler for this connection
     */
    private NetHandler handler;
    /**
     * Set only by the first closeChannel while the channel is open; checkDisconnected passes it
     * on.
     */
    private String exitReason;
    /**
     * Makes sure onDisconnect runs at most once.
     */
    private boolean disconnected;

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        channel = context.channel();
        address = channel.remoteAddress();

        try {
            // Every new connection starts in the HANDSHAKE state.
            setConnectionState(Protocol.HANDSHAKE);
        } catch (Throwable throwable) {
            Log.NETWORK.error(throwable, "Fehler beim Aufbauen der Verbindung f\u00fcr Handshake");
        }

    }

    public void setConnectionState(Protocol newState) {
        channel.attr(PROTOCOL).set(newState);
        // Reading resumes here where disableAutoRead paused it.
        channel.config().setAutoRead(true);
        if (DEBUG) {
            Log.NETWORK.info("Automatisches Lesen eingeschaltet");
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext context) throws Exception {
        closeChannel("Ende der Daten\u00fcbertragung");
    }

    /**
     * Default exception handling implementation. Closes the channel and logs
     * unexpected exceptions.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable throwable) throws Exception {
        String reason;
        if (throwable instanceof ReadTimeoutException) {
            reason = "Zeit\u00fcberschreitung";

        } else {
            reason = "Interner Fehler: " + throwable;
            // Closed channels and IO errors are routine disconnects, so only other errors are
            // logged.
            if (!(throwable instanceof ClosedChannelException) && !(throwable instanceof IOException)) {
                Log.NETWORK.error(throwable, "Fehler in der Verbindung mit %s", getCutAddress());
            }
        }

        closeChannel(reason);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, Packet packet) throws Exception {
        if (DEBUG) {
            Log.NETWORK.info("EIN: [" + context.channel().attr(PROTOCOL).get() + "] " + packet.getClass().getName());
        }

        // Packets that arrive after close are dropped.
        if (channel.isOpen()) {
            try {
                packet.processPacket(handler);
            } catch (NetHandler.ThreadQuickExitException ex) {

            }

        }
    }

    /**
     * Sets the NetHandler for this connection. No checks are made if this
     * handler is suitable for the particular connection state
     * (protocol).
     */
    public void setNetHandler(NetHandler handler) {
        // Rejects null, because channelRead0 and processReceivedPackets call the handler without a
        // null check.
        if (handler == null) {
            throw new NullPointerException("Handler ist Null");
        }
        this.handler = handler;
    }

    /**
     * Sends the packet, or queues it while the channel is not open
     */
    public void sendPacket(Packet packet) {
        if (isChannelOpen()) {
            // Flushes older queued packets first so they go out before this one.
            flushOutboundQueue();
            dispatchPacket(packet, null);
        } else {
            lock.writeLock().lock();
            try {
                queue.add(new QueuedPacket(packet, null));
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Sends the packet with a GenericFutureListener, or queues both while the
     * channel is not open
     */
    public void sendPacket(Packet packet,
                           GenericFutureListener<? extends Future<? super Void>> listener) {
        if (isChannelOpen()) {
            flushOutboundQueue();
            dispatchPacket(packet, new GenericFutureListener[]{listener});
        } else {
            lock.writeLock().lock();
            try {
                queue.add(new QueuedPacket(packet, listener));
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Writes the packet to the channel, switching the protocol state first if
     * needed. When called outside the network event loop, the write is
     * scheduled on it.
     */
    private void dispatchPacket(Packet packet, GenericFutureListener<? extends Future<? super Void>>[] listeners) {
        // Each packet belongs to one protocol state. When it differs from the channel's state, the
        // state switches on the event loop right before the write, so inbound data is decoded with
        // the old state up to the switch and with the new one after it. Reading is not paused from
        // another thread: the pause would be carried out on the event loop, possibly after the
        // switch had resumed reading, and reading would stop for good.
        final Protocol state = Protocol.getType(packet);
        final Protocol current = channel.attr(PROTOCOL).get();
        // The state change and write must run on the event loop; from any other thread they are
        // handed to it, in order.
        if (channel.eventLoop().inEventLoop()) {
            if (state != current) {
                setConnectionState(state);
            }
            if (DEBUG) {
                Log.NETWORK.info("AUS: [" + channel.attr(PROTOCOL).get() + "] " + packet.getClass().getName());
            }
            ChannelFuture future = channel.writeAndFlush(packet);
            if (listeners != null) {
                future.addListeners(listeners);
            }
            // Write failures are raised on the pipeline, which ends in exceptionCaught and closes
            // the connection.
            future.addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);

        } else {
            channel.eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    if (state != current) {
                        setConnectionState(state);
                    }
                    if (DEBUG) {
                        Log.NETWORK.info("AUS: [" + channel.attr(PROTOCOL).get() + "] " + packet.getClass().getName());
                    }
                    ChannelFuture future = channel.writeAndFlush(packet);
                    if (listeners != null) {
                        future.addListeners(listeners);
                    }
                    future.addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
                }
            });
        }
    }

    /**
     * Will iterate through the outbound queue and dispatch all Packets
     */
    private void flushOutboundQueue() {
        if (channel != null && channel.isOpen()) {
            lock.readLock().lock();
            try {
                // poll may return null if another flusher empties the queue between isEmpty and
                // poll.
                while (!queue.isEmpty()) {
                    QueuedPacket pair = queue.poll();
                    if (pair != null) {
                        dispatchPacket(pair.packet, pair.listeners);
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }

    /**
     * Sends queued packets, updates the handler and flushes the channel
     */
    public void processReceivedPackets() {
        flushOutboundQueue();
        // Requires a handler to be set; the update runs after queued packets are sent.
        handler.update();
        if (this.channel != null) {
            this.channel.flush();
        }
        if (DEBUG) {
            Log.NETWORK.info("Pakete synchronisiert");
        }
    }

    public String getCutAddress() {
        // With no address yet, a fully masked placeholder is shown.
        return address == null ? "?.?.*.*"
                : NetConnection.IP_REPLACER.matcher(address.toString()).replaceAll("$1.$2.*.*");
    }

    /**
     * Closes the channel and stores the message as the exit reason
     */
    public void closeChannel(String message) {
        // Waits until the close finishes. Later calls on a closed channel keep the first reason.
        if (channel.isOpen()) {
            exitReason = message;
            channel.close().awaitUninterruptibly();
        }
    }

    /**
     * Whether the channel exists and is open
     */
    public boolean isChannelOpen() {
        if (channel != null && channel.isOpen()) {
            return true;
        }
        return false;
    }

    public boolean hasNoChannel() {
        if (channel == null) {
            return true;
        }
        return false;
    }

    public void disableAutoRead() {
        channel.config().setAutoRead(false);
    }

    /**
     * A threshold of 0 or more adds or updates compression on both sides of the pipeline; a
     * negative value removes it.
     */
    public void setCompressionTreshold(int treshold) {
        if (treshold >= 0) {
            if (channel.pipeline().get("decompress") instanceof CompressionDecoder) {
                ((CompressionDecoder) channel.pipeline().get("decompress")).setTreshold(treshold);
            } else {
                // Decompression runs before "decoder" and compression before "encoder", so packets
                // are compressed after encoding and decompressed before decoding.
                channel.pipeline().addBefore("decoder", "decompress", new CompressionDecoder(treshold));
            }

            if (channel.pipeline().get("compress") instanceof CompressionEncoder) {
                ((CompressionEncoder) channel.pipeline().get("compress")).setTreshold(treshold);
            } else {
                channel.pipeline().addBefore("encoder", "compress", new CompressionEncoder(treshold));
            }
        } else {
            if (channel.pipeline().get("decompress") instanceof CompressionDecoder) {
                channel.pipeline().remove("decompress");
            }

            if (channel.pipeline().get("compress") instanceof CompressionEncoder) {
                channel.pipeline().remove("compress");
            }
        }
    }

    /**
     * Notifies the handler once, after the channel has closed, and falls back to a default reason.
     */
    public void checkDisconnected() {
        if (channel != null && !channel.isOpen()) {
            if (!disconnected) {
                disconnected = true;
                if (handler != null) {
                    handler.onDisconnect(exitReason != null ? exitReason : "Verbindung getrennt");
                }
            } else {
                // A second call after the disconnect is only logged.
                Log.NETWORK.warn("handleDisconnection() zweifach aufgerufen");
            }
        }
    }

    /**
     * Enables encryption for this connection
     */
    public void startEncryption(SecretKey key) {
        // The ciphers go before "splitter" and "prepender", so whole framed byte streams are
        // encrypted and decrypted.
        channel.pipeline().addBefore("splitter", "decrypt", new EncryptionDecoder(EncryptUtil.createCipher(Cipher.DECRYPT_MODE, key)));
        channel.pipeline().addBefore("prepender", "encrypt", new EncryptionEncoder(EncryptUtil.createCipher(Cipher.ENCRYPT_MODE, key)));
    }

    /**
     * An outbound packet waiting in the queue, with its optional listener.
     */
    private static class QueuedPacket {
        private final Packet packet;
        private final GenericFutureListener<? extends Future<? super Void>>[] listeners;

        @SuppressWarnings("unchecked")
        public QueuedPacket(Packet packetIn,
                            GenericFutureListener<? extends Future<? super Void>> listener) {
            this.packet = packetIn;
            // A null listener is stored as a null array, which dispatchPacket skips.
            this.listeners = listener == null ? null : new GenericFutureListener[]{listener};
        }
    }

}
