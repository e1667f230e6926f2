/*
 * Extends the shared per-module flow so that, once the commit-based version is computed and set on
 * the cloned model, the model is written back over the module's own POM file. selfExec is called
 * directly rather than super.exec. writeModel serializes with MavenXpp3Writer, and I/O failures
 * are rethrown unchecked as WorkException.
 */
package su.elvibex.maven.vboc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.MavenProject;

@Singleton
class ChangeVersionWorker extends PrepareChangeDependenciesListWorker {

    private Log log;

    @Inject
    ChangeVersionWorker(GitWrapper gitWrapper,
                        DependenciesProcessing dependenciesProcessing) {
        super(gitWrapper, dependenciesProcessing);
    }

    @Override
    protected void exec(MavenProject mavenProject,
                        String findInVersionRegex, Model model) {
        // Version calculation, dependency fixes and module registration all happen here, so
        // model.getVersion below already returns the new value.
        super.selfExec(mavenProject, findInVersionRegex, model);

        log.info("For module " + mavenProject.getGroupId() + ":" +
                mavenProject.getArtifactId() + " set version " +
                model.getVersion());

        try {
            writeModel(mavenProject, model);
        } catch (IOException e) {
            throw new WorkException(e);
        }
    }

    public void setLog(Log log) {
        this.log = log;
    }

    void writeModel(MavenProject mavenProject, Model model) throws IOException {
        MavenXpp3Writer mavenXpp3Writer = new MavenXpp3Writer();
        // Overwrites the POM file Maven loaded for this project.
        try (OutputStream outputStream =
                     new FileOutputStream(mavenProject.getFile())) {
            mavenXpp3Writer.write(outputStream, model);
        }
    }

}
