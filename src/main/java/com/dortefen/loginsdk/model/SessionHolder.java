/*
 * Bean with one private sessionId field and no accessors declared here.
 */
package com.dortefen.loginsdk.model;

public class SessionHolder implements Bean {
    private String sessionId;
}
