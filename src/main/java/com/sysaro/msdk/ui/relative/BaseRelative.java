/*
 * Gives every SDK view the same life cycle. First setPreViewName, then init, which stores the host
 * activity, name and content before calling initView and initListener. Later the host may call
 * sendPost, and it calls removeView before it detaches the view. Subclasses look up their child
 * views and resources through getActivity, so nothing that needs the activity may run before init.
 */
package com.sysaro.msdk.ui.relative;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Root of every SDK view. The hosting activity (or MainMiddleRelative) inflates the view's layout,
 * sets the previous view name, and calls init, which runs initView and then initListener.
 * The view never listens to its own clicks, so an empty one lets touches through.
 */
public abstract class BaseRelative extends RelativeLayout implements View.OnClickListener {

    /** 宿主Activity，init之前为null */
    protected Activity mActivity;
    /** 视图名 */
    private String mName = "";
    /** 返回时要显示的视图名，空表示没有 */
    private String mPreViewName = "";
    /** 打开视图时传入的内容(JSON文本或空) */
    private String mContent = "";

    public BaseRelative(Context context) {
        super(context);
    }

    public BaseRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the activity, name and content (null becomes ""), then builds the view.
     */
    public void init(Activity activity, String name, String content) {
        mActivity = activity;
        mName = name == null ? "" : name;
        mContent = content == null ? "" : content;
        initView();
        // This order lets initListener and the click handlers rely on objects that initView
        // created, such as a PostData.
        initListener();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getName() {
        return mName;
    }

    /**
     * Empty means there is no previous view; AccountLoginRelative.backClick then closes the
     * activity instead of going back.
     */
    public String getPreViewName() {
        return mPreViewName;
    }

    /** Set by the activity before init, so initView can read it. */
    public void setPreViewName(String preViewName) {
        mPreViewName = preViewName == null ? "" : preViewName;
    }

    /**
     * Never null after init; before init it is the empty default.
     */
    public String getContent() {
        return mContent;
    }

    /** 初始化视图 */
    public abstract void initView();

    /** 初始化监听事件 */
    public abstract void initListener();

    /** 视图被移除前的清理 */
    public abstract void removeView();

    /** 视图显示后发起的请求 */
    public abstract void sendPost();
}
