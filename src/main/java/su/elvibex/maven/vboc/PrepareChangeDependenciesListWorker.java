/*
 * Computes each module's commit-based version. It finds the module's last commit, lets dependency
 * processing rewrite dependency versions and choose the newer of that commit and the dependencies'
 * commits, then builds the version and registers it. exec works on a clone of the original model,
 * and subclasses hook the three-argument exec to act on the updated clone.
 */
package su.elvibex.maven.vboc;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;

@Singleton
class PrepareChangeDependenciesListWorker {

    private final GitWrapper gitWrapper;
    private final DependenciesProcessing dependenciesProcessing;

    @Inject
    PrepareChangeDependenciesListWorker(GitWrapper gitWrapper,
                                        DependenciesProcessing dependenciesProcessing) {
        this.gitWrapper = gitWrapper;
        this.dependenciesProcessing = dependenciesProcessing;
    }

    void exec(MavenProject mavenProject, String findInVersionRegex) {
        // Modules with pom packaging are skipped entirely and get neither a version nor a
        // registration.
        if (mavenProject.getPackaging().equals("pom")) {
            return;
        }
        Model model = mavenProject.getOriginalModel().clone();
        exec(mavenProject, findInVersionRegex, model);
    }

    protected void exec(MavenProject mavenProject, String findInVersionRegex, Model model) {
        selfExec(mavenProject, findInVersionRegex, model);
    }

    void selfExec(MavenProject mavenProject, String findInVersionRegex, Model model) {
        RevCommitWrapper lastFileCommit =
                gitWrapper.revCommitWrapper(mavenProject);
        RevCommitWrapper lastDependenciesCommit =
                dependenciesProcessing.process(mavenProject,
                        lastFileCommit, model);

        String commitId = lastDependenciesCommit.commitId();
        String version = versionWithCommit(
                mavenProject, findInVersionRegex, commitId);
        // Lets modules processed later rewrite their dependency on this one to the new version.
        dependenciesProcessing.registerModule(mavenProject, version);
        model.setVersion(version);
    }

    String versionWithCommit(MavenProject mavenProject,
                             String findInVersionRegex, String commitId) {
        String version = mavenProject.getVersion();
        // For example, version 1.0-SNAPSHOT with regex SNAPSHOT yields 1.0- followed by the commit
        // id.
        return version.replaceFirst(findInVersionRegex,
                commitId);
    }


}
