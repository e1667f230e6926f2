/*
 * Maven goal clean that prunes old dated version directories of the current project's artifact
 * from the local repository, handing the work to CleanLocalRepository.
 */
package su.elvibex.maven.vboc.clean;

import java.nio.file.Path;

import javax.inject.Inject;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.eclipse.aether.repository.LocalRepository;

@Mojo(name = "clean")
class CleanLocalRepositoryMojo extends AbstractMojo {

    private final MavenSession session;

    private final CleanLocalRepository cleanLocalRepository;

    /**
     * Set by Maven from the current project after construction, so it is only usable inside
     * execute.
     */
    @Parameter(defaultValue = "${project}", readonly = true, required = true)
    private MavenProject mavenProject;

    CleanLocalRepositoryMojo(MavenSession session, CleanLocalRepository cleanLocalRepository) {
        this.session = session;
        this.cleanLocalRepository = cleanLocalRepository;
    }

    /**
     * Constructor the container uses; the other one lets a caller supply its own
     * CleanLocalRepository.
     */
    @Inject
    CleanLocalRepositoryMojo(MavenSession session) {
        this(session, new CleanLocalRepository());
    }

    /**
     * Method is executed on plugin execution
     */
    public void execute() throws MojoExecutionException {
        LocalRepository localRepository = session.getRepositorySession().getLocalRepository();
        Path basedir = localRepository.getBasedir().toPath();
        // Dotted groups become nested directories, e.g. group org.example and artifact app give
        // basedir/org/example/app.
        String groupDirName = mavenProject.getGroupId().replace(".", "/");
        Path groupIdDir = basedir.resolve(groupDirName);
        Path artifactIdDir = groupIdDir.resolve(mavenProject.getArtifactId());

        try {
            cleanLocalRepository.cleanOldArtifacts(artifactIdDir);
        } catch (Exception e) {
            throw new MojoExecutionException(e);
        }
    }
}
