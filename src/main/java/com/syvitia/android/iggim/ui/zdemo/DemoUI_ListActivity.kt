/*
 * Demo screen of list-row widgets. onCreate inflates layout T and registers the activity as click
 * listener on eight RelativeLayout rows. It toasts a checkbox's state on every change and loads
 * the same remote image with the text W into two avatar views. onClick has an empty body, so the
 * rows take taps without any action.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.app.framework.wl.ui.widget.img.AvatarImageView

@Route(path = "/demo/common_demo_list")
class DemoUI_ListActivity : BaseActivity<ILifePresenter>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.T)

        findViewById<RelativeLayout>(R.id.Cg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Dg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Eg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Fg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Gg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Hg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Ig).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.Jg).setOnClickListener(this)

        // buttonView is ignored; checking the box toasts isChecked:true, unchecking it toasts
        // isChecked:false.
        findViewById<CheckBox>(R.id.I2).setOnCheckedChangeListener { buttonView, isChecked -> ToastUtil.showMessage("isChecked:$isChecked") }

        var avatarIv = findViewById<AvatarImageView>(R.id.z1)
        avatarIv.setAvatarWithText("https://b-ssl.duitang.com/uploads/item/201512/13/20151213202559_ZEHr8.thumb.700_0.jpeg", "W")

        // avatarIv is a var, so the same local is reused for the second avatar view, which gets
        // identical arguments.
        avatarIv = findViewById<AvatarImageView>(R.id.A1)
        avatarIv.setAvatarWithText("https://b-ssl.duitang.com/uploads/item/201512/13/20151213202559_ZEHr8.thumb.700_0.jpeg", "W")
    }

    override fun onClick(v: View?) {

    }

}
