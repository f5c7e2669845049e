package com.syvitia.im.core.module.demo

import com.syvitia.im.core.module.CoreServiceModule

/**
 * The demo screen's module: holds the demo listeners.
 */
class DemoModule : CoreServiceModule<DemoModuleListener>()
