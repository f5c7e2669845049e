/*
 * Binds BaseBuss to CoreService so getService returns a CoreService without a cast.
 */
package com.syvitia.im.core.module;

import com.syvitia.im.core.listener.BussJNIListener;

public class CoreServiceModule<T extends BussJNIListener> extends BaseBuss<T, CoreService> {

    @Override
    public CoreService getService() {
        return super.getService();
    }

}
