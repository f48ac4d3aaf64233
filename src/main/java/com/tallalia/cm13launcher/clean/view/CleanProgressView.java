/*
 * Draws a circular progress ring: a full background circle, a rounded arc swept from the top, and
 * a text label centred in the ring. Ring geometry, colours and the label are rebuilt in initClean
 * whenever the size changes and when onReplace is called. Progress values map linearly to sweep
 * angles, and ValueAnimators write mSweepAngle or mRotateAngle and invalidate so onDraw repaints
 * each frame. A rotation animation spins the whole ring and, when its set ends, chains
 * setProgressZero(50), which empties the arc and then animates it up to 50. The ring paints share
 * the single mPaint object, so each getter reconfigures it just before its drawArc call.
 */
package com.tallalia.cm13launcher.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.tallalia.cm13launcher.ShortcutInfo;
import com.tallalia.cm13launcher.clean.Resurfacing;

public class CleanProgressView extends View implements Resurfacing {

    /**
     * ARGB colours: the background colour fills the ring track, the progress colour fills the arc,
     * and the healthy and overweight colours are used for the label text.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFFC8E6C9;
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF00C853;
    private static final int DEFAULT_HEALTHY_COLOR = 0xFF4CAF50;
    private static final int DEFAULT_OVERWEIGHT_COLOR = 0xFFF44336;

    /**
     * 修改最初的起始角度，该角度为默然为 -90
     */
    private final float mStartAngle = -90;

    /**
     * Label drawn at the ring centre; while it is null or empty onDraw draws no text.
     */
    private String mProgress;

    /**
     * 刷子  矩形
     */
    private Paint mPaint;
    private Paint mTextPaint;
    private RectF outerRect;
    private Bitmap background;
    /**
     * 宽高
     */
    private int mWidth, mHeight;
    /**
     * 当前旋转的角度 默认是 0
     */
    private float mSweepAngle = 0;
    /**
     * Angle the canvas is rotated by around the ring centre, driven from 0 up to
     * ROTATE_TOTAL_ANGLE by the rotate animator.
     */
    private float mRotateAngle = 0;

    /**
     * 最大角度 默认是 360
     */
    private float mMaxSweepAngle = 360;
    /**
     * 动画时长
     */
    private int mAnimationDuration = 600;

    /**
     * Progress value that maps to the full mMaxSweepAngle; with 100 and 360, progress 25 gives a
     * 90 degree arc.
     */
    private int mMaxProgress = 100;
    private int mBackgroundColor;
    private int mProgressColor;
    private int mHealthyColor;
    private int mOverweightColor;
    private float mScale;

    /**
     * Stroke widths derived in initClean: outerWidth is a fifth of the padded shorter side,
     * middleWidth two thirds of that, and the progress arc uses middleWidth.
     */
    private float outerWidth;
    private float middleWidth;
    private float progressWidth;
    private AnimatorSet animatorSet;

    public CleanProgressView(Context context) {
        super(context);
    }

    public CleanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from onSizeChanged and onReplace, so every field set here must be derivable from the
     * size alone; it resets colours, scale, widths, the ring rect and the label.
     */
    private void initClean(int width, int height) {
        int minWidth = Math.min(width, height);

        mHealthyColor = DEFAULT_HEALTHY_COLOR;
        mOverweightColor = DEFAULT_OVERWEIGHT_COLOR;
        mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
        mProgressColor = DEFAULT_PROGRESS_COLOR;
        mScale = 1;
        // The division is on ints before mScale is applied, so it truncates: a 203 px side with no
        // padding gives 40, not 40.6.
        outerWidth = (minWidth - getPaddingLeft() - getPaddingRight()) / 5 * mScale;
        middleWidth = outerWidth / 3 * 2;
        progressWidth = middleWidth;
        if (outerRect == null)
            outerRect = new RectF();
        float left = getPaddingLeft() / mScale;
        float top = getPaddingTop() / mScale;
        float right = getPaddingRight() / mScale;
        float bottom = getPaddingBottom() / mScale;
        // The rect is built from the shorter side, so the ring stays circular on a non-square
        // view, anchored at the top-left padding. It is inset by half the widest stroke, which is
        // centred on the rect's edge, so the whole ring stays inside the view.
        outerRect.set(left, top, minWidth - right, minWidth - bottom);
        outerRect.inset(outerWidth / 2, outerWidth / 2);
        setBackground(new BitmapDrawable(getResources(), background));

        // The label is only built when the view is hosted by an Activity context; otherwise
        // mProgress stays null and no text is drawn.
        if (getContext() instanceof Activity) {
            double cleanWithPercent = 1024.0;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append((int) cleanWithPercent);
            // With mScale fixed at 1 the percent sign is always appended, giving the label
            // "1024%".
            if (mScale > 0.9)
                stringBuilder.append("%");
            // The value is above 75, so the label takes the overweight colour.
            if (cleanWithPercent > 75)
                getTextPaint().setColor(mOverweightColor);
            else
                getTextPaint().setColor(mHealthyColor);
            mProgress = stringBuilder.toString();
        }

    }

