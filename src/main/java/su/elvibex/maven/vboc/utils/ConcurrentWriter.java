package su.elvibex.maven.vboc.utils;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.plexus.personality.plexus.lifecycle.phase.Disposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callers only enqueue. One background thread writes every item, in queue order.
 */
abstract class ConcurrentWriter implements Disposable {
    /**
     * Items put and not yet written, an item taken from the queue included.
     */
    private final AtomicInteger unwritten = new AtomicInteger();
    private final BlockingQueue<String> stringBlockingQueue;
    protected Thread thread;
    private final Logger logger;

    /**
     * The default queue is unbounded, so put() in write() does not block for lack of space.
     */
    protected ConcurrentWriter() {
        this(new LinkedBlockingQueue<>(), LoggerFactory.getLogger(MethodHandles.lookup().lookupClass()));
    }

    /* package */ ConcurrentWriter(BlockingQueue<String> stringBlockingQueue, Logger logger) {
        this.logger = logger;
        this.stringBlockingQueue = stringBlockingQueue;
        thread = new Thread(() -> {
            // dispose() interrupts the thread to stop it.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    String module = stringBlockingQueue.take();
                    try {
                        selfWrite(module);
                    } catch (RuntimeException e) {
                        // The thread lives on for the next items.
                        logger.error("Write failed for " + module, e);
                    } finally {
                        unwritten.decrementAndGet();
                    }
                } catch (InterruptedException e) {
                    logger.debug("InterruptedException on take");
                    Thread.currentThread().interrupt();
                }
            }
        });
        thread.start();
    }

    protected abstract void selfWrite(String module);

    public void write(String module) {
        try {
            stringBlockingQueue.put(module);
            // Counted once queued; dispose() runs after the last write() returned.
            unwritten.incrementAndGet();
        } catch (InterruptedException e) {
            logger.error("InterruptedException on put");
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void dispose() {
        // Returns only when nothing is queued or in progress, and stops the thread. It loops
        // without sleeping until then.
        while (unwritten.get() > 0) {
            logger.debug("dispose wait");
        }
        thread.interrupt();
    }
}
