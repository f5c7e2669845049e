/*
 * Gives typed access to each feature module and keeps one instance of most of them. Each getter
 * looks its module up on first call and caches it in a field; getDemoModule alone calls getModule
 * every time. DbModule is instead built directly with createModule under double-checked locking,
 * so it is not obtained from the module manager.
 */
package com.syvitia.im.core.module;

import android.content.Context;

import com.syvitia.im.core.ICore;
import com.syvitia.im.core.module.account.AccountModule;
import com.syvitia.im.core.module.app.AppDBModule;
import com.syvitia.im.core.module.app.AppModule;
import com.syvitia.im.core.module.clean.CleanModule;
import com.syvitia.im.core.module.contact.ContactModule;
import com.syvitia.im.core.module.demo.DemoModule;
import com.syvitia.im.core.module.setting.SettingModule;
import com.syvitia.im.core.module.sub.SubsModule;
import com.syvitia.im.core.module.system.DbModule;
import com.syvitia.im.core.module.wallpaper.WallpaperModule;

/**
 * 模块管理中心，用于管理所有的模块和模块间的通信
 */
public class CoreService extends BaseModuleService {

    public static CoreService instance;

    public static CoreService getInstance() {
        if (instance == null) {
            // Fetched once and then kept in a static field; this check takes no lock.
            instance = fetchService(CoreService.class);
        }
        return instance;
    }

    /**
     * 模块管理工具
     */
    private AccountModule accountModule;
    /**
     * volatile, so the double-checked locking in getDbModule publishes a fully initialized module
     * to other threads.
     */
    private volatile DbModule dbModule;
    private SettingModule settingModule;
    private SubsModule subsModule;
    private WallpaperModule wallpaperModule;
    private AppModule appModule;
    private AppDBModule appDbModule;
    private ContactModule contactModule;
    private CleanModule cleanModule;
    
    @Override
    public void init(ICore core) {
        super.init(core);
    }

    @Override
    public void onClear() {
        // Only the account module is dropped, so the next getAccountModule call looks it up again.
        // The other cached modules are kept.
        accountModule = null;
    }

    public AccountModule getAccountModule() {
        if (accountModule == null) {
            // The first call fetches the module and later calls reuse the field; the same pattern
            // applies to the other cached getters.
            accountModule = getModule(AccountModule.class);
        }

        return accountModule;
    }
    public AppModule getAppModule() {
        if (appModule == null) {
            appModule = getModule(AppModule.class);
        }

        return appModule;
    }
    public AppDBModule getAppDBModule() {
        // Alias of getAppDbModule, so both share the same cached field.
        return getAppDbModule();
    }

    public AppDBModule getAppDbModule() {
        if (appDbModule == null) {
            appDbModule = getModule(AppDBModule.class);
        }

        return appDbModule;
    }
    public CleanModule getCleanModule() {
        if (cleanModule == null) {
            cleanModule = getModule(CleanModule.class);
        }

        return cleanModule;
    }
    public ContactModule getContactModule() {
        if (contactModule == null) {
            contactModule = getModule(ContactModule.class);
        }

        return contactModule;
    }


    public DemoModule getDemoModule() {
        // Not cached, so each call asks the module manager again.
        return getModule(DemoModule.class);
    }

    public WallpaperModule getWallpaperModule() {
        if (wallpaperModule == null) {
            wallpaperModule = getModule(WallpaperModule.class);
        }

        return wallpaperModule;
    }

    public DbModule getDbModule() {
        if (dbModule == null) {
            // Locks on the DbModule class object and re-checks inside, so only one thread creates
            // the module.
            synchronized (DbModule.class) {
                if (dbModule == null) {
                    // createModule returns null on failure, which leaves the field null so the
                    // next call tries again.
                    dbModule = createModule(DbModule.class);
                }
            }
        }

        return dbModule;
    }

    public SettingModule getSettingModule() {
        if (settingModule == null) {
            settingModule = getModule(SettingModule.class);
        }

        return settingModule;
    }

    public SubsModule getSubsModule() {
        if (subsModule == null) {
            subsModule = getModule(SubsModule.class);
        }

        return subsModule;
    }

    public Context getAppContext() {
        return getContext();
    }

    public void release() {

    }
}
