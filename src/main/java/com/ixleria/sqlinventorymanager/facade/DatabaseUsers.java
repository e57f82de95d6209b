/*
 * Jackson-mapped record of one user entry with its access flag, login and user names, user type
 * and a size count.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DatabaseUsers {

    /**
     * Boxed Boolean, so a missing or null value stays null and must be checked before unboxing;
     * TotalSize, an int, falls back to 0 instead.
     */
    @JsonProperty("HasAccess")
    private Boolean HasAccess;

    @JsonProperty("LoginName")
    private String LoginName;

    @JsonProperty("TotalSize")
    private int TotalSize;

    @JsonProperty("UserName")
    private String UserName;

    @JsonProperty("UserType")
    private String UserType;

    public Boolean getHasAccess() {
        return HasAccess;
    }

    public void setHasAccess(Boolean hasAccess) {
        HasAccess = hasAccess;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public int getTotalSize() {
        return TotalSize;
    }

    public void setTotalSize(int totalSize) {
        TotalSize = totalSize;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }
}
