/*
 * Prunes dated version directories of one artifact in a local Maven repository. cleanOldArtifacts
 * checks that the artifact directory exists. findArtifactsAndLastDate then scans its children,
 * records each matching directory with its parsed date in versionDateMap, and returns the newest
 * date. deleteArtifacts walks that map and removes directories at least 30 days old, except those
 * carrying the newest date. Failures surface as WorkException.
 */
package su.elvibex.maven.vboc.clean;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.elvibex.maven.vboc.WorkException;

class CleanLocalRepository {
    /**
     * Matches whole names made of a four-digit year, two-digit month and day joined by
     * underscores, then an underscore and eight lowercase hex digits; group 1 is the date part
     * that FORMATTER parses.
     */
    private final Pattern PATTERN = Pattern.compile("(\\d{4}_\\d{2}_\\d{2})_[\\da-f]{8}");
    private final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy_MM_dd");

    private final Logger logger;

    /**
     * Filled by findArtifactsAndLastDate and read by deleteArtifacts, so the scan must run first;
     * entries are never removed, so repeated scans accumulate.
     */
    private final Map<Path, LocalDate> versionDateMap;

    CleanLocalRepository() {
        this(LoggerFactory.getLogger(MethodHandles.lookup().lookupClass()), new HashMap<>());
    }

    CleanLocalRepository(Logger logger, Map<Path, LocalDate> versionDateMap) {
        this.logger = logger;
        this.versionDateMap = versionDateMap;
    }

    /* package */ void cleanOldArtifacts(Path artifact) {
        if (!Files.exists(artifact)) {
            throw new WorkException("Artifact not found " + artifact);
        }

        LocalDate lastDate = findArtifactsAndLastDate(artifact);

        deleteArtifacts(lastDate);
    }

    /* package */ LocalDate findArtifactsAndLastDate(Path artifactVersionsPath) {
        // Starts below any real date, so the first matching directory replaces it; with no
        // matching directory this value is returned unchanged.
        LocalDate lastDate = LocalDate.of(1, 1, 1);

        try {
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(artifactVersionsPath)) {
                for (Path versionDir : directoryStream) {
                    Matcher matcher = PATTERN.matcher(versionDir.toFile().getName());
                    if (matcher.matches()) {
                        LocalDate date = LocalDate.parse(matcher.group(1), FORMATTER);
                        versionDateMap.put(versionDir, date);
                        if (date.isAfter(lastDate)) {
                            lastDate = date;
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new WorkException(e);
        }

        return lastDate;
    }

    /* package */ void deleteArtifacts(LocalDate lastDate) {
        // A directory is deleted when its date is on or before 30 days ago and differs from
        // lastDate. For example, with directories dated 40 and 35 days ago and lastDate the 35-day
        // one, the 40-day one is deleted and the 35-day one is kept; anything under 30 days old is
        // also kept.
        LocalDate oldDate = LocalDate.now().minusDays(30);

        for (Map.Entry<Path, LocalDate> entry : versionDateMap.entrySet()) {
            LocalDate value = entry.getValue();
            if (!lastDate.equals(value) && !oldDate.isBefore(value)) {
                logger.info("delete {}", entry.getKey());

                deleteDir(entry.getKey());
            } else {
                logger.info("save {}", entry.getKey());
            }
        }
    }

    /* package */ void deleteDir(Path dir) {
        try {
            // Removes only the direct entries and then the directory itself; a non-empty
            // subdirectory makes Files.delete throw, which is wrapped in WorkException.
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(dir)) {
                for (Path currentFile : directoryStream) {
                    Files.delete(currentFile);
                }
                Files.delete(dir);
            }
        } catch (IOException e) {
            throw new WorkException(e);
        }
    }
}
