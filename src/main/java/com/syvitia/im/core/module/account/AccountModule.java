/*
 * Keeps the signed-in account in a greenDAO-backed cache. The help record flagged isLastLogin = 1
 * points at a uin, and that uin selects the AccountInfo row that becomes accountInfo. Reads go
 * through getAccountInfo(), which goes back to the database when the cache is empty or needsReload
 * is set; invalidate() sets that flag. saveAuthInfo() replaces the stored account on a background
 * task: it logs out, writes a fresh help record and account row, then invalidates so the next read
 * picks them up. isLoginRequired() checks the block flag, the account's presence and token expiry,
 * and tells listeners which state it found.
 */
package com.syvitia.im.core.module.account;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.im.core.api.model.response.DataAuthInfo;
import com.syvitia.im.core.dao.AccountHelpInfoDao;
import com.syvitia.im.core.dao.AccountInfoDao;
import com.syvitia.im.core.dao.model.AccountHelpInfo;
import com.syvitia.im.core.dao.model.AccountInfo;
import com.syvitia.im.core.listener.AccountBussJNISimpleListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.BaseModule;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.task.ListenerCallable;
import com.syvitia.im.core.thread.AsyncResultCallable;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 登录账号信息
 */
public class AccountModule extends BaseBuss<AccountBussJNISimpleListener, CoreService> {
    public static final String TAG = "AccountModule";

    /**
     * Cached current account, null until loaded or after logout. getToken() and getUin() reload
     * only when this is null, so they can return the old value while needsReload is set.
     */
    public AccountInfo accountInfo;
    /**
     * Set by invalidate() to make the next getAccountInfo() read the database again even when
     * accountInfo is already set. It is cleared after every reload attempt.
     */
    public boolean needsReload = false;
    /** True while an auth answer is being saved. */
    public volatile boolean authing = false;

    private AccountHelpInfoDao getAccountHelpInfoDao() {
        return getService().getDbModule().getDaoSession().getAccountHelpInfoDao();
    }

    private AccountInfoDao getAccountInfoDao() {
        return getService().getDbModule().getDaoSession().getAccountInfoDao();
    }

