/*
 * Each subclass supplies a table from view name to layout name. switchRelative inflates that
 * layout into the root layout, registers the view in an insertion-ordered map and shows only it,
 * while older views stay hidden for a later back step. Views run init after they are attached and
 * sendPost after that, and removeViewByKey runs a view's removeView before detaching it. The
 * activity registers with ActivityCollector on creation and unregisters before its views are torn
 * down.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the SDK's views (BaseRelative) in one full-screen RelativeLayout, one shown at a time.
 * It opens the view named by the "viewName" extra with the "content" extra, and keeps the views it
 * switched away from, hidden, so that a view can go back to its previous one.
 */
public abstract class FTBaseActivity extends Activity {

    /** 当前显示的视图名，没有时为空 */
    public String mCurrentViewName = "";
    /** 视图名 -> 视图，按打开顺序 */
    Map<String, BaseRelative> mViews = new LinkedHashMap<>();
    RelativeLayout mRootLayout;

    /** 视图名 -> 布局名 */
    protected abstract JsonObject getViewsJson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        mRootLayout = new RelativeLayout(this);
        mRootLayout.setBackgroundColor(getResources().getColor(SOCommonUtil.getResColor(this, "ft_bg_shade")));
        setContentView(mRootLayout);
        String viewName = getIntent().getStringExtra("viewName");
        String content = getIntent().getStringExtra("content");
        // A missing or unknown viewName finds no layout, so the activity shows only its shaded
        // background.
        switchRelative("", viewName == null ? "" : viewName, content == null ? "" : content);
    }

    public void switchRelative(String preViewName, String goToViewName) {
        switchRelative(preViewName, goToViewName, "");
    }

    /**
     * Opens goToViewName with the content, in place of a view of the same name, and hides the
     * others; preViewName is where the new view goes back to. A name without a layout is ignored.
     */
    public void switchRelative(String preViewName, String goToViewName, String content) {
        JsonValue layout = goToViewName == null ? null : getViewsJson().get(goToViewName);
        if (layout == null) {
            Log.w(getClass().getName(), "no view named " + goToViewName);
            return;
        }
        // A view already kept under this name is cleaned up first, and the new entry moves that
        // name to the end of the map's order.
        removeViewByKey(goToViewName);
        BaseRelative view = (BaseRelative) LayoutInflater.from(this)
                .inflate(SOCommonUtil.getRes4Lay(this, layout.asString()), mRootLayout, false);
        view.setPreViewName(preViewName);
        // Registered and shown before init, because initView may already switch to another view.
        mViews.put(goToViewName, view);
        mRootLayout.addView(view);
        showView(goToViewName);
        view.init(this, goToViewName, content);
        // sendPost runs only if init left this view registered under its name; a back step during
        // init that removed or replaced it skips the request.
        if (mViews.get(goToViewName) == view) {
            view.sendPost();
        }
    }

    /**
     * The isBack form removes preViewName and shows goToViewName again, opening it anew when it
     * is not kept. Without isBack it is the two-name form.
     */
    public void switchRelative(String preViewName, String goToViewName, boolean isBack) {
        if (!isBack) {
            switchRelative(preViewName, goToViewName);
            return;
        }
        // Example: B was opened from A. Going back removes B, which shows the last kept view, and
        // then A is shown. If A is no longer kept, it opens anew with no previous view and empty
        // content. With no target and no views left, the activity closes.
        removeViewByKey(preViewName);
        if (mViews.containsKey(goToViewName)) {
            showView(goToViewName);
        } else if (goToViewName != null && !goToViewName.isEmpty()) {
            switchRelative("", goToViewName);
        } else if (mViews.isEmpty()) {
            removeActivity();
        }
    }

    void showView(String viewName) {
        for (Map.Entry<String, BaseRelative> entry : mViews.entrySet()) {
            // A name that is not in the map hides every view, yet still becomes the current name.
            entry.getValue().setVisibility(entry.getKey().equals(viewName) ? View.VISIBLE : View.GONE);
        }
        mCurrentViewName = viewName;
    }

    public BaseRelative getBaseRelativeByViewName(String viewName) {
        return mViews.get(viewName);
    }

    /**
     * Runs the view's removeView and takes it out. When it was the shown one, the last opened of
     * the others is shown.
     */
    public void removeViewByKey(String viewName) {
        BaseRelative view = mViews.remove(viewName);
        if (view == null) {
            return;
        }
        view.removeView();
        mRootLayout.removeView(view);
        // Example: A, B and C are opened in that order and C is shown; removing C shows B, while
        // removing A leaves C shown.
        if (viewName.equals(mCurrentViewName)) {
            mCurrentViewName = "";
            List<String> names = new ArrayList<>(mViews.keySet());
            if (!names.isEmpty()) {
                showView(names.get(names.size() - 1));
            }
        }
    }

    /** Removes every view and closes the activity; from now on it is no longer found. */
    public void removeActivity() {
        removeAllViews();
        finish();
    }

    void removeAllViews() {
        // Unregistering first keeps ActivityCollector from finding this activity while its views
        // are torn down.
        ActivityCollector.removeActivity(this);
        // Iterates over a copy because removeViewByKey changes the map. After removeActivity, the
        // call from onDestroy finds the map empty and does nothing more.
        for (String viewName : new ArrayList<>(mViews.keySet())) {
            removeViewByKey(viewName);
        }
    }

    @Override
    protected void onDestroy() {
        removeAllViews();
        super.onDestroy();
    }
}
