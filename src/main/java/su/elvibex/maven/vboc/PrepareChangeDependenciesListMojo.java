/*
 * Maven goal, run once per module, that checks a Git repository exists at the top-level project
 * directory and then passes the module and a version regex to the injected worker. The base goal
 * uses .*, which replaces the whole version with the commit id; subclasses override
 * getFindInVersionRegex to narrow that.
 */
package su.elvibex.maven.vboc;

import javax.inject.Inject;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

import su.elvibex.maven.vboc.utils.TopLevelProjectDirs;

/**
 * Подготовка списка изменённых зависимостей
 */
@Mojo(
        name = "prepare-changed-dependencies-list",
        defaultPhase = LifecyclePhase.INITIALIZE,
        threadSafe = true
)
class PrepareChangeDependenciesListMojo extends AbstractMojo {

    private final PrepareChangeDependenciesListWorker
            prepareChangeDependenciesListWorker;
    private final TopLevelProjectDirs topLevelProjectDirs;

    @Parameter(defaultValue = "${project}", readonly = true, required =
            true)
    private MavenProject mavenProject;

    @Inject
    PrepareChangeDependenciesListMojo(PrepareChangeDependenciesListWorker prepareChangeDependenciesListWorker,
                                      TopLevelProjectDirs topLevelProjectDirs) {
        this.prepareChangeDependenciesListWorker =
                prepareChangeDependenciesListWorker;
        this.topLevelProjectDirs = topLevelProjectDirs;
    }

    @Override
    public void execute() throws MojoExecutionException {
        // Stops the build before any Git access, because the worker opens the repository at this
        // top-level directory.
        if (topLevelProjectDirs.isNotGitDirExist()) {
            getLog().error("Git dir not found!");
            throw new
                    MojoExecutionException("Git dir not found!");
        }
        prepareChangeDependenciesListWorker.exec(mavenProject, getFindInVersionRegex());
    }

    protected String getFindInVersionRegex() {
        // With replaceFirst, .* matches the entire version, so for example 1.0-SNAPSHOT becomes
        // just the commit id.
        return ".*";
    }
}
