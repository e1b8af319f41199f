package common.net.util.concurrent;

/**
 * The result of an scheduled asynchronous operation.
 *
 */
public interface ScheduledFuture<V> extends Future<V>, java.util.concurrent.ScheduledFuture<V> {
}
