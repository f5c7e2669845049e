/*
 * Runs the launcher's search screen, where loadApps shows a default app list and search matches a
 * key against installed apps, contacts and setting entries on an IO thread before fetching web
 * suggestions over HTTP. Matches go into four shared lists that buildResults flattens into one row
 * list with headers, collapsed limits and padding. The view gets these rows on the main thread
 * once after the local sources and again after the web step. Each search disposes the previous
 * observer, and addIfCurrent then drops that task's writes. Expand toggles rebuild from the same
 * lists without searching again.
 */
package com.syvitia.android.iggim.ui.desktop.search.presenter.impl

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.model.ResultTitleTitleModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchSettingModel
import com.syvitia.android.iggim.ui.desktop.search.presenter.IDesktopSearchPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.SearchSettingConfig
import com.syvitia.android.iggim.utils.XmlParserSimpleCallable
import com.syvitia.android.iggim.utils.XmlUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.common.xml.KXmlParser
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.listener.AppSimpleListener
import com.syvitia.im.core.model.AppInfoConvert
import com.syvitia.im.core.module.CoreService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import okhttp3.ResponseBody

class DesktopSearchPresenter(
    private val view: IDesktopSearchPresenter.View
) : LifePresenter(), IDesktopSearchPresenter {
    /**
     * Created in attachActivity when an activity is given; while it is null, search finds no
     * setting entries.
     */
    private var searchSettingConfig: SearchSettingConfig? = null
    /**
     * Last non-empty key passed to search; the expand setters redraw only when it is set.
     */
    private var searchKey: String? = null
    /**
     * Filled by the search task on an IO thread and read by buildResults, which may run on the
     * main thread; addIfCurrent, buildResults and the clear in search all lock this presenter.
     */
    private val apps = ArrayList<SearchResultModel>()
    private val contacts = ArrayList<SearchResultModel>()
    private val settings = ArrayList<SearchResultModel>()
    private val webResults = ArrayList<SearchResultModel>()
    /**
     * Observer of the search in progress; each search call disposes it and replaces it.
     */
    private var observer: SearchObserver? = null
    /**
     * The expansion flags lift the collapsed row limits in buildResults; search resets all four to
     * false.
     */
    private var appsExpanded = false
    private var contactsExpanded = false
    private var settingsExpanded = false
    private var webExpanded = false
    /**
     * Read inside the search task when it runs, so a change applies to the next search and does
     * not rebuild current results.
     */
    private var contactSearchEnabled = false

    class DefUIModel(val appList: List<AppInfo>, val history: List<String>)
    class SearchResult(val searchKey: String, val resultList: List<SearchResultModel>)
    /**
     * Forwards each SearchResult to the view on the main thread; completion and errors produce no
     * view call.
     */
    class SearchObserver(val view: IDesktopSearchPresenter.View) :
        DisposableObserver<SearchResult>() {
        override fun onComplete() {}
        override fun onError(e: Throwable) {}
        override fun onNext(result: SearchResult) {
            view.showSearchResults(result.searchKey, result.resultList)
        }
    }

    /**
     * Registers for the app module's load event, so the default list appears once apps are
     * available, since loadApps returns early while allApps is null.
     */
    override fun onAttached() {
        super.onAttached()
        addCallback(CoreService.getInstance().appModule, object : AppSimpleListener() {
            override fun onAppsLoaded(apps: List<AppInfoConvert>) {
                loadApps()
            }
        }, false)
    }

    fun getAppsExpanded(): Boolean = appsExpanded

    fun getContactsExpanded(): Boolean = contactsExpanded

    fun getWebExpanded(): Boolean = webExpanded

    fun getSettingsExpanded(): Boolean = settingsExpanded

    fun getContactSearchEnabled(): Boolean = contactSearchEnabled

    fun getSearchKey(): String? = searchKey

    fun getApps(): ArrayList<SearchResultModel> = apps

    fun getContacts(): ArrayList<SearchResultModel> = contacts

    fun getSettings(): ArrayList<SearchResultModel> = settings

    fun getWebResults(): ArrayList<SearchResultModel> = webResults

    fun getObserver(): SearchObserver? = observer

    fun setObserver(observer: SearchObserver?) {
        this.observer = observer
    }

    fun getSearchSettingConfig(): SearchSettingConfig? = searchSettingConfig

    fun setSearchSettingConfig(searchSettingConfig: SearchSettingConfig?) {
        this.searchSettingConfig = searchSettingConfig
    }

    fun getView(): IDesktopSearchPresenter.View = view

    /**
     * The apps section always gets its header and the trailing row of code 3, even with no
     * matches; the other sections appear only when non-empty, each closed by a row of code 99.
     * Collapsed limits are 5 apps, 3 contacts, 5 settings and 6 web rows, and the header's third
     * argument is true when the list exceeds that limit. Example: 8 contacts collapsed give a
     * header, the first 3 contacts and the closing row.
     */
    @Synchronized
    private fun buildResults(): MutableList<SearchResultModel> {
        val list = mutableListOf<SearchResultModel>()

        // app
        val appTitle = appContext.getString(R.string.Xm)
        val appTitleModel = ResultTitleTitleModel(1, appTitle, apps.size > 5, appsExpanded)
        list.add(SearchResultModel(1, appTitleModel))
        if (apps.isNotEmpty()) {
            val appCount = if (appsExpanded) {
                list.addAll(apps)
                apps.size
            } else {
                if (apps.size > 5) {
                    list.addAll(apps.subList(0, 5))
                    5
                } else {
                    list.addAll(apps)
                    apps.size
                }
            }
            // fill the last row up to five items
            val moveCount = appCount % 5
            // Pads the app rows to a multiple of five with code-2 rows that carry no app. Example:
            // 7 apps expanded give 7 % 5 = 2, so 3 empty rows are added; 8 apps collapsed show 5,
            // so none are added.
            if (moveCount > 0) {
                for(i in (5 - moveCount) downTo 1) {
                    list.add(SearchResultModel(2))
                }
            }
        }

        list.add(SearchResultModel(3))

        // contact
        if (contacts.isNotEmpty()) {
            val contactsTitle = appContext.getString(R.string.Ym)
            val contactsTitleModel = ResultTitleTitleModel(2, contactsTitle, contacts.size > 3, contactsExpanded)
            list.add(SearchResultModel(1, contactsTitleModel))
            if (contactsExpanded) {
                list.addAll(contacts)
            } else {
                if (contacts.size > 3) {
                    list.addAll(contacts.subList(0, 3))
                } else {
                    list.addAll(contacts)
                }
            }
            list.add(SearchResultModel(99))
        }

        // settings
        if (settings.isNotEmpty()) {
            val settingTitle = appContext.getString(R.string.Zm)
            val settingTitleModel = ResultTitleTitleModel(3, settingTitle, settings.size > 5, settingsExpanded)
            list.add(SearchResultModel(1, settingTitleModel))
            if (settingsExpanded) {
                list.addAll(settings)
            } else {
                if (settings.size > 5) {
                    list.addAll(settings.subList(0, 5))
                } else {
                    list.addAll(settings)
                }
            }
            list.add(SearchResultModel(99))
        }

        // web
        if (webResults.isNotEmpty()) {
            val webTitle = appContext.getString(R.string.bn)
            val webTitleModel = ResultTitleTitleModel(4, webTitle, webResults.size > 6, webExpanded)
            list.add(SearchResultModel(1, webTitleModel))
            if (webExpanded) {
                list.addAll(webResults)
            } else {
                if (webResults.size > 6) {
                    list.addAll(webResults.subList(0, 6))
                } else {
                    list.addAll(webResults)
                }
            }
            list.add(SearchResultModel(99))
        }
        return list
    }

    /**
     * Adds nothing once search has disposed the owner, so late results from a superseded task are
     * dropped. With first, the row goes to index 0, so a later substring match ends up ahead of an
     * earlier one.
     */
    @Synchronized
    private fun addIfCurrent(owner: SearchObserver, target: ArrayList<SearchResultModel>, model: SearchResultModel, first: Boolean = false) {
        if (owner.isDisposed) return
        if (first) target.add(0, model) else target.add(model)
    }

    /**
     * Shows nothing while the app module has no app list. The apps come from
     * AppTools.getHistoryApps off the main thread, or an empty list if that returns null, and are
     * passed with an empty history list.
     */
    override fun loadApps() {
        if (CoreService.getInstance().appModule.allApps == null) return
        val observer: DisposableObserver<DefUIModel> = object : DisposableObserver<DefUIModel>() {
            override fun onComplete() {}
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(result: DefUIModel) {
                view.showDefaultData(result.appList, result.history)
            }
        }
        addToComposite(observer)
        Observable.create<DefUIModel> {
            val appList = AppTools.getHistoryApps(appContext, 5, 0) ?: emptyList()
            val historyList: MutableList<String> = java.util.ArrayList()
            it.onNext(DefUIModel(appList, historyList))
            it.onComplete()
        }.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Stores the flag and, if a search has run, rebuilds from the current lists and pushes them at
     * once; the other three expand setters work the same way.
     */
    override fun setAppsExpanded(expanded: Boolean) {
        appsExpanded = expanded
        searchKey?.let {
            view.showSearchResults(it, buildResults())
        }
    }

    override fun setContactsExpanded(expanded: Boolean) {
        contactsExpanded = expanded
        searchKey?.let {
            view.showSearchResults(it, buildResults())
        }
    }

    override fun setContactSearchEnabled(enabled: Boolean) {
        contactSearchEnabled = enabled
    }

    override fun setSettingsExpanded(expanded: Boolean) {
        settingsExpanded = expanded
        searchKey?.let {
            view.showSearchResults(it, buildResults())
        }
    }

    override fun setWebExpanded(expanded: Boolean) {
        webExpanded = expanded
        searchKey?.let {
            view.showSearchResults(it, buildResults())
        }
    }

    /**
     * These setters only store values, with no rebuild or view call, unlike the interface setters.
     */
    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    fun setAppsExpandedState(expanded: Boolean) {
        appsExpanded = expanded
    }

    fun setContactsExpandedState(expanded: Boolean) {
        contactsExpanded = expanded
    }

    fun setContactSearchEnabledState(enabled: Boolean) {
        contactSearchEnabled = enabled
    }

    fun setSettingsExpandedState(expanded: Boolean) {
        settingsExpanded = expanded
    }

    fun setWebExpandedState(expanded: Boolean) {
        webExpanded = expanded
    }

    override fun search(key: String) {
        // An empty key is ignored and the previous results stay on screen.
        if (key.isEmpty()) return
        searchKey = key
        // Disposing before the clear makes addIfCurrent reject further writes from the previous
        // task, so its leftovers cannot mix into this search's lists.
        observer?.dispose()
        observer = SearchObserver(view)
        addToComposite(observer)
        // Every new search starts with all sections collapsed.
        appsExpanded = false
        contactsExpanded = false
        settingsExpanded = false
        webExpanded = false
        // Cleared under the same lock as addIfCurrent and buildResults, so no list is half cleared
        // while another thread reads or writes it.
        synchronized(this) {
            apps.clear()
            contacts.clear()
            settings.clear()
            webResults.clear()
        }
        observer?.let { current ->
            Observable.create<SearchResult> { emitter ->
                // app
                val appList = CoreService.getInstance().appModule.allApps
                if (appList != null) {
                    val showHiddenApps = CoreService.getInstance().settingModule.config.isShowHidedApps()
                    // A case-insensitive substring match is inserted at the front, and the
                    // character test below appends. Hidden apps are skipped in both cases unless
                    // the show-hidden setting is on. Example: key "cam" matches "Camera" as a
                    // substring, but key "mc" matches it only through the character test.
                    for (app in appList.map { it as AppInfo }) {
                        if (app.title.toString().lowercase().contains(key.lowercase())) {
                            if (!showHiddenApps && CoreService.getInstance().appDbModule.isAppHidden(app.componentName!!.packageName)) {
                                continue
                            }
                            addIfCurrent(current, apps, SearchResultModel(2, null, app), true)
                            continue
                        }
                        // otherwise every character of the key has to occur in the title
                        var isMatched = true
                        // Each character is checked on its own, so order is ignored and a repeated
                        // character needs only one occurrence. Example: key "aa" matches "Maps".
                        for (subKey in key) {
                            if (!app.title.toString().lowercase().contains(subKey.lowercaseChar())) {
                                isMatched = false
                                break
                            }
                        }
                        if (isMatched) {
                            if (!showHiddenApps && CoreService.getInstance().appDbModule.isAppHidden(app.componentName!!.packageName)) {
                                continue
                            }
                            addIfCurrent(current, apps, SearchResultModel(2, null, app))
                        }
                    }
                }

                // contact
                if (contactSearchEnabled) {
                    // The key is passed unchanged to the contact module, and each contact found
                    // becomes a row with code 4.
                    val staffList = CoreService.getInstance().contactModule.findContactsByName(key)
                    staffList.forEach {
                        val appInfo = SearchResultModel(
                            4,
                            null, null, it
                        )
                        addIfCurrent(current, contacts, appInfo)
                    }
                }

                // setting
                val settingMap = searchSettingConfig?.findSettings(key)
                settingMap?.let {
                    // Each map entry becomes a row with code 5, whose model gets a fixed icon,
                    // then the entry value, then its key.
                    it.forEach { entry ->
                        val appInfo = SearchResultModel(
                            5,
                            null,
                            null,
                            null,
                            SearchSettingModel(
                                R.drawable.jc,
                                entry.value,
                                entry.key
                            )
                        )
                        addIfCurrent(current, settings, appInfo)
                    }
                }

                // 先显示
                emitter.onNext(SearchResult(key, buildResults()))

                // web
                if (checkNetwork(false)) {
                    // Runs after the first emission, so local matches are already shown while the
                    // request blocks this IO thread. When checkNetwork(false) fails, that first
                    // emission is the only one.
                    try {
                        val client = ApiHttp.getClient()
                        // The base comes from the skylauncher.searchSuggest system property, with
                        // a built-in default, and the encoded key is appended. Example: key "a b"
                        // is appended as "a%20b".
                        val url = System.getProperty("skylauncher.searchSuggest", "https://google.com/complete/search?output=toolbar&q=") + Uri.encode(key)
                        val request: Request = Request.Builder()
                            .url(url)
                            .build()
                        // execute() blocks until the response arrives; an exception here skips the
                        // second emission.
                        val bodyResult: ResponseBody? = client.newCall(request).execute().body
                        if (bodyResult != null) {
                            val bodyString: String? = bodyResult.string()
                            if (bodyString != null) {
                                XmlUtil.parse(bodyString, object : XmlParserSimpleCallable() {
                                    override fun onStartTag(parser: KXmlParser) {
                                        super.onStartTag(parser)
                                        val tagName = parser.name
                                        try {
                                            if (!TextUtils.isEmpty(tagName)) {
                                                // Only suggestion elements count, and each one's
                                                // data attribute becomes a row with code 6, in
                                                // document order. A failure on one tag is logged,
                                                // and parsing goes on.
                                                if ("suggestion".equals(tagName, ignoreCase = true)) {
                                                    val data = parser.getAttributeValue("", "data")
                                                    val appInfo = SearchResultModel(
                                                        6,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        data
                                                    )
                                                    addIfCurrent(current, webResults, appInfo)
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            MLog.logError("ChatXmlUtil parserXmlGroupHeroCard:" + e.message)
                                        }
                                    }
                                })
                            }
                        }
                        // The second emission includes the web rows. It sits inside the try, so
                        // any exception above leaves the view on the first emission.
                        emitter.onNext(SearchResult(key, buildResults()))
                    } catch (e: Exception) {
                        MLog.logErrorWithTag("MLog", "search:" + e.message)
                    }
                }
                // Reached whether or not the web step succeeded, because its exceptions are caught
                // above.
                emitter.onComplete()
            }.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(current)
        }
    }

    /**
     * The setting search config is built from the activity, so setting matches exist only after a
     * non-null activity is attached.
     */
    override fun attachActivity(activity: Activity?, savedInstanceState: Bundle?) {
        super.attachActivity(activity, savedInstanceState)
        activity?.let {
            searchSettingConfig = SearchSettingConfig(activity)
        }
    }
}
