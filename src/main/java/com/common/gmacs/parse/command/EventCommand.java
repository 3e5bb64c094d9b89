/*
 * Base for event-update commands. generateEventCommand reads "event_type" from the top-level
 * command object, picks the matching subclass, records the type and lets the subclass parse. Its
 * own parseData reads the sender and the raw "event_info" string, which subclasses decode further.
 */
package com.common.gmacs.parse.command;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * event事件基类
 */
public class EventCommand extends Command {
    public String otherId;
    public int otherSource;
    public String eventType;
    public String eventInfo;

    public static EventCommand generateEventCommand(JSONObject command) {
        EventCommand result = null;
        if (command != null) {
            String eventType = command.optString("event_type");
            if (!TextUtils.isEmpty(eventType)) {
                int eventTypeFlag = -1;
                // The hash test is only a cheap pre-check and the equals call decides the match.
                // So "runningMode" is the only type that creates a command, and any other type
                // returns null.
                if (eventType.hashCode() == -1081816062 && eventType.equals("runningMode")) {
                    eventTypeFlag = 0;
                }
                switch (eventTypeFlag) {
                    case 0://runningMode
                        result = new RunningModeCommand();
                        break;
                    default:
                        break;
                }
                if (result != null) {
                    // Set before parseData, so the type is already in place while the subclass
                    // parses.
                    result.eventType = eventType;
                    result.parseData(command);
                }
            }
        }
        return result;
    }

    @Override
    public void parseData(JSONObject data) {
        if (data != null) {
            otherId = data.optString("from_id");
            // from_source is read as an integer; a missing or non-numeric value yields 0.
            otherSource = data.optInt("from_source");
            eventInfo = data.optString("event_info");
        }
    }
}
