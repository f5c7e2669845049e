/*
 * Plays a cleaning animation while deleting the junk paths handed over from the previous screen,
 * then opens the result screen. onCreate binds the views and calls initData, which reads the
 * intent extras, takes the static pending list and starts three things: the background color fade,
 * the size countdown and the background clean. The page closes only after both the countdown has
 * ended (finishPending) and the clean has reported back (cleanDone), whichever comes last. A back
 * press sets backPressed, which stops that automatic close and opens the result screen directly.
 */
package com.syvitia.android.iggim.clean;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.clean.bean.StorageSize;
import com.syvitia.android.iggim.clean.largefile.FileCleanCacheManage;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.CleanUtils;
import com.syvitia.android.iggim.clean.utils.StorageUtil;
import com.syvitia.android.iggim.ui.common.BaseActivity;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.app.framework.util.statusbar.StatusBarUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.api.rx.RxHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrashCleanAnimationActivity extends BaseActivity
{
   private final String tag = TrashCleanAnimationActivity.class.getSimpleName();

   public ImageView spinnerView;
   public TextView sizeText;
   public RotateAnimation rotateAnimation;
   public TextView unitText;
   public View backgroundView;
   public RelativeLayout rootLayout;


   private ValueAnimator sizeAnimator;
   private boolean             backPressed = false;
   /**
    * Set by onPause and cleared by startRotation; while true, showIconAt stops scheduling further
    * icons.
    */
   private boolean             paused;

   private int                 fromType;
   private List<String>        trashList;
   /**
    * Set by the clean subscriber on both success and error, so a failed clean still lets the page
    * close.
    */
   private boolean             cleanDone;
   /**
    * Set when the size countdown ends; together with cleanDone it decides when closePage runs.
    */
   private boolean             finishPending;
   private boolean             unusedFlag;
   public boolean firstRiskScanning;

   private boolean             isCleanRam;
   private long                trashSize;
   private Disposable cleanDisposable;

   /**
    * Drawables shown one after another by showIconAt, one every iconIntervalMs; six entries at 500
    * ms means the last one appears 2.5 s after the first.
    */
   private int[] iconResIds = { R.drawable.V6,
                                R.drawable.W6,
                                R.drawable.X6,
                                R.drawable.Y6,
                                R.drawable.Z6,
                                R.drawable.a7};

   private Handler handler = new Handler();
   private int animDuration;
   private long     intentTrashSize;


   //颜色渐变时间计算1
   private long colorDuration = TimeUnit.MILLISECONDS.toMillis( 3000 );
   //动画图标设置2
   private int iconSizeDp = 200;
   private int iconIntervalMs = 500;
   /**
    * Drives the background fade every 30 ms; it is cancelled and nulled in onDestroy.
    */
   private Timer colorTimer= new Timer();
   /**
    * Fade progress from 0 to 1, advanced by 30/colorDuration each tick: with 3000 ms that is 0.01
    * per tick, so about 100 ticks or 3 s.
    */
   private float colorFraction = 0f;
   /**
    * Static hand-off set by the caller before this page starts; initData copies it and sets it to
    * null so a later launch does not reuse the same paths.
    */
   public static List<String> pendingTrashList;


   /**
    * Guards against opening the result screen twice, since onBackPressed already opens it and
    * finishes.
    */
   private void closePage()
   {
      if ( backPressed )
      {
         return;
      }
      finishThisPage();
   }
   private void finishThisPage()
   {
      MLog.logDebugWithTag( tag, "finishThisPage" );
      // closePage can be reached from the animator listener or the Rx subscriber, so navigation
      // and finish are posted to the UI thread.
      runOnUiThread( new Runnable()
      {
         @Override
         public void run()
         {
            if( sizeText != null )
            {
               sizeText.setText( "0" );
            }
            IntentUtil.startTrashResultWithRiskScan(TrashCleanAnimationActivity.this, fromType, trashSize, firstRiskScanning);
            finish();
         }
      } );
   }
   /**
    * Counts the shown size down to zero over animDuration. getAnimatedFraction is the interpolated
    * time fraction, not the 1-to-0 value, so the shown size is trashSize*(1-fraction): for 2048
    * bytes at fraction 0.25 it shows 1536 bytes.
    */
   private void startSizeAnimation()
   {
      sizeAnimator = createSizeAnimator( animDuration, 1f, 0f );
      sizeAnimator.addUpdateListener( animatedFraction -> {
                 float rate = animatedFraction.getAnimatedFraction();
                 StorageSize size = StorageUtil.toStorageSize( (long) ( trashSize * ( 1 - rate ) ) );
                 if( sizeText != null && unitText != null ){
                    sizeText.setText( CleanUnitUtil.formatNumber( size.size ));
                    unitText.setText( size.unit );
                 }

      } );
      sizeAnimator.addListener( new Animator.AnimatorListener()
      {
         @Override
         public void onAnimationStart( Animator animation )
         {
         }

         @Override
         public void onAnimationEnd( Animator animation )
         {
            // ValueAnimator.cancel also delivers onAnimationEnd, so this runs after onBackPressed
            // and onStop too; the finishing and backPressed checks keep those paths from
            // navigating a second time.
            if ( isFinishing() )
            {
               return;
            }
            MLog.logDebug( "onAnimation  End toTrashResultActivity" );
            finishPending = true;
            // If the clean is still running, the subscriber in startCleanTask closes the page
            // instead once it sees finishPending.
            if ( cleanDone && !backPressed )
            {
               closePage();
            }
         }

         @Override
         public void onAnimationCancel( Animator animation )
         {
         }

         @Override
         public void onAnimationRepeat( Animator animation )
         {
         }
      } );
   }

   private void startRotation()
   {
      MLog.logDebug( "duration  >>> " + animDuration );
      paused = false;
      // animDuration/1000 is integer division, so a 2000 ms run turns twice and a 4000 ms run four
      // times, pivoting on the view's center.
      rotateAnimation = new RotateAnimation( 0, 360f * ( animDuration / 1000 ), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
      rotateAnimation.setDuration( animDuration );
      AccelerateInterpolator interpolator = new AccelerateInterpolator();
      rotateAnimation.setInterpolator( interpolator );
      spinnerView.startAnimation( rotateAnimation );

      // Starts the icon chain at index 0; each call posts the next index.
      showIconAt( 0 );
   }

   private void startColorAnimation()
   {
      // startColorAnimation
      ArgbEvaluator evaluator = new ArgbEvaluator();

      // The task runs on the Timer thread, so it only computes the color and posts the view
      // updates through runOnUiThread.
      colorTimer.schedule( new TimerTask()
      {
         @Override
         public void run()
         {
            final int color;

            // Once the fraction reaches 1 the target color is used unchanged, so the last frame is
            // the exact end color.
            if( colorFraction < 1f )
            {
               Object evaluate = evaluator.evaluate( colorFraction, getResources().getColor( R.color.a0 ), getResources().getColor( R.color.Z ) );
               color = (Integer)evaluate;

               colorFraction += 30f / colorDuration;
            }
            else {
               color = getResources().getColor( R.color.Z );
            }


            runOnUiThread( new Runnable()
            {
               @Override
               public void run()
               {
                  // Timer ticks can still arrive while the page is closing, so view updates are
                  // skipped then.
                  if ( isFinishing() )
                  {
                     return;
                  }

                  backgroundView.setBackgroundColor( color );
                  getTitleBarView().setTitleBarColor(color);
                  getTitleBarView().setTitleBarBackgroundColor(color);
                  com.syvitia.app.framework.util.statusbar.StatusBarUtil.setStatusBarColorWithoutAlpha(TrashCleanAnimationActivity.this,color);
               }
            } );

         }
      }, 0, 30 );
   }

   private void startCleanTask()
   {
      // cleanTrashFiles runs inside the Observable; its returned size is ignored, and the emission
      // only signals that deleting has finished.
      cleanDisposable = Observable.create( emitter -> {
         long cleanedSize = cleanTrashFiles();
         emitter.onNext( cleanedSize );
      } ).compose( RxHandler.ioTransformer() ).subscribe( cleanedSize -> {
         MLog.logDebug( "clean 完成" );
         cleanDone = true;
         if ( finishPending )
         {
            closePage();
         }
      }, throwable -> {
         MLog.logDebug( "cleanTrash err :" + throwable.getMessage() );
         cleanDone = true;
         if ( finishPending )
         {
            closePage();
         }
      } );
      // The countdown and rotation start right after subscribing, so the animation and the
      // deleting run at the same time.
      if( sizeAnimator != null ){
         sizeAnimator.start();
      }
      startRotation();
   }

   private void markPaused()
   {
      paused = true;
   }

   @Override
   public void onBackPressed()
   {

      // Set before cancel, because cancel triggers onAnimationEnd and that listener checks this
      // flag.
      backPressed = true;
      if( sizeAnimator != null ){
         sizeAnimator.cancel();
      }
      IntentUtil.startTrashResultWithRiskScan(this, fromType, trashSize, firstRiskScanning);

      finish();
   }

   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate(savedInstanceState);
      setContentView(getLayoutResId());
      AppTools.Companion.reportEvent("10000011");
      spinnerView = (ImageView) findViewById( R.id.n5 );
      sizeText = findViewById( R.id.al );
      unitText = findViewById( R.id.Nt );
      backgroundView = findViewById( R.id.cb );
      rootLayout = findViewById( R.id.wh );

      setupTitleBar( savedInstanceState );

      initData();
      initViews();
   }

   private void initHooks()
   {

   }

   public void initViews(){

   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      if( cleanDisposable != null ){
         cleanDisposable.dispose();
      }
      if( rootLayout != null ){
         rootLayout.removeAllViews();
         rootLayout = null;
      }
      if( spinnerView != null ){
         spinnerView = null;
      }
      if( colorTimer != null ){
         colorTimer.cancel();
         colorTimer = null;
      }
   }

   @Override
   public void onPause()
   {
      // Stops the icon chain at its next step and freezes the countdown where it is.
      markPaused();
      if( sizeAnimator != null ){
         sizeAnimator.pause();
      }
      super.onPause();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      StatusBarUtil.setStatusBarColorWithoutAlpha(this,getColor(R.color.y4));
   }
   @Override
   public void onStop(){
      // Cancel fires onAnimationEnd, which sets finishPending and may close the page if the clean
      // is already done; the animator is then dropped.
      if( sizeAnimator != null ){
         sizeAnimator.cancel();
      }
      super.onStop();

      if( rotateAnimation != null ){
         rotateAnimation.cancel();
      }
      if( sizeAnimator != null ){
         sizeAnimator = null;
      }
   }

   public int getLayoutResId()
   {
      return R.layout.K;
   }

   /**
    * Frees memory first when the intent asked for it, then removes each non-empty path from the
    * cache manager before deleting it. Always returns 0; the deleted sizes are only logged.
    */
   public long cleanTrashFiles()
   {
      if ( isCleanRam )
      {
         CleanUtils.INSTANCE.cleanMemory( getApplicationContext() );
      }
      if ( trashList != null )
      {
         MLog.logDebug( "trashList.size ==>> " + trashList.size() );
         for ( String path : trashList )
         {
            if ( !TextUtils.isEmpty( path ) )
            {
               FileCleanCacheManage.INSTANCE.removeByPath( path );
               long size = CleanUtils.INSTANCE.deletePathAndGetSize( path );
               MLog.logDebug( "清理了垃圾 ：" + path + " >>>> " + size );
            }
         }
         MLog.logDebug( "clean trashList.size ==>> " + "end" );
      }
      return 0;
   }

   public void initData()
   {
      firstRiskScanning = getIntent().getBooleanExtra( "is_first_risk_scaning", false );
      fromType = getIntent().getIntExtra( "extra_from", -1 );
      // A fresh list, so the static pending list can be cleared right after copying without
      // affecting this page.
      trashList = new ArrayList<>();
      if ( pendingTrashList != null )
      {
         trashList.addAll( pendingTrashList );
      }
      pendingTrashList = null;

      intentTrashSize = getIntent().getLongExtra( "intent_trash_result_size", 0 );
      // 1073741824 bytes is 1 GiB: a result at or above it gets a 4 s animation, anything smaller
      // 2 s, which sets the rotation, countdown and icon animation lengths.
      animDuration = intentTrashSize >= 1073741824L? 4000: 2000;
      isCleanRam = getIntent().getBooleanExtra( "is_clean_ram", false );
      trashSize = intentTrashSize;
      StorageSize size = StorageUtil.toStorageSize( trashSize );
      // Shows the full size before the countdown starts, so a page with no trash starts at zero.
      sizeText.setText( CleanUnitUtil.formatStorageSize( size ) );
      unitText.setText( size.unit );

      if( fromType == 1 ){
         setTitle(R.string.zj);
         startSizeAnimation();
      }else{
         setTitle(R.string.h);
      }

      startColorAnimation();
      startSizeAnimation();
      startCleanTask();
   }

   public void setupTitleBar( Bundle savedInstanceState )
   {
      getTitleBarView().setBackClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( View v )
         {
            onBackPressed();
         }
      } );
      getTitleBarView().setTitleBackBtnImage( R.drawable.ne );
      getTitleBarView().getTitleTextView().setTextColor( Color.WHITE );
      getTitleBarView().setTitleBarColor(getColor(R.color.y4));
   }

   /**
    * Builds but does not start the animator; startCleanTask starts it.
    */
   private ValueAnimator createSizeAnimator( long duration, float... values )
   {
      ValueAnimator animator = new ValueAnimator();
      animator.setFloatValues( values );
      animator.setInterpolator( new AccelerateDecelerateInterpolator() );
      animator.setDuration( duration );
      return animator;
   }

   private void showIconAt( int index )
   {
      if ( paused )
      {
         return;
      }
      if ( index >= iconResIds.length )
      {
         return;
      }

      // Inflated without a parent; addIconView attaches it, centered by the CENTER_IN_PARENT rule,
      // at a fixed 200 dp square.
      View iconView = LayoutInflater.from( getBaseContext() ).inflate( R.layout.J4, null );
      int sizePx = DisplayUtil.dpToPx( iconSizeDp );
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( sizePx, sizePx );
      params.addRule( RelativeLayout.CENTER_IN_PARENT );
      iconView.setLayoutParams( params );
      ImageView icon = iconView.findViewById( R.id.L9 );
      icon.setImageResource( iconResIds[index] );

      Animation anim = AnimationUtils.loadAnimation( getBaseContext(), R.anim.C );
      anim.setDuration( animDuration );
      anim.setInterpolator( new AccelerateInterpolator() );

      addIconView( iconView );
      // Keeps each icon in its final animated state; icons are never removed one by one, only
      // cleared with the root layout in onDestroy.
      anim.setFillAfter( true );
      iconView.startAnimation( anim );

      final int nextAt = index + 1;
      // Schedules the next icon; the chain ends when the index passes the last drawable or the
      // page is paused.
      handler.postDelayed( () -> showIconAt( nextAt ), iconIntervalMs );
   }
   public void addIconView( View iconView )
   {
      // rootLayout is nulled in onDestroy, so a callback that arrives later adds nothing.
      if( rootLayout != null ){
         rootLayout.addView( iconView );
      }
   }
}
