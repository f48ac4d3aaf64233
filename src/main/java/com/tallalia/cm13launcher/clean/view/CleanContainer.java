/*
 * Plays a memory-clean animation in a full-screen overlay on the launcher's drag layer, then shows
 * how much available memory changed in a dialog. getXml inflates the overlay and stores the
 * launcher statically. setStartClean attaches it, records the tapped icon's screen bounds, places
 * the effect views there and samples available memory. From there each animation's end listener
 * starts the next: the icon shrinks, the windmill grows and spins, the gadget fades in, the
 * windmill and the whole overlay shrink toward the icon, the star spins, and the overlay grows
 * back. Then resetView and cleanEnd run. isRunning is true from setStartClean until cleanEnd.
 */
package com.tallalia.cm13launcher.clean.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallalia.cm13launcher.Launcher;
import com.tallalia.cm13launcher.R;
import com.tallalia.cm13launcher.Utilities;
import com.tallalia.cm13launcher.clean.CleanDialog;
import com.tallalia.cm13launcher.clean.CleanUtil;
import com.tallalia.cm13launcher.helper.DeviceInfoHelper;

public class CleanContainer extends FrameLayout {

    private FrameLayout clean_view_windmill_pare;
    private ImageView clean_view_gadget;
    private ImageView clean_view_windmill;
    private ImageView clean_view_point_view_star;
    /**
     * The launcher view that started the clean; it is hidden for most of the run and shown again
     * when scaleBigScreen begins.
     */
    private View mCleanIcon;
    /**
     * Screen bounds of the icon from setStartClean, used for the effect views' margins and as the
     * pivot when the whole overlay scales.
     */
    private Rect mCurrentRect;
    public boolean isRunning = false;
    /**
     * cleanEnd is posted here so that it runs after the final animation callback has returned.
     */
    Handler mHandler = new Handler();
    /**
     * Available memory as returned by CleanUtil, sampled in setStartClean and again in cleanEnd;
     * cleanEnd treats the difference as bytes.
     */
    long beforeMem = 0;
    long afterMem = 0;
    /**
     * Created on the first cleanEnd that finds the overlay attached, then reused.
     */
    private CleanDialog mCleanDialog = null;

    /**
     * Static, and set only by getXml, so getXml must run before setStartClean or
     * setAnimationViewLocation.
     */
    private static Launcher mLauncher;

    /**
     * Inflates with a null parent, so setStartClean supplies the layout params when it adds the
     * view.
     */
    public static CleanContainer getXml(Launcher launcher) {
        mLauncher = launcher;
        return (CleanContainer) launcher.getLayoutInflater().inflate(R.layout.activity_clean, null);
    }

    public CleanContainer(Context context) {
        super(context);
    }

