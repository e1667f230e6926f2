/*
 * Singleton writer that appends comma-separated entries to changes.list in the top-level project
 * directory, with items queued through ConcurrentWriter.
 */
package su.elvibex.maven.vboc.utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import su.elvibex.maven.vboc.WorkException;

@Singleton
public final class ChangeListWriter extends CommaSeparatedListWriter {
    private final TopLevelProjectDirs topLevelProjectDirs;

    @Inject
    ChangeListWriter(TopLevelProjectDirs topLevelProjectDirs) {
        this.topLevelProjectDirs = topLevelProjectDirs;

        // Creating the file up front makes a changes.list left over from an earlier run fail
        // construction instead of being appended to.
        try {
            if (!file().createNewFile()) {
                throw new WorkException("File " + file() + " already exists");
            }
        } catch (IOException e) {
            throw new WorkException(e);
        }
    }

    @Override
    protected File file() {
        return topLevelProjectDirs.changesList();
    }
}