    /**
     * Creates a fresh Paint on every call and stores it in mPaint; the getters only call it while
     * mPaint is null, so one instance is reused for every ring stroke.
     */
    private Paint getBasePaint() {
        mPaint = new Paint();
        // 设置画笔类型，使用外边界空心画笔
        mPaint.setStyle(Paint.Style.STROKE);
        //设置抗锯齿特效
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //设置抗锯齿，无论如何都要开启抗锯齿吧
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        //设置结尾类型为圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        return mPaint;
    }

    /**
     * 声明外部暗色背景画笔
     *
     * @return Paint
     */
    private Paint getOuterPaint() {
        if (mPaint == null) {
            mPaint = getBasePaint();
        }
        mPaint.setColor(mBackgroundColor);
        //边界宽度
        mPaint.setStrokeWidth(outerWidth);
        return mPaint;
    }

    /**
     * 声明内部暗色背景画笔粗边
     *
     * @return Paint
     */
    private Paint getMiddlePaint() {
        if (mPaint == null) {
            mPaint = getBasePaint();
        }
        mPaint.setColor(mBackgroundColor);
        mPaint.setStrokeWidth(middleWidth);
        return mPaint;
    }

    /**
     * 进度条画笔
     *
     * @return Paint
     */
    private Paint getProgressPaint() {
        if (mPaint == null) {
            mPaint = getBasePaint();
        }
        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(progressWidth);
        // Must follow setColor, because setColor replaces the alpha with the colour's own alpha
        // byte.
        mPaint.setAlpha(200);
        return mPaint;
    }

    /**
     * 进度文字画笔
     *
     * @return Paint
     */
    private Paint getTextPaint() {
        if (mTextPaint == null) {
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Text size is recomputed from the current view size on every call, a fifth of the shorter
        // side, so a 200 px view gets 40 px text.
        mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 5F);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStrokeWidth(0);
        return mTextPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画布扇形绘制，空心扇形
        canvas.save();
        // The pivot is the ring centre, so the ring spins in place on a non-square view too.
        canvas.rotate(mRotateAngle, outerRect.centerX(), outerRect.centerY());
        // The full circle is drawn first as the track so the progress arc paints over it with the
        // same centre and radius.
        canvas.drawArc(outerRect, 0, 360, false, getOuterPaint());
        //画布扇形绘制，进度指示
        canvas.drawArc(outerRect, mStartAngle, mSweepAngle, false, getProgressPaint());
        // Restoring before the text keeps the label upright while the ring rotates.
        canvas.restore();

        if (mProgress != null && !mProgress.isEmpty()) {
            int xPos = (int) outerRect.centerX();
            // ascent is negative, so this shifts the baseline down to centre the glyphs in the
            // ring. For example, ascent -40 and descent 10 give yPos = ring centre + 15.
            int yPos = (int) (outerRect.centerY() - ((getTextPaint().descent() + getTextPaint().ascent()) / 2));
            canvas.drawText(mProgress, xPos, yPos, getTextPaint());
        }
    }

    /**
     * Linear mapping, for example progress 50 with the defaults gives 360 / 100 * 50 = 180
     * degrees.
     */
    private float calcSweepAngleFromProgress(int progress) {
        return (mMaxSweepAngle / mMaxProgress) * progress;
    }

