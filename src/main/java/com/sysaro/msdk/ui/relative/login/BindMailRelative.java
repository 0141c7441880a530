/*
 * Drives a mail-binding screen inside the login activity, where the user enters a mail address and
 * a code, asks for the code, then confirms the binding. initView must run first, because it builds
 * the two PostData objects and registers reply observers on their receive channels. The click
 * handlers then validate input and dispatch parameters to the request channels. A code reply
 * starts a 60-step countdown that swaps the obtain link for a seconds label. A bind reply stores
 * the address on the zero user entity, saves it, and reports success on the SDK observer channel;
 * removeView stops the countdown and unregisters both posts.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.TextViewChange;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerClick;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

/**
 * 绑定邮箱页面
 */
public class BindMailRelative extends BaseRelative {

    /**
     * Shared observer hub used both to dispatch requests and to register reply observers;
     * removeView sets it to null, so neither send method can run after that.
     */
    ObserverManager mObserverMgr = ObserverManager.getInstance();


    /**
     * Request/reply pair for the bind call, created in initView and nulled in removeView;
     * sendBindMail and addBindMailObserver need it non-null.
     */
    PostData mBindPostData;

    /**
     * Request/reply pair for sending the verification code, with the same lifetime as
     * mBindPostData.
     */
    PostData mVerifyPostData;

    public BindMailRelative(final Context context) {
        super(context);
    }

