package com.dortefen.xxzl.deviceid.vm;

import com.dortefen.deviceid.utils.CommandUtil;
import com.dortefen.deviceid.utils.StringUtil2;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Scores system properties against the VM key config: each property (a key of "sys_prop") whose
 * value contains one of its "|"-separated patterns adds 100.
 */
public class SysPropScorer {

    public int scoreSysProps(JSONObject sysProps) {
        if (sysProps == null) {
            return 0;
        }
        int score = 0;
        Iterator<String> keys = sysProps.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            String value = CommandUtil.getSystemProperty(name);
            if (StringUtil2.containsAny(value, sysProps.optString(name).split("\\|"))) {
                score += 100;
            }
        }
        return score;
    }
}
