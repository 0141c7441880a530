/*
 * Shows the login chooser offering account login, registration and, depending on the app config,
 * Facebook and Google sign-in. initView decides which of the back button, the third-party buttons
 * and the agreement row are shown. It resizes the panel when Facebook is off and registers a reply
 * observer for each enabled third-party login. It also builds the clickable agreement text and may
 * start a third-party login at once from the view's content. Replies are tagged with their login
 * channel and forwarded on "LOGIN_CALLBACK_EVENT", navigation goes through
 * LoginActivity.switchRelative, and closing reports {"success": false} on the SDK observer
 * channel.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 多方式登录界面：帐号登录、注册、Facebook登录和Google登录
 */
public class MutilLoginRelative extends BaseRelative {
    /**
     * Created and observed only when the config supports Facebook; otherwise it stays null, which
     * removeView checks.
     */
    PostData mFBPostData;
    /**
     * Created only when the config supports Google, with the same null rule as mFBPostData.
     */
    PostData mGooglePostData;


    public MutilLoginRelative(final Context context) {
        super(context);
    }


    public MutilLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MutilLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MutilLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void initListener() {


        //关闭
        ImageButton close_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_mutil_login_close"));
        close_btn.setOnClickListener(this);
        //返回
        ImageButton back_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_mutil_login_back_btn"));
        back_btn.setOnClickListener(this);
        //登陆
        TextView accountlogin_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_account_login"));
        accountlogin_tv.setOnClickListener(this);
        //注册
        TextView registeraccount_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account"));
        registeraccount_tv.setOnClickListener(this);
        //fb登陆
        ImageButton fb_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_fb_login_btn"));
        fb_btn.setOnClickListener(this);
        RelativeLayout google_rela = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_google_login_btn"));
        google_rela.setOnClickListener(this);

        //同意协议
        RelativeLayout agreement_rela = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_mutil_login_agreement"));
        // The whole agreement row is clickable; onClick sends it to agreementClick, which toggles
        // the checkbox.
        agreement_rela.setOnClickListener(this);
    }


