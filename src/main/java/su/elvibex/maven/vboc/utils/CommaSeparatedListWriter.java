package su.elvibex.maven.vboc.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import su.elvibex.maven.vboc.WorkException;

/**
 * Appends each queued item to the file given by file(), separated by a comma and a space; e.g.
 * items a then b yield a, b.
 */
abstract class CommaSeparatedListWriter extends ConcurrentWriter {

    protected boolean firstCall = true;

    @Override
    protected void selfWrite(String module) {
        // The file is reopened in append mode for each item, so content persists between calls;
        // firstCall stays true until a write succeeds.
        try (FileWriter fileWriter = new FileWriter(file(), StandardCharsets.UTF_8, true)) {
            if (!firstCall) {
                fileWriter.write(", ");
            }
            fileWriter.write(module);
            firstCall = false;
        } catch (IOException e) {
            throw new WorkException(e);
        }
    }

    protected abstract File file();
}