    public CleanContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The four child views are looked up once; every animation method relies on them being
        // non-null.
        clean_view_windmill_pare = findViewById(R.id.clean_view_windmill_pare);
        clean_view_gadget = findViewById(R.id.clean_view_gadget);
        clean_view_windmill = findViewById(R.id.clean_view_windmill);
        clean_view_point_view_star = findViewById(R.id.clean_view_point_view_star);
    }

    /**
     * Clears attached animations, which also stops the endless windmill rotation, and restores the
     * start state: only the windmill is visible, inside a frame that is itself invisible until
     * scaleBigCleanIcon shows it.
     */
    public void resetView() {
        clean_view_windmill_pare.setAnimation(null);
        clean_view_gadget.setAnimation(null);
        clean_view_windmill.setAnimation(null);
        clean_view_point_view_star.setAnimation(null);

        clean_view_windmill_pare.setVisibility(View.INVISIBLE);
        clean_view_gadget.setVisibility(View.INVISIBLE);
        clean_view_windmill.setVisibility(View.VISIBLE);
        clean_view_point_view_star.setVisibility(View.INVISIBLE);
    }

    /**
     * Removing the view from any previous parent first lets the same instance be added again on
     * the next run.
     */
    public void setStartClean(View cleanIcon) {
        isRunning = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The overlay covers the whole drag layer.
        mLauncher.getDragLayer().addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // In LTR the rect is built with left = x + width and right = x, so right is less than
        // left. For an icon at x=900 with width 100, LTR gives left 1000 and right 900, and RTL
        // gives left 900 and right 1000. centerX is 950 either way.
        int[] pos = new int[2];
        cleanIcon.getLocationOnScreen(pos);
        if (isLayoutRtl()) {
            mCurrentRect = new Rect(pos[0], pos[1], pos[0] + cleanIcon.getWidth(), pos[1] + cleanIcon.getHeight());
        } else {
            mCurrentRect = new Rect(pos[0] + cleanIcon.getWidth(), pos[1], pos[0], pos[1] + cleanIcon.getHeight());
        }

        mCleanIcon = cleanIcon;
        setAnimationViewLocation();
        scaleSmallCleanIcon();

        // The animations started just above run on later frames, so this sample is taken before
        // any of them has progressed.
        beforeMem = CleanUtil.getAvailableMemory(getContext());
    }

    /**
     * Both effect views get the icon's size and top position. RTL sets leftMargin to the icon's x.
     * LTR sets rightMargin to screenWidth − right − iconWidth, which is the gap from the icon's
     * right edge to the screen edge. Example: screen 1080, x=900, width 100 gives 1080 − 900 − 100
     * = 80.
     */
    public void setAnimationViewLocation() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clean_view_windmill_pare.getLayoutParams();
        lp.width = mCleanIcon.getWidth();
        lp.height = mCleanIcon.getHeight();
        lp.topMargin = mCurrentRect.top;
        if (isLayoutRtl()) {
            lp.leftMargin = mCurrentRect.left;
        } else {
            lp.rightMargin = Math.abs(DeviceInfoHelper.getScreenWidth(mLauncher) - mCurrentRect.right - mCleanIcon.getWidth());
        }
        clean_view_windmill_pare.setLayoutParams(lp);


        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) clean_view_point_view_star.getLayoutParams();
        lp2.width = mCleanIcon.getWidth();
        lp2.height = mCleanIcon.getHeight();
        lp2.topMargin = mCurrentRect.top;
        if (isLayoutRtl()) {
            lp2.leftMargin = mCurrentRect.left;
        } else {
            lp2.rightMargin = Math.abs(DeviceInfoHelper.getScreenWidth(mLauncher) - mCurrentRect.right - mCleanIcon.getWidth());
        }
        clean_view_point_view_star.setLayoutParams(lp2);
    }

    /**
     * Direction comes from the resources, not from this view's resolved layout direction.
     */
    public boolean isLayoutRtl() {
        return Utilities.isRtl(this.getResources());
    }

    /**
     * Grows the windmill frame from nothing to full size about its centre over 300 ms. start()
     * only marks the animation to begin on the next drawn frame, so the listener attached
     * afterwards still gets onAnimationStart, which makes the frame visible. The end callback
     * starts the spin and, 300 ms later, the gadget.
     */
    private synchronized void scaleBigCleanIcon() {
        clean_view_windmill_pare.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        clean_view_windmill_pare.setAnimation(scaleAnimation);
        scaleAnimation.start();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clean_view_windmill_pare.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRotate();
                clean_view_windmill_pare.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleGadget();
                    }
                }, 300);
            }
        });
    }

    /**
     * First step of the sequence: the icon shrinks to nothing in 300 ms. It is then set GONE so it
     * takes no space, and the windmill begins to grow.
     */
    private synchronized void scaleSmallCleanIcon() {
        mCleanIcon.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        mCleanIcon.setAnimation(scaleAnimation);
        scaleAnimation.start();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCleanIcon.setVisibility(View.GONE);
                scaleBigCleanIcon();
            }
        });
    }

    /**
     * One full turn every 180 ms, repeating forever; it keeps spinning through the later steps
     * until resetView clears it.
     */
    private synchronized void startRotate() {
        clean_view_windmill.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(180);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        clean_view_windmill.setAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        rotateAnimation.start();
    }

    /**
     * The set shares one interpolator across a shrink from 1.0 to 0.4 and a fade-in, lasting 1200
     * ms. fillAfter keeps the gadget at 0.4 scale and fully opaque after the end. The end callback
     * starts the windmill shrink and the overlay shrink together.
     */
    public void scaleGadget() {
        clean_view_gadget.clearAnimation();

        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clean_view_gadget.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleSmallWindmill();
                scaleSmallScreen();
            }
        });
        // RELATIVE_TO_PARENT puts the pivot at half the parent's width and height, not at the
        // gadget's own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_PARENT,
                0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        mAnimationSet.addAnimation(scaleAnimation);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setDuration(1200);
        mAnimationSet.setInterpolator(new AccelerateInterpolator());
        mAnimationSet.setFillAfter(true);
        clean_view_gadget.setAnimation(mAnimationSet);
        mAnimationSet.start();
    }

    /**
     * Shrinks the windmill frame to nothing over 300 ms and makes it invisible at the end, so it
     * stays hidden once the scale is no longer applied.
     */
    private synchronized void scaleSmallWindmill() {
        clean_view_windmill_pare.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        clean_view_windmill_pare.setAnimation(scaleAnimation);
        scaleAnimation.start();
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clean_view_windmill_pare.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Scales the entire overlay, not one child, to zero about the icon's centre in pixels over 350
     * ms. Because centerX is the same for either rect orientation, the pivot is correct in both
     * directions.
     */
    public void scaleSmallScreen() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.ABSOLUTE, mCurrentRect.centerX(),
                Animation.ABSOLUTE, mCurrentRect.centerY());
        scaleAnimation.setDuration(350);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotateStar();
            }
        });
        startAnimation(scaleAnimation);
    }

    /**
     * The star grows to 0.8 and turns 180° over 350 ms with an overshooting interpolator. It is
     * visible only while this runs, and its end starts scaleBigScreen.
     */
    public void rotateStar() {
        AnimationSet mAnimationSet = new AnimationSet(true);
        clean_view_point_view_star.clearAnimation();

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 0.8f, 0.0f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationSet.addAnimation(scaleAnimation);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationSet.addAnimation(rotateAnimation);
        mAnimationSet.setDuration(350);
        mAnimationSet.setInterpolator(new AnticipateOvershootInterpolator());
        clean_view_point_view_star.setAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clean_view_point_view_star.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clean_view_point_view_star.setVisibility(View.INVISIBLE);
                scaleBigScreen();
            }
        });
        mAnimationSet.start();
    }

    /**
     * Grows and fades the whole overlay back in about the icon's centre over 350 ms. The icon is
     * made visible again as this starts, and the end resets the children before cleanEnd runs.
     */
    public void scaleBigScreen() {
        AnimationSet mAnimationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, mCurrentRect.centerX(),
                Animation.ABSOLUTE, mCurrentRect.centerY());
        mAnimationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimationSet.addAnimation(alphaAnimation);

        mAnimationSet.setDuration(350);
        mAnimationSet.setInterpolator(new AnticipateOvershootInterpolator());
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCleanIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetView();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cleanEnd();
                    }
                });
            }
        });
        startAnimation(mAnimationSet);
    }

    /**
     * Shows the result only if the overlay is still attached. isRunning is cleared in either case.
     */
    public synchronized void cleanEnd() {
        // A null parent means the overlay was already detached elsewhere; then no memory is read
        // and no dialog is shown.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (mCleanDialog == null) {
                mCleanDialog = new CleanDialog(getContext());
            }
            // The second sample is taken only after the whole animation chain has finished.
            afterMem = CleanUtil.getAvailableMemory(getContext());
            // 1048576 bytes make one megabyte. Integer division truncates, so 157286400 bytes give
            // 150 and 1000000 bytes give 0.
            long cleanMemory = (afterMem - beforeMem) / 1048576L;
            String cleanMegabytes = Long.toString(cleanMemory);
            String msgString = "";
            // If available memory did not increase by a whole megabyte, a "superb" message is
            // shown instead of a number.
            if (cleanMemory <= 0) {
                msgString = "<font color=\"#00bf12\">" + getContext().getString(R.string.clean_superb_now) + "</font>";
            } else if (0L < cleanMemory && cleanMemory < 50) {
                // For a gain of 30 MB, the text is "30MB" in green markup followed by the
                // clean_ram_freed string.
                msgString = "<font color=\"#00bf12\">" + cleanMegabytes + "MB</font>"
                        + getContext().getResources().getString(R.string.clean_ram_freed);
            } else if (cleanMemory >= 50) {
                msgString = "<font color=\"#00bf12\">" + cleanMegabytes + "MB</font>"
                        + getContext().getResources().getString(R.string.clean_ram_freed);
            }
            mCleanDialog.showCleanDialog(msgString);
        }
        // Cleared whether or not a dialog was shown, so a new run can start afterwards.
        isRunning = false;
    }


    /**
     * Returning true consumes every touch that reaches the overlay, so touches don't pass to the
     * launcher views beneath it while the animation plays.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
