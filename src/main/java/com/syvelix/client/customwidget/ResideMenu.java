/*
 * Menu overlay that, once attached to an activity, moves the activity's content into a wrapper
 * view and stacks itself above it in a new frame inside the window's decor view. openMenu and
 * closeMenu animate this view's scale and vertical offset over one second. A shared listener shows
 * the list when opening starts. When either animation ends, it updates the content wrapper, tells
 * the OnMenuListener and may send message 152 to the handler. The open state lives in a static
 * flag that other classes read directly, and attachToActivity must run before opening, closing or
 * asking for the screen size.
 */
package com.syvelix.client.customwidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.network.SCDevice;

/**
 * Menu结构：
 *         -->viewDecor
 *                 |-->mainViewFrameLayout
 *                          |-->viewActivity
 *                                   |-->viewContent
 *                          |-->ResideMenu
 */
public class ResideMenu extends FrameLayout {

    private static final String TAG = ResideMenu.class.getSimpleName();
    private FrameLayout mainViewFrameLayout;
    private MenuListView listViewLeftMenu;

    private ViewGroup viewDecor;
    private TouchDisableView viewActivity;
    /**
     * False from an open or close call until that animation's end callback runs.
     */
    private boolean isAnimationEnd = true;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Activity activity;

    /**
     * Scale applied to this view in both the open and closed states; it is 0.8 unless
     * setScaleAndTranslationValue changes it.
     */
    private float mScaleValue = 0.8f;
    /**
     * The fraction of the width given to setmMenuWidth that the list receives.
     */
    private float mTranslationValue = 0.5f;
    /**
     * Static, so it is shared by all instances and read by OpenGLRender while drawing.
     */
    public static boolean isOpened;
    private OnMenuListener menuListener;
    private int mMenuWidth = 0;


