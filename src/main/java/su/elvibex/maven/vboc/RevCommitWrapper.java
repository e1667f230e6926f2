package su.elvibex.maven.vboc;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jgit.revwalk.RevCommit;

/**
 * Декоратор для класса описывающего коммит git, для обогащения его функцией
 */
class RevCommitWrapper {

    private final RevCommit revCommit;
    private final int numberCommitAgo;
    private final String relativize;

    RevCommitWrapper(RevCommit revCommit, int numberCommitAgo, Path relativize) {
        this.revCommit = revCommit;
        this.numberCommitAgo = numberCommitAgo;
        // relativize must not be null.
        this.relativize = relativize.toString();
    }

    /**
     * Получение номера коммита в формате <br/> YYYY_MM_DD_XXXXXXXX
     *
     * @return строка с номером коммита
     */
    String commitId() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The fixed
        // zone keeps the date independent of the build machine.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        // Commit time is in seconds; the long cast avoids int overflow when converting to
        // milliseconds.
        Date date = new Date(((long) revCommit.getCommitTime()) * 1000);

        // abbreviate(8) keeps the first 8 hex digits of the commit id.
        return simpleDateFormat.format(date) + revCommit.getId().abbreviate(8).name();
    }

    boolean isLastCommit() {
        return numberCommitAgo == 0;
    }

    String relativize() {
        return relativize;
    }

    /**
     * Более поздний ли коммит сделан для данного коммита.
     *
     * @return более поздний ли коммит сделан для данного коммита
     */
    boolean isYounger(RevCommitWrapper o) {
        if (o == null) {
            return true;
        }

        // Fewer commits ago means nearer HEAD; equal distances are not younger.
        return numberCommitAgo - o.numberCommitAgo < 0;
    }

}
