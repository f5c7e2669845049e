/*
 * A rating prompt view that inflates a layout holding a star bar, a thanks panel and a feedback
 * panel, and uses SharedPref values to decide whether it appears at all. display and
 * showIfEligible ask shouldShow, which hides the view for good once a rating is stored and
 * otherwise spaces out showings by the stored close count and last close time. The first accepted
 * star rating is reported, stored and locked by the submitting flag. After 500 ms the rating panel
 * slides out and either the thanks panel or the feedback panel slides in, depending on
 * ratingCountGotoMarket. Closing counts the close, stamps its time and slides the view away, while
 * reset clears the stored keys and brings back the first panel.
 */
package com.syvitia.libs.grade;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.syvitia.common.UIUtil;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements TextWatcher itself so that afterTextChanged can keep the length label in step with
 * feedbackInput; bindListeners attaches it as its last step.
 */
@Deprecated
public class GradeView extends RelativeLayout implements TextWatcher {

    /**
     * 已评分, 对应存储
     */
    public static final String KEY_RATING = "grade_rating";
    /**
     * 关闭数量, 对应存储
     */
    public static final String KEY_CLOSE_COUNT = "grade_close_count";
    /**
     * 关闭时间, 对应存储
     */
    public static final String KEY_CLOSE_TIME = "grade_close_time";

    /**
     * Every call site checks that a listener is set before calling it; onClosed receives the bar's
     * current rating, or 0 when ratingBar is null.
     */
    public interface OnGradeListener {
        void onRateClicked();

        void onRatingChanged(float rating);

        void onFeedbackSubmitted(String feedback);

        void onClosed(float rating);
    }

    public ImageView closeButton;
    public SimpleRatingBar ratingBar;
    public Button submitButton;
    public Button rateButton;
    public EditText feedbackInput;

    public RelativeLayout ratingLayout;
    public RelativeLayout thanksLayout;
    public RelativeLayout feedbackLayout;

    public RelativeLayout backgroundLayout;

    public TextView titleText;
    public TextView subtitleText;
    public TextView noticeText;

    public TextView wordCountText;

    //评分不小于此数跳到market评价, 否则输入反馈
    public int ratingCountGotoMarket = 4;

    public OnGradeListener gradeListener = null;

    /**
     * Filled by setTexts or setContent and written back to titleText when the rating panel slides
     * out; it stays null if neither was called and the styled texts were not all present.
     */
    public String title;

    /**
     * One-shot flag set by reset: the next rating-change callback is skipped and the flag is
     * cleared there.
     */
    public boolean ignoreRating = false;

    /**
     * Turned true by the first accepted rating so later changes are ignored; only reset turns it
     * back to false.
     */
    public AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * Chooses one of two drawables by isWhite; display passes its own argument, and showIfEligible
     * always passes true.
     */
    private void setBackgroundResource(boolean isWhite) {
        backgroundLayout.setBackgroundResource(isWhite ? R.drawable.N0 : R.drawable.O0);
    }

    public GradeView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * attrs feeds the styled-attribute text lookup in initViews.
     */
    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Caps the feedback at count characters and writes count into the TextView found by that id;
     * it returns early if feedbackInput has not been looked up.
     */
    public void setCanInputMaxSize(int count) {
        if (feedbackInput == null) {
            return;
        }
        // setMaxEms limits the field's width in ems; the character cap comes from the
        // LengthFilter, which replaces any filters already on the field.
        feedbackInput.setMaxEms(count);
        feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        TextView tv_count = findViewById(R.id.a3);
        tv_count.setText(String.valueOf(count));
    }

    /**
     * 设置回调接口
     * @param listener
     */
    public void setOnGradeListener(OnGradeListener listener) {
        this.gradeListener = listener;
    }

    /**
     * 设置评分不小于此数跳入商店评分, 否则进入反馈
     * @param count @default 4
     */
    public void setRatingCountGotoMarket(int count) {
        ratingCountGotoMarket = count;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Show the current text length in the TextView
        int wordCount = s.toString().length();
        // Counts characters of the whole text, not words, so "good app" shows 8.
        wordCountText.setText(String.valueOf(wordCount));
    }

