/*
 * Runs cleanOldArtifacts on a temporary artifact directory holding dated version subdirectories,
 * checking that the latest-dated one survives even when all are old, and that a missing directory
 * raises WorkException.
 */
package su.elvibex.maven.vboc.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.elvibex.maven.vboc.WorkException;

class CleanLocalRepositoryTest {

    @TempDir
    Path artifact;

    @Test
    void newestDateIsKeptEvenWhenOld() throws Exception {
        // Forty days ago is later than fifty days ago, so this name is the one expected to remain.
        String newest = versionDir(40, "aaaaaaaa");
        String older = versionDir(50, "bbbbbbbb");
        Files.createDirectories(artifact.resolve(newest));
        Files.createDirectories(artifact.resolve(older));

        new CleanLocalRepository().cleanOldArtifacts(artifact);

        assertEquals(List.of(newest), List.of(artifact.toFile().list()));
    }

    @Test
    void missingArtifactFails() {
        assertThrows(WorkException.class,
                () -> new CleanLocalRepository().cleanOldArtifacts(artifact.resolve("missing")));
    }

    private static String versionDir(int daysAgo, String commit) {
        // Builds names from the ISO date with underscores in place of dashes, then an underscore
        // and the commit text.
        return LocalDate.now().minusDays(daysAgo).toString().replace('-', '_') + "_" + commit;
    }
}
