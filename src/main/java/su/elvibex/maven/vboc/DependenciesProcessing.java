/*
 * Keeps thread-safe bookkeeping that is shared across all modules of one session: the commit-based
 * version given to each module, every dependency coordinate seen, and the commit that decided each
 * module's version. process rewrites a model's dependencies to the registered versions, picks
 * whichever of the module's own commit and its dependencies' commits is fewer commits ago, and
 * records that choice. registerModule must follow, so that modules handled later pick up the new
 * version; a dependency seen before its module registers is logged as not fixed.
 */
package su.elvibex.maven.vboc;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.elvibex.maven.vboc.utils.DependenciesListWriter;

@Singleton
class DependenciesProcessing {

    private final DependenciesListWriter dependenciesListWriter;
    private final Logger logger;
    /**
     * Key is a module's groupId:artifactId:originalVersion, and the value is the commit-based
     * version it was given.
     */
    private final Map<String, String> moduleVersionsMap = new ConcurrentHashMap<>();
    /**
     * Every dependency coordinate seen so far, which registerModule uses to spot modules that
     * registered too late to be rewritten.
     */
    private final Set<String> allDependencies = ConcurrentHashMap.newKeySet();
    /**
     * Maps a module's coordinate to the commit that decided its version; consulted when a later
     * module depends on it.
     */
    private final Map<String, RevCommitWrapper> changedDependencies = new ConcurrentHashMap<>();

    @Inject
    DependenciesProcessing(DependenciesListWriter dependenciesListWriter) {
        this(dependenciesListWriter, LoggerFactory.getLogger(MethodHandles.lookup().lookupClass()));
    }

    DependenciesProcessing(DependenciesListWriter dependenciesListWriter,
                           Logger logger) {
        this.dependenciesListWriter = dependenciesListWriter;
        this.logger = logger;
    }

    /**
     * Поиск зависимостей и их использования
     *
     * @param mavenProject     maven-проект
     * @param lastFileCommit   значение последнего коммита, затрагивающего файлы данного модуля
     * @param projectWriteable объект который будет использоваться для записи зависимостей
     * @return последний коммит зависимости
     */
    RevCommitWrapper process(MavenProject mavenProject,
                             RevCommitWrapper lastFileCommit,
                             Model projectWriteable) {
        RevCommitWrapper lastDependenciesCommit = fixDependencies(projectWriteable);
        // Records this module's path when it, or one of its fixed dependencies, was touched by the
        // newest counted commit.
        if (lastDependenciesCommit != null && lastDependenciesCommit.isLastCommit()
                || lastFileCommit.isLastCommit()) {
            dependenciesListWriter.write(lastFileCommit.relativize());
        }

        // isYounger returns true for null, so a module with no known changed dependency takes its
        // own commit. For example, own commit 3 ago against a dependency 1 ago gives 3-1 < 0
        // false, so the dependency's commit is returned; a tie also returns the dependency.
        if (lastFileCommit.isYounger(lastDependenciesCommit)) {
            addToChangedDependencies(mavenProject, lastFileCommit);
            return lastFileCommit;
        } else {
            addToChangedDependencies(mavenProject, lastDependenciesCommit);
            return lastDependenciesCommit;
        }
    }

    /**
     * Исправление версии зависимости в проекте, в зависимости от последнего коммита
     *
     * @param projectWriteable объект который будет использоваться для записи зависимостей
     * @return последний коммит зависимости
     */
    RevCommitWrapper fixDependencies(Model projectWriteable) {
        RevCommitWrapper result = null;
        for (Dependency dependency : projectWriteable.getDependencies()) {
            String groupId = dependency.getGroupId();
            String artifactId = dependency.getArtifactId();
            String fullName = groupId + ":" + artifactId + ":" + dependency.getVersion();

            allDependencies.add(fullName);
            // Matches the exact groupId:artifactId:version string, so a dependency declared with a
            // different version string is left unchanged.
            for (Map.Entry<String, String> entry : moduleVersionsMap.entrySet()) {
                if (entry.getKey().equals(fullName)) {
                    String value = entry.getValue();
                    dependency.setVersion(value);

                    logger.debug("Fix dependency: {} version: {}", fullName, value);

                    if (changedDependencies.containsKey(fullName)) {
                        RevCommitWrapper revCommitWrapper = changedDependencies.get(fullName);
                        // Keeps the dependency commit with the fewest commits ago; stays null when
                        // no matched dependency has a recorded commit.
                        if (revCommitWrapper.isYounger(result)) {
                            result = revCommitWrapper;
                        }
                    }
                }
            }
        }
        return result;
    }

    void registerModule(MavenProject mavenProject, String version) {
        String fullName = getFullName(mavenProject);
        moduleVersionsMap.put(fullName, version);

        if (allDependencies.contains(
                fullName)) {
            logger.error("Dependency {} not fixed!", fullName);
        }
    }

    void addToChangedDependencies(MavenProject mavenProject,
                                  RevCommitWrapper lastFileCommit) {
        String fullName =
                getFullName(mavenProject);
        changedDependencies.put(fullName, lastFileCommit);
    }

    private String
    getFullName(MavenProject mavenProject) {
        String groupId = mavenProject.getGroupId();
        String artifactId = mavenProject.getArtifactId();
        return groupId + ":" + artifactId +
                ":" + mavenProject.getVersion();
    }

}