    private void init(Context context, AttributeSet attrs) {
        // Views must be looked up before listeners are bound, because bindListeners dereferences
        // the fields set in initViews.
        initViews(context, attrs);
        bindListeners();
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.L, this);
        closeButton = (ImageView)this.findViewById(R.id.t1);
        ratingBar = (SimpleRatingBar)this.findViewById(R.id.T1);
        submitButton = (Button)this.findViewById(R.id.t0);
        rateButton = (Button)this.findViewById(R.id.s0);
        feedbackInput = (EditText)this.findViewById(R.id.b1);

        ratingLayout = (RelativeLayout)this.findViewById(R.id.a2);
        thanksLayout = (RelativeLayout)this.findViewById(R.id.Y1);
        feedbackLayout = (RelativeLayout)this.findViewById(R.id.X1);

        backgroundLayout = (RelativeLayout) this.findViewById(R.id.Z1);

        titleText = (TextView)this.findViewById(R.id.b3);
        subtitleText = (TextView)this.findViewById(R.id.W2);
        noticeText = (TextView)this.findViewById(R.id.X2);
        wordCountText = (TextView)this.findViewById(R.id.Y2);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M4);
        if (a == null) {
            return;
        }

        // getIndexCount counts only attributes that actually have values, and getIndex maps each
        // back to its styleable index.
        int indexCount = a.getIndexCount();
        int textTitleId = 0;
        int textSubtitleId = 0;
        int textFeedbackId = 0;
        int textSubmitId = 0;
        int textNoticeId = 0;
        int textRatingId = 0;
        for (int i = 0; i < indexCount; i ++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.R4) {
                // R.string.B is only the fallback returned when the attribute holds no resource
                // id.
                textTitleId = a.getResourceId(attr, R.string.B);
            } else if (attr == R.styleable.P4) {
                textSubtitleId = a.getResourceId(attr, R.string.B);
            } else if (attr == R.styleable.Q4) {
                textFeedbackId = a.getResourceId(attr, R.string.B);
            } else if (attr == R.styleable.N4) {
                textSubmitId = a.getResourceId(attr, R.string.B);
            } else if (attr == R.styleable.S4) {
                textNoticeId = a.getResourceId(attr, R.string.B);
            } else if (attr == R.styleable.O4) {
                textRatingId = a.getResourceId(attr, R.string.B);
            }
        }

        // Texts are applied only when all six ids are non-zero; if any is missing, the layout's
        // own texts stay and title remains null.
        if (textTitleId != 0 && textSubtitleId != 0 && textFeedbackId != 0 && textSubmitId != 0
                && textNoticeId != 0 && textRatingId != 0) {
            setTexts(textTitleId, textSubtitleId, textFeedbackId, textSubmitId, textNoticeId, textRatingId);
        }

        // Reached only when the array is not null; the early return above skips it.
        a.recycle();
    }

    private void bindListeners() {

        // Reports the rating, then stores the close count and time that shouldShow later reads,
        // and slides the view out.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before any callback or storage when GraveUtil.isFastClick() is true.
                if (GraveUtil.isFastClick()) {
                    return;
                }
                if (gradeListener != null) {
                    gradeListener.onClosed(ratingBar != null ? ratingBar.getRating() : 0);
                }

                // A missing key reads as 0, so the first close stores 1 and the third stores 3.
                int count = SharedPref.getInt(getContext(), KEY_CLOSE_COUNT, 0) + 1;
                SharedPref.putInt(getContext(), KEY_CLOSE_COUNT, count);
                SharedPref.putLong(getContext(), KEY_CLOSE_TIME, System.currentTimeMillis());

                animateOut();
            }
        });

        // Hides the keyboard and hands the trimmed text to the listener; the view stays open and
        // nothing is stored, and a blank field yields an empty string.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GraveUtil.isFastClick()) {
                    return;
                }
                //关闭键盘
                UIUtil.hideKeyboard(feedbackInput);

                String feedback = feedbackInput.getText().toString().trim();

                //回调给调用者
                if (gradeListener != null) {
                    gradeListener.onFeedbackSubmitted(feedback);
                }
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GraveUtil.isFastClick()) {
                    return;
                }
                // Opens the market for this app's own package before the listener is told; the
                // view stays shown.
                GraveUtil.openAppMarket(getContext(), getContext().getPackageName());
                if (gradeListener != null) {
                    gradeListener.onRateClicked();
                }
            }
        });

        // Accepts only the first rating after construction or reset: ignoreRating skips one
        // callback, submitting blocks later ones, and the compareAndSet lets exactly one callback
        // pass.
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(SimpleRatingBar ratingBar, final float rating, boolean fromUser) {
                if (ignoreRating) {
                    ignoreRating = false;
                    return;
                }
                // Both this check and the fast-click check run before compareAndSet, so a rejected
                // callback changes no state.
                if (submitting.get()) {
                    return;
                }
                if (GraveUtil.isFastClick()) {
                    return;
                }
                // The bar is disabled and KEY_RATING stored at once, so from here shouldShow
                // returns false even if the view is closed before the panels swap.
                if (submitting.compareAndSet(false, true)) {
                    GradeView.this.ratingBar.setEnabled(false);
                    if (gradeListener != null) {
                        gradeListener.onRatingChanged(rating);
                    }
                    SharedPref.putBoolean(getContext(), KEY_RATING, true);

                    // Waits 500 ms, then slides the rating panel right by its own width over
                    // another 500 ms.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TranslateAnimation leftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                            leftAnimation.setDuration(500L);
                            ratingLayout.startAnimation(leftAnimation);
                            leftAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Runs once the slide-out ends: the rating panel leaves the
                                    // layout and the title is restored from the saved field.
                                    ratingLayout.setVisibility(View.GONE);
                                    titleText.setText(title);
                                    // Starts one width to the left and ends in place, so the next
                                    // panel enters from the left.
                                    TranslateAnimation rightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                                    rightAnimation.setDuration(500L);

                                    // With the default threshold of 4, a rating of 4 or 5 leads to
                                    // the thanks panel and a rating of 3 leads to the feedback
                                    // panel.
                                    if (rating >= ratingCountGotoMarket) {
                                        // Each target panel is set INVISIBLE before its animation
                                        // and made VISIBLE only when the animation ends.
                                        thanksLayout.setVisibility(View.INVISIBLE);
                                        thanksLayout.startAnimation(rightAnimation);
                                        rightAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                thanksLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        feedbackLayout.setVisibility(View.INVISIBLE);
                                        feedbackLayout.startAnimation(rightAnimation);
                                        rightAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                feedbackLayout.setVisibility(View.VISIBLE);
                                                // Focus moves to the input only after the feedback
                                                // panel is visible.
                                                feedbackInput.requestFocus();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            }
        });

        feedbackInput.addTextChangedListener(this);
    }

    /**
     * Called at the end of animateOut; it hides the keyboard and sets the view GONE, leaving the
     * stored values as they are.
     */
    private void dismiss() {
        // Hide keyboard
        UIUtil.hideKeyboard(feedbackInput);

        // Hide this view
        this.setVisibility(View.GONE);
    }

    /**
     * Reset grade status. Saved data will be deleted.
     */
    public void reset() {
        // Removing all three keys makes shouldShow return true again whenever the caller is
        // eligible.
        SharedPref.remove(getContext(), KEY_RATING);
        SharedPref.remove(getContext(), KEY_CLOSE_COUNT);
        SharedPref.remove(getContext(), KEY_CLOSE_TIME);
        // Set before setRating below, so the next rating callback is skipped rather than taken as
        // a user rating.
        ignoreRating = true;
        // Leaves the flag false if it already was, and clears it if a rating had been accepted.
        submitting.compareAndSet(true, false);
        ratingBar.setEnabled(true);
        ratingBar.setRating(0f);
        ratingLayout.setVisibility(View.VISIBLE);
        thanksLayout.setVisibility(View.INVISIBLE);
        feedbackLayout.setVisibility(View.INVISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the whole view right by its width over 500 ms and dismisses it at the end; nothing is
     * stored here, so calls from outside the close button leave the close count unchanged.
     */
    public void animateOut() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500L);
        this.startAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
    }

    @Override
    public void setBackgroundResource(int res) {
        // Applies res to the inner background layout, not to this view.
        backgroundLayout.setBackgroundResource(res);
    }

    /**
     * 设置文字内容.
     *
     * @param textTitleId
     * @param textSubtitleId
     * @param textFeedbackId
     * @param textSubmitId
     * @param textNoticeId
     * @param textRatingId
     */
    public void setTexts(int textTitleId, int textSubtitleId, int textFeedbackId, int textSubmitId, int textNoticeId, int textRatingId) {
        // Reads the resolved string back from titleText so that title can restore it after the
        // rating transition.
        titleText.setText(textTitleId);
        title = titleText.getText().toString();

        // Only the subtitle is optional: an id of zero or below hides it, while each other id is
        // passed to setText or setHint as given.
        subtitleText.setVisibility(textSubtitleId > 0 ? VISIBLE : GONE);
        if (textSubtitleId > 0) {
            subtitleText.setText(textSubtitleId);
        }

        feedbackInput.setHint(textFeedbackId);

        submitButton.setText(textSubmitId);

        noticeText.setText(textNoticeId);

        rateButton.setText(textRatingId);
    }

    /**
     * 设置文字内容.
     *
     * @param textTitle
     * @param textSubtitle
     * @param textFeedback
     * @param textSubmit
     * @param textNotice
     * @param textRating
     */
    public void setContent(String textTitle, String textSubtitle, String textFeedback, String textSubmit, String textNotice, String textRating) {
        // Works like setTexts but with plain strings; a null or empty subtitle hides that line,
        // though its text is still set.
        titleText.setText(textTitle);
        title = textTitle;

        subtitleText.setVisibility(TextUtils.isEmpty(textSubtitle) ? GONE : VISIBLE);
        subtitleText.setText(textSubtitle);

        feedbackInput.setHint(textFeedback);

        submitButton.setText(textSubmit);

        noticeText.setText(textNotice);

        rateButton.setText(textRating);
    }

    /**
     * only show if eligible
     * @return whether the view should be shown
     */
    public boolean shouldShow(boolean eligible) {
        // Returns false when not eligible or already rated; otherwise the close history below
        // decides.
        if (!eligible) {
            return false;
        }
        if (SharedPref.getBoolean(getContext(), KEY_RATING, false)) {
            return false;
        }

        // -1 marks that no close was ever stored, which means the view is shown.
        long timeLast = SharedPref.getLong(getContext(), KEY_CLOSE_TIME, -1L);
        if (-1L == timeLast) {
            return true;
        }
        long time = System.currentTimeMillis();
        // Stored as an int and widened to long for the comparisons below.
        long count = SharedPref.getInt(getContext(), KEY_CLOSE_COUNT, 0);

        // After the first close wait 3 days, after the second 7 days, then never show again
        if (1L == count) {
            // After one close at day 0, more than 3 full days must pass, so at exactly 3 days it
            // still returns false.
            return time - timeLast > TimeUnit.DAYS.toMillis(3L);
        } else if (2L == count) {
            return time - timeLast > TimeUnit.DAYS.toMillis(7L);
        } else {
            // Reached for count 0 with a stored time, or for 3 or more: 0 returns true, and 3 or
            // more returns false for good.
            return count < 3L;
        }
    }

    /**
     * only show if eligible
     */
    public void showIfEligible(boolean eligible) {
        // Always picks the isWhite background.
        display(true, eligible);
    }

    /**
     * The background is chosen only when showing; when shouldShow is false the view is set GONE
     * and the stored values are left untouched.
     */
    public void display(boolean isWhite, boolean eligible) {
        if (shouldShow(eligible)) {
            setBackgroundResource(isWhite);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
