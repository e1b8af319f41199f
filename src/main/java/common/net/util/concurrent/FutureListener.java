package common.net.util.concurrent;

/**
 * Listens to the result of a {@link Future}.  The result of the asynchronous operation is notified once this listener
 * is added by calling {@link Future#addListener(GenericFutureListener)}.
 *
 * @param <V>   the type of the value returned by the asynchronous operation
 */
public interface FutureListener<V> extends GenericFutureListener<Future<V>> { }
