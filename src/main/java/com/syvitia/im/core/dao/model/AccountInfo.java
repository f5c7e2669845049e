/*
 * Holds an account's token, token expiry, country code and related values, and links to its
 * AccountHelpInfo through the shared uin. update, refresh and delete work only after
 * __setDaoSession has supplied a non-null session; before that, or after passing null, they throw
 * DaoException. The linked AccountHelpInfo is loaded lazily and cached against the uin it was
 * loaded for, so changing uin makes the next get load again. Several numeric getters turn null
 * into 0 while the fields keep null.
 */
package com.syvitia.im.core.dao.model;

import com.syvitia.im.core.dao.AccountInfoDao;
import com.syvitia.im.core.dao.DaoSessionSys;

import org.greenrobot.greendao.DaoException;

public class AccountInfo {

    public Long uin;
    public String token;
    public Long token_exp;
    public Integer new_user;
    public String country_code;
    public Long appTopVer;
    public String fireToken;
    public Long lastModifyTime;

    /** Used to resolve relations */
    public transient DaoSessionSys daoSession;

    /** Used for active entity operations. */
    public transient AccountInfoDao myDao;

    public AccountHelpInfo accountHelpInfo;
    /**
     * Uin the cached accountHelpInfo belongs to; null means nothing is cached yet.
     */
    public transient Long accountHelpInfo__resolvedKey;


    public AccountInfo() {
    }

    public AccountInfo(Long uin) {
        this.uin = uin;
    }

    public AccountInfo(Long uin, String token, Long token_exp, Integer new_user, String country_code, Long appTopVer, String fireToken,Long lastModifyTime) {
        this.uin = uin;
        this.token = token;
        this.token_exp = token_exp;
        this.new_user = new_user;
        this.country_code = country_code;
        this.appTopVer = appTopVer;
        this.fireToken = fireToken;
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * myDao is what __throwIfDetached checks, while getAccountHelpInfo reads daoSession, so
     * setting both here keeps them in step.
     */
    public void __setDaoSession(DaoSessionSys daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAccountInfoDao() : null;
    }

    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** To-one relationship, resolved again whenever the key has changed. */
    public AccountHelpInfo getAccountHelpInfo() {
        Long __key = this.uin;
        // A load happens when nothing is cached or uin has changed, e.g. cached for 5 while uin is
        // now 7. A null load result is kept while uin still matches, so it is not fetched again;
        // with a null uin, the key stays null and every call loads.
        if (accountHelpInfo__resolvedKey == null || !accountHelpInfo__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AccountHelpInfo accountHelpInfoNew = daoSession.getAccountHelpInfoDao().load(__key);
            // Field and key are written together under the lock, the same lock setAccountHelpInfo
            // and resetAccountHelpInfo hold, while the load itself runs outside it.
            synchronized (this) {
                accountHelpInfo = accountHelpInfoNew;
            	accountHelpInfo__resolvedKey = __key;
            }
        }
        return accountHelpInfo;
    }

    public void setAccountHelpInfo(AccountHelpInfo accountHelpInfo) {
        synchronized (this) {
            this.accountHelpInfo = accountHelpInfo;
            // Keeps the key in step: a null argument clears uin, and the given object counts as
            // already resolved, so no load follows.
            uin = accountHelpInfo == null ? null : accountHelpInfo.getUin();
            accountHelpInfo__resolvedKey = uin;
        }
    }

    public Long getUin() {
        return uin;
    }

    public void setUin(Long uin) {
        this.uin = uin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getToken_exp() {
        return token_exp == null ? 0L : token_exp;
    }



    public void setToken_exp(Long token_exp) {
        this.token_exp = token_exp;
    }

    public Integer getNew_user() {
        return new_user == null ? 0 : new_user;
    }

    public void setNew_user(Integer new_user) {
        this.new_user = new_user;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public Long getAppTopVer() {
        return appTopVer == null ? 0L : appTopVer;
    }

    public void setAppTopVer(Long appTopVer) {
        this.appTopVer = appTopVer;
    }

    public String getFireToken() {
        return fireToken;
    }

    public void setFireToken(String fireToken) {
        this.fireToken = fireToken;
    }

    public Long getLastModifyTime() {
        return lastModifyTime==null?0:lastModifyTime;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Makes the next getAccountHelpInfo load again even when uin has not changed.
     */
    public synchronized void resetAccountHelpInfo() {
        accountHelpInfo__resolvedKey = null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
