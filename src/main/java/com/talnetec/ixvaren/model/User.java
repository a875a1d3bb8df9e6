/*
 * Account model used both as login input and as the stored user record. The two-argument
 * constructor fills only the account code and password, and the three-argument one fills only id,
 * name and face. Organizations and the default org id are set separately, and
 * setDefaultOrganization must then be called to resolve the default organization from them.
 */
package com.talnetec.ixvaren.model;

import java.util.List;

public class User extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;
    private String userName;
    private String code;
    private String face;
    private String phoneNumber;
    // 1 学生, 2 教师
    private int type;
    private String token;
    private String password;
    private List<Organization> organizations;
    private int defaultOrgId;
    private Organization defaultOrganization;

    public User() {
    }

    public User(String account, String password) {
        this.code = account;
        this.password = password;
    }

    public User(int id, String userName, String face) {
        this.id = id;
        this.userName = userName;
        this.face = face;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCode() {
        return code;
    }

    public String getFace() {
        return face;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isStudent() {
        // Any type other than 1, including the default 0, counts as not a student.
        return type == 1;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }

    public void setDefaultOrgId(int defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }

    /**
     * 按 defaultOrgId 选出默认组织，找不到时取第一个
     */
    public void setDefaultOrganization() {
        // Cleared first, so a call with no organizations removes an earlier choice instead of
        // keeping it.
        defaultOrganization = null;
        if (organizations == null || organizations.isEmpty()) {
            return;
        }
        for (Organization o : organizations) {
            if (o.getId() == defaultOrgId) {
                defaultOrganization = o;
                return;
            }
        }
        // Example: defaultOrgId 7 with organizations whose ids are 3 and 5 falls through the loop
        // and picks id 3.
        defaultOrganization = organizations.get(0);
    }
}
