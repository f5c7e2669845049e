/*
 * Runs the desktop search screen: a default pane with a five-column app grid and recent searches,
 * and a result list that replaces it while the box holds text. Each text change goes to the
 * presenter's search; the presenter answers through showDefaultData and showSearchResults, and
 * taps on rows come back through DesktopSearchListener. Actions that leave for an app, a setting,
 * the store or a web search first store the typed key in the shared search history, while contact
 * actions do not.
 */
package com.syvitia.android.iggim.ui.desktop.search

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.AppInfo
import com.github.android.contacts.Contact
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.search.adapter.DeskSearchAppAdapter
import com.syvitia.android.iggim.ui.desktop.search.adapter.DeskSearchResultAdapter
import com.syvitia.android.iggim.ui.desktop.search.adapter.SearchHistoryAdapter
import com.syvitia.android.iggim.ui.desktop.search.model.ResultTitleTitleModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchHistoryModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchSettingModel
import com.syvitia.android.iggim.ui.desktop.search.presenter.IDesktopSearchPresenter
import com.syvitia.android.iggim.ui.desktop.search.presenter.impl.DesktopSearchPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.android.iggim.utils.CallHelper
import com.syvitia.app.framework.util.system.SystemActionUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.module.CoreService

/**
 * Desktop search (from the search widgets): installed apps and recent searches first; as the user
 * types, matching apps, contacts, system settings and web words.
 */
@Route(path = "/desk/search")
class DesktopSearchActivity : BaseActivity<IDesktopSearchPresenter>(), IDesktopSearchPresenter.View,
    DesktopSearchListener {

    /**
     * Filled from the route's "from" extra by the ARouter injection in BaseActivity.onCreate;
     * stays empty when the extra is missing.
     */
    @Autowired(name = "from")
    @JvmField
    var from: String = ""

    private lateinit var searchBox: EditText
    private lateinit var defaultView: View
    private lateinit var resultList: RecyclerView
    private lateinit var appAdapter: DeskSearchAppAdapter
    private lateinit var historyAdapter: SearchHistoryAdapter
    private lateinit var resultAdapter: DeskSearchResultAdapter

    /**
     * BaseActivity calls this once, on the first getSupportPresenter call in onCreate, and the
     * presenter gets this screen as its view.
     */
    override fun bindPresenter(): IDesktopSearchPresenter = DesktopSearchPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_desktop_search)
        searchBox = findViewById(R.id.et_search)
        defaultView = findViewById(R.id.ll_default)
        resultList = findViewById(R.id.rv_result)
        // Back closes the screen through finish, which also runs BaseActivity's onFinish hook.
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        appAdapter = DeskSearchAppAdapter(this, this)
        findViewById<RecyclerView>(R.id.rv_apps).apply {
            layoutManager = GridLayoutManager(this@DesktopSearchActivity, 5)
            adapter = appAdapter
        }
        historyAdapter = SearchHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.rv_history).apply {
            layoutManager = LinearLayoutManager(this@DesktopSearchActivity)
            adapter = historyAdapter
        }
        resultAdapter = DeskSearchResultAdapter(this, this)
        resultList.layoutManager = GridLayoutManager(this, 5).apply {
            // app rows share a line five to a row; every other row takes the whole line
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (resultAdapter.getItemViewType(position) == SearchResultModel.RESULT_TYPE_APP) 1 else 5
            }
        }
        resultList.adapter = resultAdapter

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means a box holding only spaces counts as empty and shows the default
                // pane instead of searching.
                val key = s?.toString()?.trim() ?: ""
                if (key.isEmpty()) {
                    resultAdapter.clearResults()
                    resultList.visibility = View.GONE
                    defaultView.visibility = View.VISIBLE
                } else {
                    // Results arrive later through showSearchResults, which checks them against
                    // the box text.
                    supportPresenter.search(key)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        supportPresenter.setContactSearchEnabled(true)
        supportPresenter.loadApps()
    }

    override fun showDefaultData(apps: List<AppInfo>, history: List<String>) {
        appAdapter.updateApps(apps)
        // An empty list from the presenter falls back to the history kept in the app settings, the
        // same list saveHistory writes.
        val keys = history.ifEmpty { CoreService.getInstance().settingModule.appSettings.desktopSearchHistory }
        historyAdapter.updateHistories(keys.map { SearchHistoryModel(it) })
    }

    override fun showSearchResults(key: String, list: List<SearchResultModel>) {
        // Drops stale answers: if the user typed "ab" and then "abc", a late result for "ab" no
        // longer matches the trimmed box text and is ignored, so the list never shows results for
        // an older key.
        if (key != searchBox.text.toString().trim()) {
            return
        }
        resultAdapter.updateResults(key, list)
        defaultView.visibility = View.GONE
        resultList.visibility = View.VISIBLE
    }

    /** The search that led somewhere is kept first in the history, ten at most. */
    private fun saveHistory() {
        val key = searchBox.text.toString().trim()
        if (key.isEmpty()) {
            return
        }
        val settings = CoreService.getInstance().settingModule.appSettings
        // The key goes first and any older copy of it is removed before the cut to ten; for
        // example history [a, b, c] with key b gives [b, a, c], and a new key on a full list drops
        // the last entry.
        settings.desktopSearchHistory = (listOf(key) + settings.desktopSearchHistory.filter { it != key }).take(10)
    }

    override fun openApp(app: AppInfo) {
        saveHistory()
        AppTools.startApp(this, app, app.intent)
    }

    override fun openSetting(setting: SearchSettingModel) {
        saveHistory()
        startSafely(Intent(setting.settingAction))
    }

    override fun openContactDetail(contact: Contact) {
        // The contact's id is appended to the contacts content URI so whichever app views contacts
        // opens that entry; this path records no history.
        startSafely(Intent(Intent.ACTION_VIEW,
            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.id.toString())))
    }

    override fun startVoiceCall(contact: Contact) {
        CallHelper.callContact(this, contact, CallHelper.TYPE_CALL)
    }

    override fun startVideoCall(contact: Contact) {
        CallHelper.callContact(this, contact, CallHelper.TYPE_SMS)
    }

    override fun openMarketSearch(searchKey: String) {
        saveHistory()
        SystemActionUtil.searchInMarket(this, searchKey)
    }

    override fun searchWeb(word: String) {
        saveHistory()
        startSafely(Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", word))
    }

    override fun onHistoryClicked(history: SearchHistoryModel) {
        // Setting the text fires the text watcher, which runs the search for that key; the cursor
        // then moves to its end.
        searchBox.setText(history.searchKey)
        searchBox.setSelection(history.searchKey.length)
    }

    override fun onResultTitleToggled(title: ResultTitleTitleModel) {
        // The header's current open state is inverted and handed to the presenter for that
        // section; an unknown title type does nothing.
        val expand = !title.isOpen
        when (title.titleType) {
            ResultTitleTitleModel.TITLE_TYPE_APP -> supportPresenter.setAppsExpanded(expand)
            ResultTitleTitleModel.TITLE_TYPE_CONTACT -> supportPresenter.setContactsExpanded(expand)
            ResultTitleTitleModel.TITLE_TYPE_SETTING -> supportPresenter.setSettingsExpanded(expand)
            ResultTitleTitleModel.TITLE_TYPE_WEB -> supportPresenter.setWebExpanded(expand)
        }
    }

    private fun startSafely(intent: Intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task; when no app takes the
            // intent the error is logged and the screen stays, while other exceptions still
            // propagate.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            MLog.logErrorWithTag("DesktopSearchActivity", "no app for ${intent.action}")
        }
    }
}
