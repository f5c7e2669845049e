package com.syvitia.android.iggim.view.video

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * @Description: VideoAllCallBack实现类简化
 */
open class SimpleVideoAllCallBack: VideoAllCallBack {
    /**
     * Every override here is empty, so a subclass overrides only the callbacks it needs and
     * inherits no-ops for the rest. The url and extra arguments are ignored.
     */
    override fun t(url: String?, vararg objects: Any?) {
    }

    override fun i(url: String?, vararg objects: Any?) {
    }

    override fun l(url: String?, vararg objects: Any?) {
    }

    override fun r(url: String?, vararg objects: Any?) {
    }

    override fun h(url: String?, vararg objects: Any?) {
    }

    override fun m(url: String?, vararg objects: Any?) {
    }

    override fun k(url: String?, vararg objects: Any?) {
    }

    override fun a(url: String?, vararg objects: Any?) {
    }

    override fun u(url: String?, vararg objects: Any?) {
    }

    override fun s(url: String?, vararg objects: Any?) {
    }

    override fun e(url: String?, vararg objects: Any?) {
    }

    override fun p(url: String?, vararg objects: Any?) {
    }

    override fun b(url: String?, vararg objects: Any?) {
    }

    override fun g(url: String?, vararg objects: Any?) {
    }

    override fun q(url: String?, vararg objects: Any?) {
    }

    override fun w(url: String?, vararg objects: Any?) {
    }

    override fun o(url: String?, vararg objects: Any?) {
    }

    override fun c(url: String?, vararg objects: Any?) {
    }

    override fun d(url: String?, vararg objects: Any?) {
    }

    override fun j(url: String?, vararg objects: Any?) {
    }

    override fun n(url: String?, vararg objects: Any?) {
    }

    override fun f(url: String?, vararg objects: Any?) {
    }

    override fun v(url: String?, vararg objects: Any?) {
    }
}