    @Override
    public void onClick(final View view) {

        // Each id is resolved by resource name at click time; an id matching none of them does
        // nothing.
        int vid = view.getId();
        if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_mutil_login_back_btn")) {
            backClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_mutil_login_close")) {//关闭
            removeClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_mutil_login_agreement")) {
            agreementClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_account_login")) {//登陆
            accountLoginClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account")) {//注册
            registerClick(view);
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_fb_login_btn")) {//fb登陆
            fbLogin(view);
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_google_login_btn")) {//google登陆
            googleLogin(view);
        }
    }


    /**
     * Flips the checkbox, so a tap on the row anywhere works like a tap on the box itself.
     */
    public void agreementClick(final View view) {

        CheckBox checkBox = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_mutil_login_agreement"));
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Closing does not switch views here; it only reports failure to whoever listens on the SDK
     * observer channel.
     */
    public void removeClick() {
        JsonObject jsonObject = Json.object();
        jsonObject.add("success", false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), jsonObject);
    }

    public void fbLogin(final View view) {
        // Both third-party logins are gated on the agreement checkbox; when it is unchecked a
        // toast is shown and nothing is started.
        if (!isAgreement()) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_please_agree_agreement"));
            return;
        }
        FBManager.getInstance().userFacebookLogin();
    }

    public boolean isAgreement() {

        CheckBox checkBox = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_mutil_login_agreement"));
        return checkBox.isChecked();
    }


    public void googleLogin(final View view) {

        if (!isAgreement()) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_please_agree_agreement"));
            return;
        }

        GoogleLoginManager.getInstance().userGoogleLogin(getActivity());

    }

    public void accountLoginClick(final View view) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        // Leaves this view, named by getName(), for the account login view; registerClick does the
        // same for the register view.
        loginActivity.switchRelative(getName(), "ACCOUNT_LOGIN_VIEW");
    }


    public void registerClick(final View view) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        loginActivity.switchRelative(getName(), "ACCOUNT_REGISTER_VIEW");
    }

    public void backClick(final View view) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        // Goes back to the view recorded as previous, with the extra true argument passed to
        // switchRelative.
        loginActivity.switchRelative(getName(), getPreViewName(), true);
    }






    @Override
    public void initView() {

        /**
         * 设置返回按钮是否显示
         */

        String preViewName = getPreViewName();
        // The back button is hidden when there is no previous view or it was the agreement view;
        // otherwise it is hidden only when no users are saved, so "ACCOUNT_LOGIN_VIEW" with an
        // empty list still hides it.
        if (preViewName.isEmpty() || preViewName.equals("AGREEMENT_VIEW")) {
            ImageButton back = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_mutil_login_back_btn"));
            back.setVisibility(View.INVISIBLE);
        } else {

            List<UserEntity> userList = FTUtil.getUserEntityList();
            if (userList == null || userList.size() == 0) {
                ImageButton back = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_mutil_login_back_btn"));
                back.setVisibility(View.INVISIBLE);
            }
        }


        //判断有没有配置FB登录，配置了则显示
        boolean has_fb = true;
        // has_agreement starts true and is lowered only when Google is off and Facebook is also
        // off.
        boolean has_agreement = true;
        if (FTUtil.getAppConfigEntity().isSupportFB()) {
            ImageButton fb_btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_fb_login_btn"));
            fb_btn.setVisibility(View.VISIBLE);
            mFBPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_FACEBOOK_LOGIN);
            // Facebook reply: reads data.user_entity from the body, tags it and forwards the whole
            // body.
            ObserverManager.getInstance().RegisterObserver(mFBPostData.getmReceiveOb(), new Observer(this) {
                @Override
                public void Invoke(final Signal signal) {

                    JsonObject body = signal.GetBody();
                    JsonObject dataObj = body.get("data").asObject();
                    JsonObject userJsonObj = dataObj.get("user_entity").asObject();
                    // Parsed before the two set calls, so userEntity holds only the server's
                    // fields; the set calls change userJsonObj, which is the object inside body,
                    // so the forwarded body carries channel and nickname.
                    UserEntity userEntity = JSON.parseObject(userJsonObj.toString(), UserEntity.class);

                    userJsonObj.set("channel", AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay());
                    // The nickname is taken from the params that were sent with the request, with
                    // "" when the key is absent.
                    userJsonObj.set("nickname", mFBPostData.getSoRequestParams().getmParams().getString("nickname", ""));

                    ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", body);

                    // A register value of 1 logs the Facebook register event; any other value logs
                    // the login event.
                    if (userEntity.getRegister() == 1) {
                        DotEventSend.customEvent(DotEvent.REGISTER_FACEBOOK);
                    } else {
                        DotEventSend.customEvent(DotEvent.LOGIN_FACEBOOK);
                    }
                }
            });
            has_fb = true;
        } else {
            has_fb = false;
        }


        if (!FTUtil.getAppConfigEntity().isSupportGoogle()) {
            RelativeLayout google_rel = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_google_login_btn"));
            // With Google off, its button is hidden and the register text is given MATCH_PARENT in
            // both directions to take the freed space.
            google_rel.setVisibility(INVISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            TextView registeraccount_tv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account"));
            registeraccount_tv.setLayoutParams(params);

            //没有Google登录时，只有配置了FB登录才显示协议
            has_agreement = has_fb;

        } else {
            mGooglePostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_GOOGLE_LOGIN);
            ObserverManager.getInstance().RegisterObserver(mGooglePostData.getmReceiveOb(), new Observer(this) {
                @Override
                public void Invoke(final Signal signal) {

                    // Google reply: same flow as Facebook, reading data.user_entity and forwarding
                    // the body.
                    JsonObject params = mGooglePostData.getSoRequestParams().getmParams();

                    JsonObject body = signal.GetBody();
                    JsonObject dataObj = body.get("data").asObject();
                    JsonObject userJsonObj = dataObj.get("user_entity").asObject();
                    UserEntity userEntity = JSON.parseObject(userJsonObj.toString(), UserEntity.class);

                    // Only the channel is added to the Google user object; no nickname is set.
                    userJsonObj.set("channel", AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay());

                    ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", body);

                    if (userEntity.getRegister() == 1) {
                        DotEventSend.customEvent(DotEvent.REGISTER_GOOGLE);
                    } else {
                        DotEventSend.customEvent(DotEvent.LOGIN_GOOGLE);
                    }
                }
            });

        }


        /**
         * 设置协议文本
         */
        //协议
        int view_text = SOCommonUtil.getRes4Str(getActivity(), "ft_argree_agreement");
        // The format text holds the placeholders "_descr1_" and "_descr2_", which the map below
        // replaces with the two license titles.
        String format_text = SOCommonUtil.S(getActivity(), view_text);
        HashMap<String, String> descMap = new HashMap<String, String>();

        String usrAgreement = SOCommonUtil.S(getActivity(), "ft_user_license");
        String privacy_license = SOCommonUtil.S(getActivity(), "ft_privacy_license");
        descMap.put("_descr1_", usrAgreement);
        descMap.put("_descr2_", privacy_license);

        String htmlText = SOStringUtil.stringFormat(format_text, descMap);

        // The link span runs from the start of the user license title to the end of the privacy
        // title: with the user title at 10 and a 6-char privacy title at 25, it covers 10 to 31,
        // including the text between them.
        int start_index = htmlText.indexOf(usrAgreement);
        int end_index = htmlText.indexOf(privacy_license);
        // If either title is missing from the formatted text, no span is built and the text view
        // keeps its layout text.
        if (start_index >= 0 && end_index >= 0) {
            final int color = getActivity().getResources().getColor(SOCommonUtil.getResColor(getActivity(), "ft_pink_select"));
            SpannableString spannable = new SpannableString(htmlText);
            spannable.setSpan(new ClickableSpan() {
                                   @Override
                                   public void updateDrawState(TextPaint ds) {
                                       super.updateDrawState(ds);//必须调用
                                       ds.setColor(color);
                                       ds.setUnderlineText(true);//显示下划线
                                   }

                                   @Override
                                   public void onClick(final View widget) {
                                       LoginActivity loginActivity = (LoginActivity) getActivity();
                                       JsonObject jsonObject = Json.object();
                                       // Since one span covers both titles, a tap on either opens
                                       // the user agreement type, with isOnlySure set to true.
                                       jsonObject.add("agreementType", AgreementRelative.AGREEMENT_TYPE.USER_AGREEMENT.getIndex());
                                       jsonObject.add("isOnlySure", true);
                                       loginActivity.switchRelative(getName(), "AGREEMENT_VIEW", jsonObject.toString());
                                   }
                               }, start_index,
                    end_index + privacy_license.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_mutil_login_look_agreement"));
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the link
            // only draws.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }

        if (!has_fb) {
            RelativeLayout topRel = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "mutil_top_bottom"));
            topRel.setVisibility(View.INVISIBLE);

            // With Facebook off, the top section is hidden and this panel shrinks to 313 by 218
            // dp, centered in its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SODensityUtil.dip2px(getActivity(), 313), SODensityUtil.dip2px(getActivity(), 218));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(layoutParams);

        }
        // The agreement row is shown whenever a third-party login is offered, and stays in its
        // layout state when both are off.
        if (has_agreement) {
            RelativeLayout agreementRel = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_mutil_login_agreement"));
            agreementRel.setVisibility(View.VISIBLE);
        }


        //根据传入的登录方式直接发起第三方登录
        if (getContent() != null && getContent().length() > 0) {

            // The content must be a JSON object; its "LogWay" value starts Facebook or Google
            // login directly, and any other or empty value does nothing.
            JsonValue jsonValue = Json.parse(getContent());
            JsonObject jsonObject = jsonValue.asObject();
            String logWay = jsonObject.getString("LogWay", "");
            if (logWay != null && !logWay.isEmpty()) {
                if (logWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay())) {
                    FBManager.getInstance().userFacebookLogin();
                } else if (logWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())) {
                    GoogleLoginManager.getInstance().userGoogleLogin(getActivity());
                }
            }
        }


    }

    @Override
    public void removeView() {
        // Unregistering stops FB and Google sign-ins from reaching this view after it is removed.
        if (mFBPostData != null) {
            mFBPostData.unRegisterPostObserver();
        }
        if (mGooglePostData != null) {
            mGooglePostData.unRegisterPostObserver();
        }
    }

    @Override
    public void sendPost() {

    }
}
