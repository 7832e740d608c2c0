/*
 * Reacts to a Git workspace refresh event from the bus by broadcasting through the MonitorSubject
 * singleton. Its observers can then mark the Git repository for a pull on the next configuration
 * request.
 */
package com.quadevio.deimos.services.support.configserver.listeners;

import com.quadevio.deimos.services.support.configserver.subject.MonitorSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.bus.event.RefreshGitWorkspaceEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class RefreshRemoteApplicationListener implements ApplicationListener<RefreshGitWorkspaceEvent> {

    private static final Logger log = LoggerFactory.getLogger(RefreshRemoteApplicationListener.class);

    @Override
    public void onApplicationEvent(RefreshGitWorkspaceEvent refreshGitWorkspaceEvent) {
        log.info("[Git Refresh Monitor] Receiving notification to fetch in next request");

        // Observable delivers synchronously on this event thread, so each observer's update has
        // run before the second log line.
        MonitorSubject
            .getInstance()
            .sendNotification();

        log.info("[Git Refresh Monitor] State updated, fetching in next request");
    }
}
