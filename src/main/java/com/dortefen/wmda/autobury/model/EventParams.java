/*
 * Carries one event's id, name and string property map, set once by the constructor and read
 * through getters; the map is kept as passed, not copied.
 */
package com.dortefen.wmda.autobury.model;

import java.util.Map;

public class EventParams {
    String eventId;
    String eventName;
    Map<String, String> properties;

    public EventParams(String eventId, String eventName, Map<String, String> properties){
        this.eventId = eventId;
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventId(){
        return eventId;
    }

    public String getEventName(){
        return eventName;
    }

    public Map<String, String> getProperties(){
        return  properties;
    }
}
