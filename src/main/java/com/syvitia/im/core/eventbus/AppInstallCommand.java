/*
 * Holds an install flag, a package name and app info, all public.
 */
package com.syvitia.im.core.eventbus;

import com.syvitia.im.core.module.clean.bean.AppInfo;

public class AppInstallCommand {

    public boolean installed;
    public String packageName;
    public AppInfo appInfo;

}
