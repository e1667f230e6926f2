package su.elvibex.maven.vboc.utils;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.codehaus.plexus.personality.plexus.lifecycle.phase.Disposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callers only enqueue. One background thread writes every item, in queue order.
 */
abstract class ConcurrentWriter implements Disposable {
    private final AtomicReference<String> module = new AtomicReference<>(null);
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
            while (true) {
                try {
                    // Holds the item being written, so dispose() also waits for it and not only
                    // for queued items.
                    module.set(stringBlockingQueue.take());
                    selfWrite(module.get());
                    module.set(null);
                } catch (InterruptedException e) {
                    logger.error("InterruptedException on take");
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
        } catch (InterruptedException e) {
            logger.error("InterruptedException on put");
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void dispose() {
        // Returns only when nothing is queued or in progress. It loops without sleeping until
        // then.
        while (module.get() != null || !stringBlockingQueue.isEmpty()) {
            logger.debug("dispose wait");
        }
    }
}
