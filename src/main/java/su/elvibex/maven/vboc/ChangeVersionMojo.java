/*
 * Maven goal that runs the same per-module flow as prepare-changed-dependencies-list, but through
 * the injected ChangeVersionWorker, which also rewrites each module's POM with the commit-based
 * version. The configured regex reaches the parent's execute through the getFindInVersionRegex
 * override, and setLog passes the Maven log on to the worker.
 */
package su.elvibex.maven.vboc;

import javax.inject.Inject;

import org.apache.maven.plugin.logging.Log;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

import su.elvibex.maven.vboc.utils.TopLevelProjectDirs;

/**
 * Установка версий коммитов в POM файлах
 */
@Mojo(
        name = "change-version",
        defaultPhase = LifecyclePhase.INITIALIZE,
        threadSafe = true
)
class ChangeVersionMojo extends
        PrepareChangeDependenciesListMojo {

    private final ChangeVersionWorker changeVersionWorker;

    /**
     * Regular expression for change only fit in version that
     *
     * property vboc.findInVersionRegex, default string .*
     */
    @Parameter(property = "vboc.findInVersionRegex", defaultValue = ".*")
    private String findInVersionRegex;

    @Inject
    ChangeVersionMojo(ChangeVersionWorker changeVersionWorker,
                      TopLevelProjectDirs topLevelProjectDirs) {
        super(changeVersionWorker, topLevelProjectDirs);
        this.changeVersionWorker = changeVersionWorker;
    }

    @Override
    public void setLog(Log log) {
        // The worker has no log of its own until this call hands one over, and its exec writes the
        // version line through it.
        changeVersionWorker.setLog(log);
        super.setLog(log);
    }

    @Override
    protected String getFindInVersionRegex() {
        return findInVersionRegex;
    }
}
