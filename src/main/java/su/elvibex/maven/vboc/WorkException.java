/*
 * Unchecked wrapper used to surface Git and POM-writing I/O failures.
 */
package su.elvibex.maven.vboc;

public class WorkException extends RuntimeException {
    public WorkException(String message) {
        super(message);
    }

    public WorkException(Throwable cause) {
        super(cause);
    }
}