    public ResideMenu(Context context) {
        super(context);
        // Stored here because initValue needs it later to build the outer frame.
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu, this);
        listViewLeftMenu = (MenuListView) findViewById(R.id.listview_left_menu);
    }

    public void attachToActivity(Activity activity) {
        initValue(activity);
    }

    private void initValue(Activity activity) {
        this.activity = activity;
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = new TouchDisableView(this.activity);
        // remove contentView
        View mContent = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        viewActivity.setContent(mContent);

        mainViewFrameLayout = new MainLayout(mContext);
        mainViewFrameLayout.addView(viewActivity);
        mainViewFrameLayout.addView(this);
        // Index 0 puts the new frame where the content was. This menu is added after the wrapper,
        // so it draws on top.
        viewDecor.addView(mainViewFrameLayout, 0);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }


    public OnMenuListener getMenuListener() {
        return menuListener;
    }


    public interface OnMenuListener {

        /**
         * the menu is open
         */
        public void openMenu();

        /**
         * the menu is close
         */
        public void closeMenu();
    }

    private View.OnClickListener viewActivityOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isOpened is true only after an openMenu call, so a tap on the content closes the
            // menu with the index that call stored.
            if (isOpened()) {
                closeMenu(currIndexMenu);
            }
        }
    };

    private int currIndexMenu = 0;

    public void openMenu(int directionMenu) {
        // The end callback reads currIndexMenu. isOpened is set before start, so onAnimationStart
        // already sees the new state.
        currIndexMenu = directionMenu;
        isAnimationEnd = false;
        isOpened = true;
        AnimatorSet scaleAnimation = buildScaleAnimation(this, mScaleValue, mScaleValue, 0);
        scaleAnimation.start();
    }

    public void closeMenu(int directionMenu) {
        currIndexMenu = directionMenu;
        isAnimationEnd = false;
        isOpened = false;
        // Closing keeps the scale but slides the view up by a full screen height, so it ends off
        // screen; for example, translationY becomes -1920 on a 1920-pixel-tall display. Opening
        // returns the offset to 0.
        int menuSize = getScreenHeight();
        AnimatorSet scaleAnimation = buildScaleAnimation(this, mScaleValue, mScaleValue, -menuSize);
        scaleAnimation.start();
    }

    public boolean isOpened() {
        return isOpened;
    }

    public boolean isAnimationEnd() {
        return isAnimationEnd;
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Only opening shows the list at the start; closing hides it at the end, after the
            // slide.
            if (isOpened()) {
                showScrollViewMenu(listViewLeftMenu);
                if (menuListener != null)
                    menuListener.openMenu();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isOpened()) {
                // While open, the wrapper is put in its touch-disabled state and a click on it
                // closes the menu. Closing reverses both.
                viewActivity.setTouchDisable(true);
                viewActivity.setOnClickListener(viewActivityOnClickListener);
            } else {
                viewActivity.setTouchDisable(false);
                viewActivity.setOnClickListener(null);
                hideScrollViewMenu(listViewLeftMenu);
                if (menuListener != null)
                    menuListener.closeMenu();
            }
            // Sent after either opening or closing, when the index is the live-view drawable and a
            // handler is set.
            if (currIndexMenu == R.drawable.menu_live && mHandler != null) {
                mHandler.sendEmptyMessage(152);
            }
            isAnimationEnd = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * The translation value goes to translationY, so the movement is vertical. Each call adds the
     * shared listener, so every animation built here runs the open or close bookkeeping.
     */
    private AnimatorSet buildScaleAnimation(View target, float targetScaleX, float targetScaleY, float targetTranslationX) {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", targetScaleX),
                ObjectAnimator.ofFloat(target, "scaleY", targetScaleY),
                ObjectAnimator.ofFloat(target, "translationY", targetTranslationX));
        scaleDown.setDuration(1000);
        scaleDown.addListener(animationListener);
        return scaleDown;
    }

    /**
     * Like buildScaleAnimation but with an alpha target as well. No listener is attached, so it
     * triggers none of that bookkeeping.
     */
    private AnimatorSet buildMenuAnimation(View target, float alpha, float targetScaleX, float targetScaleY, float targetTranslationX) {
        AnimatorSet alphaAnimation = new AnimatorSet();
        alphaAnimation.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", alpha),
                ObjectAnimator.ofFloat(target, "scaleX", targetScaleX),
                ObjectAnimator.ofFloat(target, "scaleY", targetScaleY),
                ObjectAnimator.ofFloat(target, "translationY", targetTranslationX));
        alphaAnimation.setDuration(1000);
        return alphaAnimation;
    }


    public void initMenuAnimation() {
    }

    private Context mContext;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public int getScreenHeight() {
        // Metrics are re-read on every call, so the value follows the current orientation. It
        // needs the activity set by attachToActivity.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * New values apply to the next animation built and to the next setmMenuWidth call.
     */
    public void setScaleAndTranslationValue(float scaleValue, float translationValue) {
        mScaleValue = scaleValue;
        mTranslationValue = translationValue;
    }

    private void showScrollViewMenu(ListView ScrollViewMenu) {
        // Skipped when the list is missing or has no parent.
        if (ScrollViewMenu != null && ScrollViewMenu.getParent() != null)
            ScrollViewMenu.setVisibility(View.VISIBLE);
    }

    private void hideScrollViewMenu(ListView ScrollViewMenu) {
        if (ScrollViewMenu != null && ScrollViewMenu.getParent() != null)
            ScrollViewMenu.setVisibility(View.GONE);
    }

    public void setLeftMenuListAdapter(ListAdapter adapter) {
        listViewLeftMenu.setAdapter(adapter);
    }

    public void setmMenuWidth(int menuWidth) {
        ViewGroup.LayoutParams lp = listViewLeftMenu.getLayoutParams();

        this.mMenuWidth = menuWidth;
        // For example, a width of 600 with the default factor 0.5 gives 300. The params object is
        // changed in place, so the new width shows at the list's next layout.
        lp.width = (int) (menuWidth * mTranslationValue);
    }

    private SCDevice mSCDevice;

    private Handler mHandler;

    /**
     * Optional; without a handler, message 152 is never sent.
     */
    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }
}
