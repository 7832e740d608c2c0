/*
 * Declares a Spring Cloud Bus remote event that signals a Git workspace refresh and carries only
 * the origin and destination.
 */
package org.springframework.cloud.bus.event;

public class RefreshGitWorkspaceEvent extends RemoteApplicationEvent {

    /**
     * The bus uses this no-argument constructor when it deserializes the event.
     */
    public RefreshGitWorkspaceEvent() {}

    public RefreshGitWorkspaceEvent(Object source, String originService, String destinationService) {
        super(source, originService, destinationService);
    }

}
