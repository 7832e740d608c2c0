/*
 * Extends the multi-repository JGit environment repository so that an outside notification can
 * force a pull. A flag starts true, update sets it true, and each fetch resets it to false. While
 * the flag is set, shouldPull returns true; otherwise it defers to the parent's check. The first
 * request after startup or after a notification therefore pulls, and later requests follow the
 * default rule.
 */
package com.quadevio.deimos.services.support.configserver.repositories;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.FetchResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.config.server.environment.MultipleJGitEnvironmentProperties;
import org.springframework.cloud.config.server.environment.MultipleJGitEnvironmentRepository;
import org.springframework.core.env.ConfigurableEnvironment;

public class DeimosJGitEnvironmentRepository extends MultipleJGitEnvironmentRepository implements Observer {

    private static final Logger log = LoggerFactory.getLogger(DeimosJGitEnvironmentRepository.class);

    private Boolean notifiedByMonitor = Boolean.TRUE;

    public DeimosJGitEnvironmentRepository(ConfigurableEnvironment configurableEnvironment, MultipleJGitEnvironmentProperties multipleJGitEnvironmentProperties) {
        super(configurableEnvironment, multipleJGitEnvironmentProperties);
    }

    /**
     * Both writers, fetch and update, go through this synchronized setter.
     */
    private synchronized void notifyMonitor(Boolean flag) {
        log.info("[Git Refresh Monitor] Updating flag to: {}", flag);
        this.notifiedByMonitor = flag;
    }

    @Override
    protected FetchResult fetch(Git git, String label) {
        // The flag is cleared only after the parent fetch has returned.
        FetchResult fetchStatus = super.fetch(git, label);
        notifyMonitor(Boolean.FALSE);
        return fetchStatus;
    }

    @Override
    protected boolean shouldPull(Git git) throws GitAPIException {
        log.info("[Git Refresh Monitor] notifiedByMonitor is: {}", this.notifiedByMonitor);
        // This short-circuits, so when the flag is set the parent's check is not run.
        return notifiedByMonitor || super.shouldPull(git);
    }

    @Override
    public void update(Observable o, Object arg) {
        log.info("[Git Refresh Monitor] receiving notification, setting true to flag");
        notifyMonitor(Boolean.TRUE);
    }

}
