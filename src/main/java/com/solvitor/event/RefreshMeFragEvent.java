/*
 * Empty event type with no fields; its class alone is the signal.
 */
package com.solvitor.event;

public class RefreshMeFragEvent {

}
