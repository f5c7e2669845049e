/*
 * Shows the result screen after a trash clean. onCreate reads the source, the cleaned size and two
 * flags from the saved Bundle if there is one, otherwise from the launching Intent. It then calls
 * initCleanResult, which records clean timestamps, collects installed packages, styles the title
 * bar and starts the delayed entry animation. bindResultText registers the activity on the
 * EventBus and picks the result message, and a CloseALLTrashResult event finishes the screen. For
 * users who are not VIP, a native ad is shown and an interstitial may be preloaded;
 * onSaveInstanceState also mirrors the four values into KeyValMng, and onFinish and onDestroy
 * clear the mirrored flag.
 */
package com.syvitia.android.iggim.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ad.AdFactory;
import com.syvitia.android.iggim.clean.bean.StorageSize;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.CleanUtils;
import com.syvitia.android.iggim.clean.utils.StorageUtil;
import com.syvitia.android.iggim.ui.common.BaseActivity;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.eventbus.CloseALLTrashResult;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashCleanResultActivity extends BaseActivity {
   /**
    * This key is used both for the Intent extra and for the saved-state Bundle. The other three
    * keys are literal strings repeated in onCreate and onSaveInstanceState, so any rename must
    * change both places.
    */
   public static final String EXTRA_HIDE_INTER_AD = "extras_is_hide_inter_ad";
   public final String logTag = "SkyTrashCleanResultActivity";
   /**
    * This is -1 when the extra is absent. In bindResultText, the value 4 selects a fixed message
    * instead of a size.
    */
   public int sourceFrom;
   public boolean firstRiskScanning;
   public boolean pendingFinish = false;
   /**
    * This size is passed to StorageUtil.toStorageSize for display. A value below 1 is shown as the
    * nothing-cleaned message.
    */
   public long resultSize;
   public TextView resultTextView;
   public ImageView iconView;
   public List<PackageInfo> packageInfos = new ArrayList<>();
   public UnifiedNativeAdView nativeAdView;
   public boolean paused = false;
   public boolean resultShown = false;
   public boolean hideInterAd = false;
   /**
    * The Handler is bound to the main looper, so the delayed animation and markResultShown always
    * run on the UI thread.
    */
   public Handler mainHandler = new Handler(Looper.getMainLooper());

   public int getLayoutResId() {
      return R.layout.z0;
   }

   private void releaseResources() {
   }

   private void setupAds() {
   }

   private void setupToolbar() {
   }

   public void initExtraViews() {
   }

   private void loadCleanPackages() {
   }

   private void checkPausedState() {
      if (this.paused) {
      }

   }

   private void playEntryAnimations() {
      // The animation starts after a 500 ms delay and lasts 500 ms, so the result is fully shown
      // about 1 s after this call. The runnable may run after the screen has closed, which is why
      // it rechecks finish state and null views.
      this.mainHandler.postDelayed(() -> {
         try {
            if (!this.isFinished() && this.iconView != null && this.resultTextView != null) {
               ObjectAnimator animIcon = ObjectAnimator.ofFloat(this.iconView, "alpha", new float[]{0.0F, 1.0F});
               ObjectAnimator animText = ObjectAnimator.ofFloat(this.resultTextView, "alpha", new float[]{0.0F, 1.0F});
               ObjectAnimator animIconScaleX = ObjectAnimator.ofFloat(this.iconView, View.SCALE_X, new float[]{0.0F, 1.0F});
               ObjectAnimator animIconScaleY = ObjectAnimator.ofFloat(this.iconView, View.SCALE_Y, new float[]{0.0F, 1.0F});
               // The icon and the text both start 200 dp below their layout position and slide up,
               // while scaling from 0 to 1 and fading in. All eight animators run together in one
               // set.
               ObjectAnimator animIconYDown = ObjectAnimator.ofFloat(this.iconView, View.TRANSLATION_Y, new float[]{DisplayUtil.dpToPx(200.0F), 0.0F});
               ObjectAnimator animTextScaleX = ObjectAnimator.ofFloat(this.resultTextView, View.SCALE_X, new float[]{0.0F, 1.0F});
               ObjectAnimator animTextScaleY = ObjectAnimator.ofFloat(this.resultTextView, View.SCALE_Y, new float[]{0.0F, 1.0F});
               ObjectAnimator animTextYUp = ObjectAnimator.ofFloat(this.resultTextView, View.TRANSLATION_Y, new float[]{DisplayUtil.dpToPx(200.0F), 0.0F});
               AnimatorSet set = new AnimatorSet();
               set.playTogether(animIcon, animText, animIconScaleX, animIconScaleY, animIconYDown, animTextScaleX, animTextScaleY, animTextYUp);
               set.setDuration(500L);
               set.start();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }, 500L);
      // Ads are only set up when the subscription module reports the user as not VIP.
      boolean isVip = CoreService.getInstance().getSubsModule().isVip();
      if (!isVip) {
         // The close button stays hidden until onShowAd fires, so it never appears over an empty
         // ad container.
         View closeView = this.findViewById(com.cylerix.android.skylauncher.R.id.iv_close);
         closeView.setVisibility(8);
         RelativeLayout adContainer = (RelativeLayout)this.findViewById(R.id.Ta);
         AdFactory.showAdWithCallback(AdFactory.AdType.TYPE_NATIVE, this, adContainer, new AdFactory.Callback() {
            @Override
            public void showRewardAd() {
            }

            @Override
            public void loadAdFail(int errCode) {
            }

            @Override
            public void timeOutFail() {
            }

            @Override
            public void closeRewarded(boolean success) {
            }

            @Override
            public void onClickedAd() {
            }

            @Override
            public void onShowAd() {
               closeView.setVisibility(0);
               // Tapping close hides both the button and the ad container.
               closeView.setOnClickListener((v) -> {
                  closeView.setVisibility(8);
                  adContainer.setVisibility(8);
               });
            }
         });
         // hideInterAd is read from the intent, or from the Bundle when state is restored.
         if (!this.hideInterAd) {
            // The interstitial is preloaded into the same container, and onDestroy releases it.
            AdFactory.preloadAd(AdFactory.AdType.TYPE_INTER, this, (ViewGroup)this.findViewById(R.id.Ta));
         }
      }

   }

   /**
    * This sets the flag at most once and does nothing while the activity is finishing.
    */
   private void markResultShown() {
      if (!this.isFinishing()) {
         if (!this.resultShown) {
            this.resultShown = true;
         }

      }
   }

   /**
    * Callers must have found iconView and resultTextView first, because both are dereferenced
    * here; onCreate does this before calling. Their alpha is set to 0 before the animation is
    * scheduled, so they stay invisible during the 500 ms delay.
    */
   public void initCleanResult(Bundle savedInstanceState) {
      CleanUtils.INSTANCE.updatePushCleanTime();
      KeyValMng.Companion.putLong("key_long_last_clean_trash_call_time", System.currentTimeMillis());
      this.loadCleanPackages();
      this.packageInfos.addAll(CleanUtils.INSTANCE.getInstalledPackages(this));
      this.getTitleBarView().setTitleBarColor(this.getColor(R.color.y4));
      this.getTitleBarView().setTitleRes(R.string.h);
      this.iconView.setAlpha(0.0F);
      this.resultTextView.setAlpha(0.0F);
      this.playEntryAnimations();
   }

   @Override
   public void finish() {
      // Whatever these checks decide, super.finish is always reached.
      if (!this.isActivityGone()) {
         if (this.pendingFinish) {
         }
      }

      super.finish();
   }

   /**
    * ThreadMode.MAIN makes finish run on the UI thread whichever thread posts the event. The event
    * is only received after bindResultText has registered the activity.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onClose(CloseALLTrashResult event) {
      this.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onCreate");
      this.setContentView(this.getLayoutResId());
      // Saved state takes priority over the Intent, so the values survive recreation. The defaults
      // are -1, 0, false and false.
      if (savedInstanceState != null) {
         this.sourceFrom = savedInstanceState.getInt("extra_from", -1);
         this.resultSize = savedInstanceState.getLong("intent_trash_result_size", 0L);
         this.firstRiskScanning = savedInstanceState.getBoolean("is_first_risk_scaning", false);
         this.hideInterAd = savedInstanceState.getBoolean(EXTRA_HIDE_INTER_AD, false);
      } else {
         Intent intent = this.getIntent();
         this.sourceFrom = intent.getIntExtra("extra_from", -1);
         this.resultSize = intent.getLongExtra("intent_trash_result_size", 0L);
         this.firstRiskScanning = intent.getBooleanExtra("is_first_risk_scaning", false);
         this.hideInterAd = intent.getBooleanExtra("extras_is_hide_inter_ad", false);
      }

      // The event id is passed as given.
      AppTools.trackEvent("10000012");
      this.getTitleBarView().setBackClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            TrashCleanResultActivity.this.onBackPressed();
         }
      });
      this.getTitleBarView().setTitleBackBtnImage(R.drawable.ne);
      this.getTitleBarView().getTitleTextView().setTextColor(-1);
      this.iconView = (ImageView)this.findViewById(R.id.h3);
      this.resultTextView = (TextView)this.findViewById(R.id.al);
      this.nativeAdView = (UnifiedNativeAdView)this.findViewById(R.id.R0);
      // The order matters: the views must be found before initCleanResult and bindResultText touch
      // them.
      this.initCleanResult(savedInstanceState);
      this.bindResultText();
      this.initExtraViews();
      KeyValMng.Companion.putLong("key_theme_last_notification_check_clean_time", System.currentTimeMillis());
   }

   @Override
   public void onDestroy() {
      AdFactory.releaseAd(AdFactory.AdType.TYPE_INTER, this);
      // Registration happens only in bindResultText, so unregistering is guarded by isRegistered.
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
      super.onDestroy();
      // This clears the flag that onSaveInstanceState sets for non-VIP users.
      KeyValMng.Companion.putBoolean("key_is_clean_open_result", false);
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onDestroy");
   }

   @Override
   public void onFinish() {
      KeyValMng.Companion.putBoolean("key_is_clean_open_result", false);
      super.onFinish();
   }

   @Override
   public void onPause() {
      super.onPause();
      this.paused = false;
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onPause");
   }

   @Override
   public void onResume() {
      super.onResume();
      StatusBarUtil.setStatusBarColorWithoutAlpha(this, this.getColor(R.color.y4));
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onSaveInstanceState");
      outState.putInt("extra_from", this.sourceFrom);
      outState.putLong("intent_trash_result_size", this.resultSize);
      outState.putBoolean("is_first_risk_scaning", this.firstRiskScanning);
      outState.putBoolean(EXTRA_HIDE_INTER_AD, this.hideInterAd);
      // For non-VIP users, the same four values are also written to KeyValMng, alongside a flag
      // marking the result screen as open.
      boolean isVip = CoreService.getInstance().getSubsModule().isVip();
      if (!isVip) {
         KeyValMng.Companion.putBoolean("key_is_clean_open_result", true);
         KeyValMng.Companion.putInt("key_int_clean_result_from", this.sourceFrom);
         KeyValMng.Companion.putLong("key_long_clean_result_size", this.resultSize);
         KeyValMng.Companion.putBoolean("key_int_clean_first_risk_scaning", this.firstRiskScanning);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onStart");
   }

   @Override
   public void onStop() {
      super.onStop();
      MLog.logDebugWithTag("SkyTrashCleanResultActivity", "onStop");
   }

   public void bindResultText() {
      // The isRegistered guard stops a second register call if this method runs again.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      // There are three cases: source 4 shows a fixed string; a size below 1 shows the
      // nothing-cleaned string and calls markResultShown after 1500 ms; otherwise the formatted
      // size is shown.
      if (this.sourceFrom == 4) {
         this.resultTextView.setText(R.string.P);
      } else {
         long size;
         if ((size = this.resultSize) < 1L) {
            this.mainHandler.postDelayed(() -> {
               this.markResultShown();
            }, 1500L);
            this.resultTextView.setText(R.string.g);
         } else {
            StorageSize storageSize = StorageUtil.toStorageSize(size);
            // The format is prefix, space, number, then unit with no space before the unit. For
            // example, the number "12.5" and the unit "MB" give "<prefix> 12.5MB".
            this.resultTextView.setText(String.format(Locale.ENGLISH, "%s %s%s", this.getString(R.string.s), CleanUnitUtil.formatStorageSize(storageSize), storageSize.unit));
            MLog.logDebug("Clean tag  cleantrash cleantrash set LAST_HOME_BALL_EXECUTION_STATUS= 1");
            // The status 1 is stored only when a positive size was cleaned and the source is not
            // 4.
            KeyValMng.Companion.putInt("key_int_last_home_ball_execution_status", 1);
         }

      }
   }

   /**
    * This is true once the activity is finishing or has been destroyed.
    */
   public boolean isActivityGone() {
      return this.isFinishing() || this.isDestroyed();
   }
}
