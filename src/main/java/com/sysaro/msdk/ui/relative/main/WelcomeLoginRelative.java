/*
 * Fills the welcome banner from the stored user and schedules its own removal. The delayed
 * runnable asks the MainMiddleRelative parent to remove the view stored under this view's name,
 * and removeView cancels that runnable when the view goes first.
 */
package com.sysaro.msdk.ui.relative.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.string.SOStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎登陆: greets the logged-in user on the game screen and removes itself from
 * MainMiddleRelative after SHOW_MILLIS.
 */
public class WelcomeLoginRelative extends BaseRelative {

    /**
     * Display time in milliseconds: the banner is removed 2000 ms after initView.
     */
    static final long SHOW_MILLIS = 2000;

    /**
     * Expects the parent to be a MainMiddleRelative that keys views by name; any other parent
     * fails the cast when this runs.
     */
    final Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            ((MainMiddleRelative) getParent()).removeViewByKey(getName());
        }
    };

    public WelcomeLoginRelative(Context context) {
        super(context);
    }

    public WelcomeLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelcomeLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WelcomeLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        UserEntity userEntity = FTUtil.getUserEntity();
        // With no stored user, the icon and text keep the layout's defaults, but removal is still
        // scheduled.
        if (userEntity != null) {
            ((ImageView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_img_welcome_icon"))).setImageResource(userEntity.getResIdLogin());
            Map<String, String> map = new HashMap<>();
            // The map's _account_ key gets the show name, which stringFormat fills into
            // ft_welcome_login.
            map.put("_account_", userEntity.getShowName());
            String text = SOStringUtil.stringFormat(SOCommonUtil.S(getActivity(), "ft_welcome_login"), map);
            ((TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_welcome_login"))).setText(text);
        }
        postDelayed(mRemoveRunnable, SHOW_MILLIS);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void removeView() {
        // Cancels the pending removal so the runnable never runs for a view that is already gone.
        removeCallbacks(mRemoveRunnable);
    }

    @Override
    public void sendPost() {
    }
}
