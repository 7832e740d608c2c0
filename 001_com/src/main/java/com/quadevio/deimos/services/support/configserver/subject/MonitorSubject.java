/*
 * Holds one eagerly created, process-wide Observable that fans a refresh signal out to its
 * registered observers.
 */
package com.quadevio.deimos.services.support.configserver.subject;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorSubject extends Observable {

    private static final Logger log = LoggerFactory.getLogger(MonitorSubject.class);

    private static MonitorSubject instance = new MonitorSubject();

    public void sendNotification() {
        log.info("[Git Refresh Monitor] Sending notification to all observer");
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so the flag must be set on every call.
        setChanged();
        notifyObservers();
    }

    public static MonitorSubject getInstance() {
        return instance;
    }

}
