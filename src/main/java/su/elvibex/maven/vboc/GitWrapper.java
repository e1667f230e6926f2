package su.elvibex.maven.vboc;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Path;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.maven.project.MavenProject;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.elvibex.maven.vboc.utils.ChangeListWriter;
import su.elvibex.maven.vboc.utils.TopLevelProjectDirs;

/**
 * Обвязка вокруг методов jGit
 */
@Singleton
class GitWrapper {

    private final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private final TopLevelProjectDirs topLevelProjectDirs;
    private final ChangeListWriter changeListWriter;

    @Inject
    GitWrapper(TopLevelProjectDirs topLevelProjectDirs,
               ChangeListWriter changeListWriter) {
        this.topLevelProjectDirs = topLevelProjectDirs;
        this.changeListWriter = changeListWriter;
    }

    /**
     * Получение последнего изменения модуля в gitlog
     * <p>
     * Ищем последний коммит затрагивающий файлы в данном модуле <br/>
     * Ищем сколько коммитов затрагивающих git-дерево произошло после данного коммита
     *
     * @return объект-декоратор для хранения версии коммита
     */
    RevCommitWrapper revCommitWrapper(MavenProject mavenProject) {
        // The module dir relative to the top-level dir; this is empty for the root module.
        Path projectDir = topLevelProjectDirs.baseDir().toPath();
        Path relativize = projectDir.relativize(
                mavenProject.getBasedir().toPath()
        );
        RevCommit revCommit = findLastRevCommit(relativize);

        // 0 means the module's last commit is the newest non-merge commit on HEAD.
        int numberCommitAgo = numberCommitAgo(revCommit);

        // Последний коммит был изменением этого модуля
        if (numberCommitAgo == 0) {
            addToProjectList(relativize);
        }

        return new RevCommitWrapper(revCommit, numberCommitAgo, relativize);
    }

    /**
     * Получаем количество коммитов затрагивающих git-дерево начиная со специфичного коммита
     *
     * @param desiredCommit коммит до которого считаем
     * @return количество коммитов
     */
    int numberCommitAgo(RevCommit desiredCommit) {
        int result = 0;
        // With no start point, the log walks from HEAD.
        try (Git git = Git.open(topLevelProjectDirs.baseDir())) {
            Iterator<RevCommit> commitIterator = git.log().call().iterator();
            while (commitIterator.hasNext()) {
                RevCommit next = commitIterator.next();
                // Merge commits are neither counted nor matched. If desiredCommit has two parents,
                // the loop runs out and -1 is returned.
                if (isMergeRequestCommit(next)) {
                    continue;
                }
                if (isDesiredCommit(desiredCommit, next)) {
                    return result;
                }
                result++;
            }
        } catch (IOException | GitAPIException e) {
            throw new WorkException(e);
        }
        return -1;
    }

    /**
     * Является ли данный коммит желаемым
     * @param desiredCommit коммит до которого считаем
     * @param next          коммит из цикла
     * @return да/нет
     */
    private boolean isDesiredCommit(RevCommit desiredCommit, RevCommit next) {
        return next.equals(desiredCommit);
    }

    /**
     * Коммит сделан из ветки Merge Request
     */
    private boolean isMergeRequestCommit(RevCommit next) {
        // Only exactly two parents count as a merge here.
        return next.getParentCount() == 2;
    }

    /**
     * Добавление проекта в список изменённых проектов
     *
     * @param relativize проект
     */
    void addToProjectList(Path relativize) {
        logger.info("Add to projects list {}", relativize);
        changeListWriter.write(relativize.toString());
    }

    /**
     * Поиск последнего коммита
     *
     * @param relativize поддиректория для отслеживания изменений
     * @return последний коммит
     */
    RevCommit findLastRevCommit(Path relativize) {
        try (Git git = Git.open(topLevelProjectDirs.baseDir())) {
            LogCommand logCommand = git.log();

            String relativizeString = relativize.toString();
            // The root module's empty path leaves the log unfiltered over the whole repository.
            if (!relativizeString.isEmpty()) {
                // JGit path filters use '/' on every platform, so Windows separators are
                // converted.
                String linuxRelativizeString =
                        relativizeString
                                .replace(File.separatorChar, '/');
                logCommand = logCommand.addPath(linuxRelativizeString);
            }

            Iterator<RevCommit> iterator = logCommand.call().iterator();
            // This is the newest commit touching the path. next() throws NoSuchElementException
            // when no commit touches it, and that is not wrapped in WorkException.
            return iterator.next();

        } catch (IOException | GitAPIException e) {
            throw new WorkException(e);
        }
    }

}
