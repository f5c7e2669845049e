/*
 * Shows the subscription page and runs a plan from loading to a verified purchase. onCreate fills
 * the benefits banner, sets up the plan list, opens the billing connection through Subs and asks
 * the presenter for products. onPayGetProductsRep puts the plans in the adapter and gives Subs the
 * subscription and lifetime lists separately. The buy button takes the selected plan and starts a
 * one-time or subscription purchase. A bought token goes back to the presenter for server
 * verification, and the outcome is shown as status text and a toast.
 */
package com.syvitia.android.iggim.ui.subscription

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.billingclient.api.Purchase
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.subscription.adapter.SubscribeBannerAdapter
import com.syvitia.android.iggim.ui.subscription.callback.SubsInitConnectCallback
import com.syvitia.android.iggim.ui.subscription.callback.SubsPurchaseCallback
import com.syvitia.android.iggim.ui.subscription.presenter.ISubPresenter
import com.syvitia.android.iggim.ui.subscription.presenter.SubPresenter
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.ui.banner.IGGBanner
import com.syvitia.app.common.ui.banner.IGGBannerBean
import com.syvitia.app.framework.router.AppProvider
import com.syvitia.im.core.api.model.response.PayGetProductItemResp
import com.syvitia.im.core.api.model.response.PayVerifyResp

/**
 * The subscription page: the benefits banner, the server's plans and a buy button. A plan bought
 * through Google Play is verified with the server; a caller that passed a SubsStatusResponse as
 * "response" hears status 1 once that succeeds.
 */
@Route(path = AppProvider.Const.SETTING_SUBSCRIPTION)
class SubscriptionActivity : BaseActivity<SubPresenter>(), ISubPresenter.IView {

    /**
     * Created on first use in onCreate; the same instance is filled by onPayGetProductsRep and
     * read by buySelected.
     */
    private val adapter by lazy { SubsAdapter(this) }

    override fun bindPresenter(): SubPresenter = SubPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        titleBarView.setBackClickFinish(this)
        titleBarView.setTitleRes(R.string.sub_title)

        val banner = findViewById<IGGBanner>(R.id.sub_banner)
        banner.setAdapter(SubscribeBannerAdapter(this))
        banner.setBanners(listOf(
            bannerOf(R.string.sub_benefit_ads, R.drawable.sub_benefit_ads),
            bannerOf(R.string.sub_benefit_themes, R.drawable.sub_benefit_themes),
            bannerOf(R.string.sub_benefit_wallpapers, R.drawable.sub_benefit_wallpapers)))

        val list = findViewById<RecyclerView>(R.id.sub_products)
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.sub_item_spacing)))
        list.adapter = adapter
        findViewById<View>(R.id.sub_buy).setOnClickListener { buySelected() }

        // Both connection callbacks are empty, so this page shows nothing for either outcome of
        // the connection.
        Subs.getInstance().initConnect(this, object : SubsInitConnectCallback() {
            override fun onConnected() {}

            override fun onConnectFailed(responseCode: Int, debugMessage: String?) {}
        })
        // The answer arrives in onPayGetProductsRep or onPayGetProductsError.
        supportPresenter.payGetProducts()
    }

    /**
     * The title is resolved from the string resource here, while the image stays a drawable
     * resource id.
     */
    private fun bannerOf(title: Int, image: Int) = IGGBannerBean().apply {
        this.title = getString(title)
        resourceId = image
    }

    /** Lifetime plans (month_type 5) are one-time purchases, the others subscriptions. */
    private fun isLifetime(item: PayGetProductItemResp) = item.month_type == 5

    private fun buySelected() {
        // With no plan selected, the click does nothing.
        val item = adapter.getSelectedItem() ?: return
        val callback = object : SubsPurchaseCallback() {
            override fun onPurchased(purchase: Purchase) {
                // The Google Play token goes to the server with this package name and the plan's
                // product id; the result arrives in onPayVerifySuccess or onPayVerifyError.
                supportPresenter.payVerify3(packageName, item.product_id, purchase.purchaseToken, 0)
            }

            override fun onQueryFailed(responseCode: Int, debugMessage: String?) {
                showStatus(R.string.sub_purchase_failed)
            }
        }
        // The purchase kind follows the plan: a plan with month_type 5 goes through purchaseApps,
        // and every other plan goes through purchaseSubs.
        if (isLifetime(item)) {
            Subs.getInstance().purchaseApps(this, arrayOf(item.product_id), "", "", callback)
        } else {
            Subs.getInstance().purchaseSubs(this, arrayOf(item.product_id), "", "", callback)
        }
    }

    /**
     * The message is shown twice, in the page's status line and as a toast.
     */
    private fun showStatus(resId: Int) {
        findViewById<TextView>(R.id.sub_status).setText(resId)
        ToastUtil.showResource(resId)
    }

    override fun onPayGetProductsRep(list: List<PayGetProductItemResp>) {
        adapter.replaceItems(list)
        // Subscriptions are passed first and lifetime plans second; for plans with month_type 1,
        // 12 and 5, the first two go in the first list and the last in the second.
        Subs.getInstance().setSkus(list.filterNot { isLifetime(it) }, list.filter { isLifetime(it) })
        // With no plans, the buy button is hidden.
        findViewById<View>(R.id.sub_buy).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onPayGetProductsError(errorCode: Int) {
        showStatus(R.string.sub_load_failed)
    }

    override fun onPayVerifySuccess(resp: PayVerifyResp, recover: Int) {
        showStatus(R.string.sub_done)
        // The "response" extra is optional; without it, nothing is notified.
        intent.getParcelableExtra<SubsStatusResponse>("response")?.subsStatusEvent(1)
    }

    override fun onPayVerifyError(errorCode: Int, recover: Int) {
        showStatus(R.string.sub_purchase_failed)
    }
}
