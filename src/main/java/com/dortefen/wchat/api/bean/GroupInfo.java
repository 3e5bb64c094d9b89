/*
 * Plain data holders for a chat group: GroupInfo carries the group's settings, counts, times and
 * members as public fields, and MemberInfo describes one member by id, source, authority and
 * nickname. MemberChange pairs one member's id and source with a list of changes, the form that
 * GroupApi.changeGroupMembers takes as an array.
 */
package com.dortefen.wchat.api.bean;

public class GroupInfo {
    public MemberInfo[] member;
    public MemberInfo owner;
    public MemberInfo creator;
    public int group_type;
    public long create_time;
    public long update_time;
    public int max_count;
    public int current_count;
    public String desc;
    public String custom_info;
    public MemberInfo self_info;
    public int auth_type;

    public static class MemberInfo {
        public int user_source;
        public String user_id;
        public int authority;
        public String nick_name;
        /**
         * Starts as false for every member built by any of the constructors below.
         */
        public boolean is_forbidden = false;
        public String nick_spell;

        public MemberInfo() {
        }
        public MemberInfo(String userId, int userSource, int authority, String nickName) {
            this.user_id = userId;
            this.user_source = userSource;
            this.authority = authority;
            this.nick_name = nickName;
        }
        public MemberInfo(String userId, int userSource, int authority, String nickName, String spell) {
            this.user_id = userId;
            this.user_source = userSource;
            this.authority = authority;
            this.nick_name = nickName;
            this.nick_spell = spell;
        }
    }

    /**
     * Starting with an empty array means a freshly built GroupInfo never has a null member list,
     * so callers can loop over it before it is filled.
     */
    public GroupInfo() {
        member = new MemberInfo[0];
    }

    public static class MemberChange {
        private String[] changeList;
        private String user_id;
        private int user_source;

        public MemberChange(String userId, int userSource, String[] change_list) {
            this.user_id = userId;
            this.user_source = userSource;
            // A null or zero-length list is not stored, so changeList stays null in both cases; an
            // empty array is never kept.
            if (change_list != null && change_list.length != 0) {
                this.changeList = change_list;
            }

        }
    }
}
