/*
 * Stand-in for the base of Criteo's app events (com.criteo.events), which no registry serves; the
 * common type that EventService.send takes, written from the event classes CriteoManager creates.
 */
package com.criteo.events;

/**
 * An app event for the Criteo tracker; toString() gives its name and values as they are recorded.
 */
public abstract class Event {
}