    public BindMailRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMailRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BindMailRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void initListener() {

        /**
         * 添加用户名输入监听
         */
        final EditText username_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_bind_mail_username"));
        new TextViewChange(username_et, 13, 15, Typeface.NORMAL, Typeface.BOLD);
        username_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

                // Only the Done action is consumed here; returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    /**
                     * 点击完成键时隐藏键盘
                     */
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Writes the trimmed address back into the field, so the user sees the same
                    // value that enterClick and obtainClick validate after their own trim.
                    String username = SOStringUtil.deleteFirstAndLastSpace(username_et.getText().toString());
                    username_et.setText(username);

                    username_et.setSelection(username_et.getText().length());
                    return true;
                }
                return false;
            }
        });

        EditText verifycode_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_bind_mail_code"));
        // The code field accepts at most 11 characters.
        new TextViewChange(verifycode_et, 13, 15, Typeface.NORMAL, Typeface.BOLD).setMaxLength(11);
        //获取验证码
        TextView verifycode_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_bind_mail_obtain_code"));
        // The obtain-code link is registered with an extra 2000 argument, while the confirm button
        // uses the overload without it; both deliver clicks to onClick in this class.
        NoDoubleClickUtils.setOnClickListener(this, verifycode_tv, 2000);
        TextView enter_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_bind_mail_enter"));//确认绑定
        NoDoubleClickUtils.setOnClickListener(this, enter_tv);

        ImageButton close_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_bind_mail_close_btn"));
        close_btn.setOnClickListener(this);
    }


    @Override
    public void sendPost() {

    }

    @Override
    public void onClick(final View view) {


        // Ids are resolved by resource name at click time against the SDK root activity; a view
        // whose id matches none of the three names does nothing.
        int vid = view.getId();
        if (vid == SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(), "ft_tv_bind_mail_obtain_code")) {
            obtainClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(), "ft_btn_bind_mail_enter")) {
            enterClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(), "ft_bind_mail_close_btn")) {
            removeClick();
        }

    }


    public void removeClick() {
        ((LoginActivity) getActivity()).removeActivity();
    }

    /**
     * Validation runs in order, address first and then code, and any failed check returns before a
     * request is built.
     */
    public void enterClick(final View view) {
        //判断用户名是否输入正确
        String username = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_bind_mail_username"))).getText().toString();
        username = SOStringUtil.deleteFirstAndLastSpace(username);
        if (!SOCheckUtil.checkUsername(getActivity(), username, false)) {
            return;
        }

        //判断验证码是否输入正确
        EditText verify_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_bind_mail_code"));
        // Unlike the address, the code is passed to the check and to the request without trimming.
        String verifycode = verify_et.getText().toString();
        if (!SOCheckUtil.checkVerifyCode(getActivity(), verifycode)) {
            return;
        }
        sendBindMail(username, verifycode);

    }

    /**
     * Only the address is checked here, because the code is what this request asks the server to
     * send.
     */
    private void obtainClick(final View view) {

        //判断用户名是否输入正确
        String username = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_bind_mail_username"))).getText().toString();
        username = SOStringUtil.deleteFirstAndLastSpace(username);
        if (!SOCheckUtil.checkUsername(getActivity(), username, false)) {
            return;
        }

        sendVerifyCode(username);

    }


    /**
     * The token and open id come from the entity returned by getZeroUserEntity. The reply is
     * handled by the observer registered in addBindMailObserver.
     */
    void sendBindMail(final String email, final String verifyCode) {
        UserEntity userEntity = FTUtil.getZeroUserEntity();
        JsonObject params = FTUtil.getCommonParams(getActivity());
        // The address is sent under the key "email"; addBindMailObserver later reads this same key
        // back from the stored request params.
        params.add("email", email)
                .add("verify_code", verifyCode)
                .add("access_token", userEntity.getAccessToken())
                .add("open_id", userEntity.getOpenId());
        // Dispatching to the request channel hands the params to mBindPostData; the reply arrives
        // on its receive channel.
        mObserverMgr.DispatchObservers(mBindPostData.getmRequestOb(), params, this);

    }

    void sendVerifyCode(final String username) {

        JsonObject params = FTUtil.getCommonParams(getActivity());
        // The scene id comes from URLConf.VerifyCode.BIND_PHONE, and the trimmed address is sent
        // as "terminal".
        params.add("scene_id", URLConf.VerifyCode.BIND_PHONE.getIndex());
        params.add("terminal", username);
        mObserverMgr.DispatchObservers(mVerifyPostData.getmRequestOb(), params, this);
    }


    public void addVerifyObserver() {
        mObserverMgr.RegisterObserver(mVerifyPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(final Signal signal) {

                // Runs on each code reply that reaches the receive channel: toast, swap the link
                // for the label, then start the countdown.
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_mail_send_code"));
                final TextView obtain_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_bind_mail_obtain_code"));
                final TextView code_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_bind_mail_code"));
                obtain_tv.setVisibility(View.INVISIBLE);
                code_tv.setVisibility(View.VISIBLE);
                // Filled at once, so the label shows a value before the first timer callback.
                code_tv.setText("60S");


                // Keyed "BIND_MAIL_COUNTDOWN", the same key removeView uses to stop it; it is
                // built with 60 and CountTimer.thousandMills.
                CountTimerManager.getInstance().addCountTimer(new CountTimer("BIND_MAIL_COUNTDOWN", 60, CountTimer.thousandMills, new CountTimerClick() {
                    @Override
                    public void click(int second) {

                        // Builds the label from the second passed in: 42 becomes "42S"; the update
                        // is posted with runOnUiThread so the view is changed on the UI thread.
                        final String secondStr = String.valueOf(second) + "S";
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_tv.setText(secondStr);
                            }
                        });

                    }

                    // When the timer ends, the label is hidden and the obtain link shown again, so
                    // a new code can be requested.
                    @Override
                    public void removeClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_tv.setVisibility(View.INVISIBLE);
                                obtain_tv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }));

                //点击绑定邮箱验证码事件
                DotEventSend.customEvent(DotEvent.VERIFY_MAIL_BIND_EMAIL);

            }
        });
    }

    public void addBindMailObserver() {
        mObserverMgr.RegisterObserver(mBindPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(final Signal signal) {
                //绑定邮箱成功！
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_bind_mail_success"));


                //修改UserEntity
                UserEntity userEntity = FTUtil.getZeroUserEntity();
                // The saved email comes from the params that were sent; if they are absent the
                // entity is left unchanged, and a missing key gives "".
                if (mBindPostData.getSoRequestParams() != null) {
                    userEntity.setEmail(mBindPostData.getSoRequestParams().getmParams().getString("email", ""));
                }
                // Persists the modified entity, so later screens that read the saved users see the
                // new address.
                FTUtil.saveUserEntityList(getActivity(), userEntity);

                JsonObject jsonObject = Json.object();
                jsonObject.add("success", true);
                // Reports {"success": true} on the SDK observer channel, the same channel
                // MutilLoginRelative.removeClick uses with false.
                ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), jsonObject);

                //绑定邮箱成功点击事件
                DotEventSend.customEvent(DotEvent.VERIFY_MAIL_BIND_EMAIL_SUCCESS);
            }
        });
    }

    @Override
    public void initView() {
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        mBindPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_BIND_MAIL);
        // Observers are registered here, before any click can dispatch a request, so no reply
        // arrives unheard.
        addVerifyObserver();
        addBindMailObserver();

        //强制绑定账号,隐藏关闭按钮
        LoginActivity loginActivity = (LoginActivity) getActivity();
        ImageButton close_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_bind_mail_close_btn"));
        // In forced-bind mode the close button is hidden, so removeClick cannot be reached by the
        // user.
        if (loginActivity.isForceBindAccount()) {
            close_btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void removeView() {
        // Stops the countdown first, so its callbacks no longer update this view's labels.
        CountTimerManager.getInstance().removeCountTimer("BIND_MAIL_COUNTDOWN");
        mVerifyPostData.unRegisterPostObserver();
        mBindPostData.unRegisterPostObserver();
        // After these assignments every send or register method in this class would dereference
        // null, so the view must not be reused.
        mObserverMgr = null;
        mVerifyPostData = null;
        mBindPostData = null;
    }
}
