/*
 * Public fields describing one recent conversation and its latest message. The three fields set to
 * -1 keep that value until something assigns them.
 */
package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

public class Talk {
    public String other_id;
    public int other_source;
    public long last_msg_id;
    public ContactInfo contact_info;
    public Define.Msg last_msg;
    public long unread_msg_count;
    public long talk_sort_time;
    public long talk_update_time;
    public int talk_type;
    public int is_deleted = 0;
    public String draft;
    public long unread_at = -1;
    //当前端显示的最大消息id
    public long last_showed_msg_id = -1;
    //对方端显示的最大消息id
    public long other_last_showed_msg_id = -1;
    public String session_info;
}
