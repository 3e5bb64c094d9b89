/*
 * Holds the parsed configuration JSON in a process-wide singleton and hands out typed section
 * views over it. LocalConfigStore.load fills it through load, and persist writes it back through
 * LocalConfigStore. Each getter builds a new section object around the matching sub-object, so
 * every getter call re-reads the section's ids. Until a load succeeds, sections wrap an empty
 * object, so their switches default to on and their id lists are empty.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    private static ConfigManager instance;
    private JSONObject config;

    private String commonsKey = "commons";
    private String timerKey = "timer";
    private String reportKey = "report";
    private String simulatorKey = "simulator";

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * A missing sub-object makes optJSONObject return null, which each section treats like a
     * missing section and answers with its defaults. An unknown key returns null, and the typed
     * getters pass that null through their casts.
     */
    private ConfigSection createSection(String sectionKey) {
        if (config != null) {
            ConfigSection section = null;
            if (sectionKey.equals(commonsKey)) {
                section = new CommonsSection(config.optJSONObject(commonsKey));
            } else if (sectionKey.equals(reportKey)) {
                section = new ReportSection(config.optJSONObject(reportKey));
            } else if (sectionKey.equals(simulatorKey)) {
                section = new SimulatorSection(config.optJSONObject(simulatorKey));
            } else if (sectionKey.equals(timerKey)) {
                section = new TimerSection(config.optJSONObject(timerKey));
            }
            return section;
        } else {
            ConfigSection section = null;
            if (sectionKey.equals(commonsKey)) {
                section = new CommonsSection(new JSONObject());
            } else if (sectionKey.equals(reportKey)) {
                section = new ReportSection(new JSONObject());
            } else if (sectionKey.equals(simulatorKey)) {
                section = new SimulatorSection(new JSONObject());
            } else if (sectionKey.equals(timerKey)) {
                section = new TimerSection(new JSONObject());
            }
            return section;
        }
    }

    /**
     * On malformed JSON the exception is swallowed and the previous configuration stays in place.
     */
    public void load(String jsonStr) {
        try {
            config = new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
    }

    /**
     * Stores the text form of the whole current configuration, not just one section.
     */
    public void persist() {
        LocalConfigStore.getInstance().save(config.toString());
    }

    public ReportSection getReportSection() {
        return (ReportSection) createSection(reportKey);
    }

    public TimerSection getTimerSection() {
        return (TimerSection) createSection(timerKey);
    }

    public SimulatorSection getSimulatorSection() {
        return (SimulatorSection) createSection(simulatorKey);
    }

    public CommonsSection getCommonsSection() {
        return (CommonsSection) createSection(commonsKey);
    }

}
