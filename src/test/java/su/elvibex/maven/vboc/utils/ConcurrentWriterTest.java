/*
 * Tests the shutdown and error handling of ConcurrentWriter, whose write calls feed the given
 * queue while another thread takes items off it and passes them to selfWrite; the subclass here
 * records each name it gets and throws for "fails".
 */
package su.elvibex.maven.vboc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class ConcurrentWriterTest {

    /**
     * Copy-on-write list because selfWrite appends from the consumer thread while the test thread
     * reads.
     */
    private final List<String> written = new CopyOnWriteArrayList<>();

    @Test
    void disposeWaitsForItemAlreadyTaken() {
        // take() has removed the item some time before it is written
        BlockingQueue<String> queue = new LinkedBlockingQueue<>() {
            @Override
            public String take() throws InterruptedException {
                String module = super.take();
                // Delay after removal so the item is neither in the queue nor written yet when
                // dispose runs.
                Thread.sleep(300);
                return module;
            }
        };
        ConcurrentWriter writer = writer(queue);
        writer.write("a");
        while (!queue.isEmpty()) {
            Thread.onSpinWait();
        }

        writer.dispose();

        assertEquals(List.of("a"), written);
    }

    @Test
    void failedWriteNeitherStopsLaterWritesNorHangsDispose() {
        ConcurrentWriter writer = writer(new LinkedBlockingQueue<>());
        writer.write("fails");
        writer.write("b");

        // Fails rather than hangs if the thrown exception leaves dispose waiting.
        assertTimeoutPreemptively(Duration.ofSeconds(5), writer::dispose);
        // "fails" is absent because selfWrite throws before adding it.
        assertEquals(List.of("b"), written);
    }

    private ConcurrentWriter writer(BlockingQueue<String> queue) {
        return new ConcurrentWriter(queue, LoggerFactory.getLogger(ConcurrentWriterTest.class)) {
            @Override
            protected void selfWrite(String module) {
                if (module.equals("fails")) {
                    throw new IllegalStateException(module);
                }
                written.add(module);
            }
        };
    }
}
