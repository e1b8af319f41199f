package common.net.util.concurrent;

/**
 * Listens to the progress of a {@link ProgressiveFuture}.  The progress of the asynchronous operation is notified once
 * this listener is added by calling {@link ProgressiveFuture#addListener(GenericFutureListener)}.
 */
public interface GenericProgressiveFutureListener<F extends ProgressiveFuture<?>> extends GenericFutureListener<F> {

    /**
     * Invoked when the operation has progressed.
     *
     * @param progress the progress of the operation so far (cumulative)
     * @param total the number that signifies the end of the operation when {@code progress} reaches at it.
     *              {@code -1} if the end of operation is unknown.
     */
    void operationProgressed(F future, long progress, long total) throws Exception;
}
