/*
 * Message group keyed by the group id passed to its constructor. The cache id, member list,
 * organization and type are set afterwards, and of these only the members and organization name
 * can be read back.
 */
package com.talnetec.ixvaren.model;

import java.util.ArrayList;

/**
 * 私信会话；type: 1 单聊, 2 群聊, 3 官方
 */
public class PLMessage extends MessageGroup {
    private int groupId;
    private int groupCacheId;
    /**
     * Null until setMemberList is called; the getter returns this same list object, so changes to
     * it are visible here.
     */
    private ArrayList<User> memberList;
    private int orgId;
    private String orgName;
    private int type;

    public PLMessage(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupCacheId(int groupCacheId) {
        this.groupCacheId = groupCacheId;
    }

    public ArrayList<User> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<User> memberList) {
        this.memberList = memberList;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
