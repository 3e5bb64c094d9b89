/*
 * Parses which group was involved and which operator acted, each as an id and source pair, from
 * the command's data.
 */
package com.common.gmacs.parse.command;

import org.json.JSONObject;

/**
 * 被移出群的通知
 */
public class KickedOutOfGroupCommand extends Command {
    public String groupId;
    public int groupSource;
    public String operatorId;
    public int operatorSource;

    @Override
    public void parseData(JSONObject data) {
        // Null data leaves every field at its default, null ids and 0 sources, so groupId must be
        // checked before use.
        if (data == null) {
            return;
        }
        groupId = data.optString("group_id");
        groupSource = data.optInt("group_source");
        operatorId = data.optString("operator_id");
        operatorSource = data.optInt("operator_source");
    }
}
