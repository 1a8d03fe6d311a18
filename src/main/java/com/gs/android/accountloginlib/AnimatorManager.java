/*
 * Switches a login input row between two layouts by animating three views together: a container's
 * width between 0 and 76 dp, the text field's left padding between 42 and 78 dp, and an icon's
 * alpha. telAnimation fades the icon out and then widens the container. emailAnimation narrows the
 * container first and fades the icon in last. emailAnimationCompleteImmediately jumps straight to
 * the layout telAnimation ends in. Every frame re-reads and reassigns the container's layout
 * params, so the container must already have layout params.
 */
package com.gs.android.accountloginlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.android.base.utils.DensityUtil;

public class AnimatorManager {

    /**
     * Durations in milliseconds, as passed to setDuration: the icon alpha change takes 10 and the
     * width and padding changes take 200.
     */
    private final int userIConDuration = 10;
    private final int telDuration = 200;

    /**
     * The container width and the two padding values are dp amounts; every use passes them through
     * DensityUtil.dip2px with the current activity first.
     */
    private final int mLlTelStuffWidth = 76;

    private final int mgsIdEtUsernamePaddingStart = 42;
    private final int mgsIdEtUsernamePaddingEnd = 78;


    private LinearLayout telStuff;
    private ImageView userIcon;
    private EditText username;


    /**
     * Views are stored as given; only telAnimation checks them for null before animating.
     */
    public AnimatorManager(LinearLayout telStuff, ImageView userIcon, EditText username) {
        this.telStuff = telStuff;
        this.userIcon = userIcon;
        this.username = username;

    }

    public void emailAnimation(Activity activity) {
        // Nothing is animated when the activity is null or finishing.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        ObjectAnimator hideIcon = ObjectAnimator.ofFloat(userIcon, "alpha", 0.0f, 1.0f);
        hideIcon.setDuration(userIConDuration);
        // Runs after the 10 ms fade-in, which is the last step of the sequence built below.
        hideIcon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                telStuff.setVisibility(View.VISIBLE);
            }
        });

        // Shrinks the container from 76 dp to 0; each frame writes the width back through
        // setLayoutParams, which requests a new layout.
        ValueAnimator hideTelAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mLlTelStuffWidth), 0);
        hideTelAnim.setDuration(telDuration);
        hideTelAnim.addUpdateListener(animationUpdate -> {
            int currentValue = (Integer) animationUpdate.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
            layoutParams.width = currentValue;
            telStuff.setLayoutParams(layoutParams);

        });

        // Moves the text field's left padding from 78 dp back to 42 dp and keeps its other three
        // paddings; the first setPadding argument is the left edge.
        ValueAnimator hideEtTelAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd), DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingStart));
        hideEtTelAnim.setDuration(telDuration);
        hideEtTelAnim.addUpdateListener(animationUpdate -> {
            int currentValue = (Integer) animationUpdate.getAnimatedValue();
            username.setPadding(currentValue, username.getPaddingTop(), username.getPaddingRight(), username.getPaddingBottom());

        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(hideEtTelAnim, hideTelAnim);

        // Width and padding run together for 200 ms, and then the icon fade runs, about 210 ms in
        // all.
        AnimatorSet animatorSetTotal = new AnimatorSet();
        animatorSetTotal.playSequentially(animatorSet, hideIcon);
        animatorSetTotal.start();
    }

    /**
     * Sets the final state of telAnimation without animating: container visible at 76 dp, icon
     * fully transparent, left padding 78 dp.
     */
    public void emailAnimationCompleteImmediately(Activity activity) {
        telStuff.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(activity, mLlTelStuffWidth);
        telStuff.setLayoutParams(layoutParams);
        userIcon.setAlpha(0f);
        username.setPadding(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd), username.getPaddingTop(), username.getPaddingRight(), username.getPaddingBottom());
    }

    public void telAnimation(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (null == userIcon || null == telStuff || null == username) {
            return;
        }
        // Fades the icon out over 10 ms; the container is made visible only when that ends, so it
        // shows before it starts widening.
        ObjectAnimator show = ObjectAnimator.ofFloat(userIcon, "alpha", 1f, 0f);

        show.setDuration(userIConDuration);

        show.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                telStuff.setVisibility(View.VISIBLE);
            }
        });

        // Grows the container from 0 to 76 dp, the reverse of the shrink in emailAnimation.
        ValueAnimator showTelAnim = ValueAnimator.ofInt(0, DensityUtil.dip2px(activity, mLlTelStuffWidth));
        showTelAnim.setDuration(telDuration);
        showTelAnim.addUpdateListener(animationUpdate -> {
            int currentValue = (Integer) animationUpdate.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
            layoutParams.width = currentValue;
            telStuff.setLayoutParams(layoutParams);

        });

        // Widens the text field's left padding from 42 dp to 78 dp over the same 200 ms as the
        // container width.
        ValueAnimator showEtTelAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingStart), DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd));
        showEtTelAnim.setDuration(telDuration);
        showEtTelAnim.addUpdateListener(animationUpdate -> {
            int currentValue = (Integer) animationUpdate.getAnimatedValue();
            username.setPadding(currentValue, username.getPaddingTop(), username.getPaddingRight(), username.getPaddingBottom());

        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(showEtTelAnim, showTelAnim);

        AnimatorSet animatorSetTotal = new AnimatorSet();
        // The order is the reverse of emailAnimation: the icon fade runs first, then width and
        // padding together.
        animatorSetTotal.playSequentially(show, animatorSet);
        animatorSetTotal.start();

    }


}
