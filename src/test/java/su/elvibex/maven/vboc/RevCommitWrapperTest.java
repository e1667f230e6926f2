/*
 * Checks that isYounger holds only against null or a wrapper whose numeric constructor argument is
 * larger than this one's.
 */
package su.elvibex.maven.vboc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class RevCommitWrapperTest {

    @Test
    void isYoungerOnlyWhenNearerHead() {
        RevCommitWrapper oneAgo = new RevCommitWrapper(null, 1, Path.of("a"));

        assertTrue(oneAgo.isYounger(null));
        assertTrue(oneAgo.isYounger(new RevCommitWrapper(null, 2, Path.of("b"))));
        // An equal count is not younger, so the comparison is strict.
        assertFalse(oneAgo.isYounger(new RevCommitWrapper(null, 1, Path.of("b"))));
        assertFalse(oneAgo.isYounger(new RevCommitWrapper(null, 0, Path.of("b"))));
    }
}