    /**
     * Inverse of the mapping above, truncated: a 100.5 degree sweep gives 100 * 100.5 / 360 =
     * 27.9, returned as 27.
     */
    private int calcProgressFromSweepAngle(float sweepAngle) {
        return (int) (mMaxProgress * sweepAngle / mMaxSweepAngle);
    }

    /**
     * Jumps straight to the target sweep without animating.
     */
    public void setFastProgress(int progress) {
        mSweepAngle = calcSweepAngleFromProgress(progress);
        invalidate();
    }

    /**
     * Animates from the current mSweepAngle, so a call during another animation continues from
     * wherever the arc is drawn at that moment.
     */
    public void setProgress(int progress) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(mSweepAngle, calcSweepAngleFromProgress(progress));
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(mAnimationDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mSweepAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        progressAnimator.start();
    }

    /**
     * Empties the arc linearly after a 100 ms delay, then animates it up to progress from its end
     * callback.
     */
    public void setProgressZero(final int progress) {
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(mSweepAngle, calcSweepAngleFromProgress(0));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(mAnimationDuration);
        progressAnimator.setStartDelay(100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mSweepAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // ValueAnimator also reports end after a cancel, so a cancelled emptying still
                // starts the climb to progress.
                setProgress(progress);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is kept so onReplace can rebuild the geometry without a new layout pass.
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        initClean(w, h);
    }

    /**
     * 6480 degrees is 18 full turns, one per ROTATE_REPEAT_COUNT step.
     */
    public static final int ROTATE_TOTAL_ANGLE = 6480;
    public static final int ROTATE_REPEAT_COUNT = 18;
    private ValueAnimator mRotateAnimator;

    @SuppressLint("WrongConstant")
    public void initRotateAnimation() {
        animatorSet = new AnimatorSet();
        // 150 ms per turn across 18 turns gives a 2700 ms spin.
        long total = 150 * ROTATE_REPEAT_COUNT;
        mRotateAnimator = ValueAnimator.ofFloat(0, ROTATE_TOTAL_ANGLE);
        // getInterpolator ignores its argument, so the spin starts fast and slows to a stop.
        mRotateAnimator.setInterpolator(CleanProgressView.getInterpolator(6));
        mRotateAnimator.setDuration(total);
        mRotateAnimator.setRepeatMode(-1);
        mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRotateAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        animatorSet.play(mRotateAnimator);
        // AnimatorSet reports end after a cancel as well, so this fires both when the spin
        // finishes and when a running set is cancelled.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setProgressZero(50);
            }
        });

    }

    /**
     * Always a DecelerateInterpolator, whatever type is passed.
     */
    private static Interpolator getInterpolator(int type) {
        return new DecelerateInterpolator();
    }

    /**
     * Builds the set on first use; cancelling before starting makes a repeated call restart the
     * spin from angle 0.
     */
    public void startRotateAnimation() {
        if (animatorSet == null) {
            initRotateAnimation();
        }
        animatorSet.cancel();
        animatorSet.start();
    }

    /**
     * Sets the label and jumps the arc straight to progress 1024, a sweep of 3686.4 degrees,
     * before stopping the spin.
     */
    public void endRotateAnimation() {
        if (getContext() instanceof Activity) {
            double cleanWithPercent= 1024.0;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append((int) cleanWithPercent);
            if (mScale > 0.9f)
                stringBuilder.append("%");
            setFastProgress((int) cleanWithPercent);
            if (cleanWithPercent> 75)
                getTextPaint().setColor(mOverweightColor);
            else
                getTextPaint().setColor(mHealthyColor);

            mProgress = stringBuilder.toString();
        }
        invalidate();
        // If the set was running, cancelling it fires the end listener and so starts
        // setProgressZero(50).
        if (animatorSet != null) {
            animatorSet.cancel();
        }

    }

    /**
     * Provides no shortcut info.
     */
    @Override
    public ShortcutInfo onProvideInfo() {
        return null;
    }

    /**
     * Rebuilds with the last size seen; before the first onSizeChanged this is 0 by 0.
     */
    @Override
    public void onReplace() {
        initClean(mWidth, mHeight);
    }
}
