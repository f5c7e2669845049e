/*
 * Lazily creates one shared ServiceManager as the ICore instance, using a volatile field and
 * double-checked locking on the class.
 */
package com.syvitia.im.core;

/**
 * 服务实例管理
 */
public class AppCore {

    public static volatile ICore instance;

    public static final ICore getInstance() {
        if (instance == null) {
            synchronized (AppCore.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }
}
