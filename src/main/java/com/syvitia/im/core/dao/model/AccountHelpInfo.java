/*
 * Holds one account's companion values (uin, session key, account name, stored password and a
 * last-login flag) as public fields with plain accessors. AccountInfo loads an instance of it
 * through its DAO session, using its own uin as the key.
 */
package com.syvitia.im.core.dao.model;

public class AccountHelpInfo {

    /**
     * This is the key AccountInfo loads by, and AccountInfo.setAccountHelpInfo copies it back into
     * AccountInfo.uin.
     */
    public Long uin;
    public String sessionKey;
    public String accountName;
    public String userPwd;
    public Integer isLastLogin;

    public AccountHelpInfo() {
    }

    public AccountHelpInfo(Long uin) {
        this.uin = uin;
    }

    public AccountHelpInfo(Long uin, String sessionKey, String accountName, String userPwd, Integer isLastLogin) {
        this.uin = uin;
        this.sessionKey = sessionKey;
        this.accountName = accountName;
        this.userPwd = userPwd;
        this.isLastLogin = isLastLogin;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * An unset flag reads as 0 here, but the field itself stays null, so code that reads the
     * public field directly still sees null.
     */
    public Integer getIsLastLogin() {
        return isLastLogin == null ? 0 : isLastLogin;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Long getUin() {
        return uin;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setIsLastLogin(Integer isLastLogin) {
        this.isLastLogin = isLastLogin;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUin(Long uin) {
        this.uin = uin;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

}
