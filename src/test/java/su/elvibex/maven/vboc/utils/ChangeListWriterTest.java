/*
 * Expects the ChangeListWriter constructor to throw WorkException when a changes.list file already
 * sits in the top-level project directory.
 */
package su.elvibex.maven.vboc.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.maven.execution.DefaultMavenExecutionRequest;
import org.apache.maven.execution.DefaultMavenExecutionResult;
import org.apache.maven.execution.MavenSession;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.elvibex.maven.vboc.WorkException;

class ChangeListWriterTest {

    @TempDir
    Path baseDir;

    @Test
    void listLeftFromEarlierRunIsRefused() throws Exception {
        MavenProject project = new MavenProject();
        // The pom path only places the project's base directory in the temp folder; the pom itself
        // is never created.
        project.setFile(baseDir.resolve("pom.xml").toFile());
        TopLevelProjectDirs topLevelProjectDirs = new TopLevelProjectDirs(new MavenSession(null,
                new DefaultMavenExecutionRequest(), new DefaultMavenExecutionResult(), project));
        // Simulates a non-empty list left behind by an earlier run.
        Files.writeString(baseDir.resolve("changes.list"), "a");

        assertThrows(WorkException.class, () -> new ChangeListWriter(topLevelProjectDirs));
    }
}