    /**
     * 查找用户上一次登录保存的账号信息
     */
    private AccountHelpInfo findLastLoginHelpInfo() {
        try {
            // Selects help records whose isLastLogin column is 1. saveAuthInfo() writes such a
            // record after logout() has removed the previous one.
            WhereCondition where = AccountHelpInfoDao.Properties.isLastLogin.eq(1);
            Query<AccountHelpInfo> query = getAccountHelpInfoDao().queryBuilder().where(where).build();
            // greenDAO's unique() returns null when nothing matches and throws when more than one
            // row matches; the catch turns that second case into null as well.
            return query.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    };

    /**
     * Tells listeners the account is usable. Called from isLoginRequired() when none of the login
     * conditions hold; delivery is left to dispatch() of the base class.
     */
    private void notifyLoggedIn() {
        dispatch(new ListenerCallable<AccountBussJNISimpleListener>() {
            @Override
            public void notifyListener(AccountBussJNISimpleListener l) throws Exception {
                l.onLoggedIn();
            }
        });
    }

    /**
     * Counterpart of notifyLoggedIn(), sent when isLoginRequired() finds the block flag, no
     * account or an expired token.
     */
    private void notifyLoginRequired() {
        dispatch(new ListenerCallable<AccountBussJNISimpleListener>() {
            @Override
            public void notifyListener(AccountBussJNISimpleListener l) throws Exception {
                l.onLoginRequired();
            }
        });
    }

    /**
     * 读取用户已经保存的信息
     */
    private void reloadAccountInfo() {
        // Only goes to the database when nothing is cached or invalidate() asked for it.
        if (accountInfo == null || needsReload) {
            AccountHelpInfo accHelpInfo = findLastLoginHelpInfo();
            if (accHelpInfo != null) {
                long uin = accHelpInfo.getUin();
                // A help record with uin 0 or less leaves the current accountInfo in place. A uin
                // with no AccountInfo row makes load() return null.
                if (uin > 0) {
                    accountInfo = getAccountInfoDao().load(uin);
                }
            } else {
                // No last-login record means no signed-in account, so the cache is cleared.
                accountInfo = null;
            }
        }
        // Cleared on every path, so one invalidate() causes exactly one reload attempt.
        needsReload = false;
    }

    /**
     * 判断是否需要登录
     * 需要登录的条件: 账号被封, 没有找到账户信息, 或token过期.
     */
    public boolean isLoginRequired() {
        AccountInfo info = getAccountInfo();
        long now = TimeUtil.currentTimeSeconds();
        // A stored block flag forces a login even when a valid account and token exist.
        boolean needToAuth = KeyValMng.INSTANCE.getBoolean("key_is_account_blocked", false);
        // token_exp is compared in seconds. With token_exp 1000, a now of 1000 still counts as
        // logged in and a now of 1001 requires login. Every call also notifies listeners of the
        // outcome.
        if (needToAuth || null == info || now > info.getToken_exp()) {
            notifyLoginRequired();
            return true;
        } else {
            notifyLoggedIn();
        }
        return false;
    }

    public void logout() {
        AccountInfo accountLocal = getAccountInfo();
        // Both rows are removed only when an account is loaded. The help record is reached through
        // the account's relation.
        if (accountLocal != null) {
            //删除 帮助信息
            getService().getDbModule().getDaoSession().getAccountHelpInfoDao().delete(accountLocal.getAccountHelpInfo());
            //删除 账号信息
            getAccountInfoDao().delete(accountLocal);
            accountInfo = null;
        }
    }

    /**
     * Keys are help-record account names, so accounts that share a name collapse to the last one
     * listed. Accounts written by saveAuthInfo() all have the name "" and share that single key.
     */
    public ArrayMap<String, AccountInfo> getAccountMap() {
        ArrayMap<String, AccountInfo> accountMap = new ArrayMap<>();
        List<AccountInfo> accounts = getAccountInfoDao().queryBuilder().build().list();
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo accountInfo : accounts) {
                accountMap.put(accountInfo.getAccountHelpInfo().getAccountName(), accountInfo);
            }
        }
        return accountMap;
    }

    /**
     * Every call runs reloadAccountInfo(), so this is the path that honours needsReload.
     */
    public AccountInfo getAccountInfo() {
        reloadAccountInfo();
        return accountInfo;
    }

    /**
     * Loads lazily only when the cache is empty. Returns null when no account is found even after
     * loading.
     */
    public String getToken() {
        if (accountInfo == null) {
            getAccountInfo();
        }

        return accountInfo == null ? null : accountInfo.getToken();
    }

    /**
     * Same lazy load as getToken(); 0 stands for no account.
     */
    public long getUin() {
        if (accountInfo == null) {
            getAccountInfo();
        }
        return accountInfo == null ? 0 : accountInfo.getUin();
    }

    public boolean isAuthing() {
        return authing;
    }

    /**
     * True for any non-empty token. Expiry and the block flag are checked only by
     * isLoginRequired().
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * resetAccountHelpInfo() drops the help record cached on the entity, so the next
     * getAccountHelpInfo() reads it again.
     */
    public void invalidate() {
        needsReload = true;
        if (accountInfo != null) {
            accountInfo.resetAccountHelpInfo();
        }
    }

    /**
     * Scans every stored account rather than loading by key. Returns false for an empty table.
     */
    public boolean hasAccount(long uin) {
        List<AccountInfo> accounts = getAccountInfoDao().queryBuilder().build().list();
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo accountInfo : accounts) {
                if (accountInfo.getUin() == uin) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls are serialized on this module's monitor. insertOrReplace() returns the row id, and 0
     * signals a null argument.
     */
    public synchronized long saveAccountInfo(AccountInfo account) {
        if (account == null) {
            return 0l;
        }

        return getAccountInfoDao().insertOrReplace(account);
    }

    /**
     * 保存授权后的账号信息
     */
    public void saveAuthInfo(DataAuthInfo authInfo) {
        // The work runs as a background task, so this call returns before the data is stored.
        // isAuthing() reports true while the task body runs.
        BaseModule.runTask(new AsyncResultCallable<DataAuthInfo, String>(authInfo) {
            @Override
            public String runBackground(DataAuthInfo auth) {
                authing = true;
                try {
                // Removes the previous account and its help record, so only the new help record
                // carries isLastLogin = 1 and findLastLoginHelpInfo() finds a single match.
                logout();
                long uin = auth.getUin();
                AccountHelpInfo accountHelpInfo = new AccountHelpInfo();
                accountHelpInfo.setUin(uin);
                // Name and password are stored empty; updateAccountName() can fill in the name
                // later.
                accountHelpInfo.setAccountName("");
                accountHelpInfo.setUserPwd("");
                accountHelpInfo.setIsLastLogin(1);
                getService().getDbModule().getDaoSession().getAccountHelpInfoDao().insertOrReplace(accountHelpInfo);

                AccountInfo account = new AccountInfo();
                account.setUin(uin);
                account.setToken(auth.getToken());
                account.setToken_exp(auth.getToken_expire());
                account.setCountry_code(auth.getCountry_code());
                account.setNew_user(auth.getNew_user());
                account.setAppTopVer(auth.getApp_top_ver());
                account.setLastModifyTime(TimeUtil.nowMillis());
                saveAccountInfo(account);
                // Marks the cache stale so the getAccountInfo() in the log line below reads the
                // rows just written.
                invalidate();
                MLog.logDebugWithTag(TAG, "saveAccount token:" + getAccountInfo().getToken());
                } finally {
                    // Cleared in finally so that an exception during the saves does not leave
                    // isAuthing() stuck at true.
                    authing = false;
                }

                return null;
            }
        });
    }

    public void updateAccountName(String name) {
        // Targets the help record of the loaded account. Nothing is written when no account is loaded.
        AccountInfo info = getAccountInfo();
        AccountHelpInfo helpInfo = info == null ? null : info.getAccountHelpInfo();
        if (helpInfo != null) {
            helpInfo.setAccountName(name);
            getAccountHelpInfoDao().update(helpInfo);
        }
        // Forces the next getAccountInfo() to pick up the changed name.
        invalidate();
    }
}
