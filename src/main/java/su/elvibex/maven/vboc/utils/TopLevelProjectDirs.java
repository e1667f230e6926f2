/*
 * Resolves files relative to the base directory of the session's top-level project, which is
 * captured once at construction.
 */
package su.elvibex.maven.vboc.utils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.maven.execution.MavenSession;

@Singleton
public class TopLevelProjectDirs {
    private final File baseDir;

    @Inject
    TopLevelProjectDirs(MavenSession mavenSession) {
        this.baseDir = mavenSession.getTopLevelProject().getBasedir();
    }

    public File baseDir() {
        return baseDir;
    }

    /* package */ File changesList() {
        // ChangeListWriter creates this file and appends to it.
        return new File(baseDir, "changes.list");
    }

    /* package */ File dependenciesList() {
        return new File(baseDir, "dependencies.list");
    }

    /* package */ File gitDir() {
        return new File(baseDir, ".git");
    }

    /**
     * True when no .git entry, file or directory, exists in that base directory.
     */
    public boolean isNotGitDirExist() {
        return !gitDir().exists();
    }
}
