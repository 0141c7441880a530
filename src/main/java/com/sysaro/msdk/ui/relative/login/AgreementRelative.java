/*
 * Shows a login-flow agreement dialog for one of four agreement kinds, chosen by the
 * "agreementType" key in the JSON content given to the view. initView reads that JSON, sizes the
 * layout in landscape, logs an open event, attaches the scroll listener and registers an observer
 * on mPostData's receive channel. sendPost dispatches the request with the type, and the observer
 * renders the returned HTML with clickable spans that open AgreementSecondFloorRelative. Agreeing
 * records the accepted version, removes this view and routes to the next login screen, while
 * closing either goes back to the previous view or closes the activity. initView creates
 * mPostData, so it has to run before sendPost and removeView, which both use it.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AgreementEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.component.scrollView.SmartScrollView;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.html.BaseSpanInfo;
import com.ixtano.util.html.ClickSpanInfo;
import com.ixtano.util.html.HtmlParse;
import com.ixtano.util.html.SpannedStructClick;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.toast.SOToastUtil;

import java.util.List;

public class AgreementRelative extends BaseRelative implements SmartScrollView.ISmartScrollChangedListener {

    /**
     * Set true by onScrolledToBottom or by the post-layout height check in the response observer;
     * nothing in this class resets it.
     */
    boolean mIsBottom = false;
    /**
     * Comes from the "isOnlySure" content flag. When true, the refuse and agree buttons are
     * hidden, and closing returns to the previous view instead of closing the activity.
     */
    boolean mIsOnlySure = false;
    /**
     * Raw index read from content, defaulting to 1 (USER_AGREEMENT); mapped back to the enum with
     * AGREEMENT_TYPE.getAgreementType and sent as "type" in the request.
     */
    int mAgreementType;
    /**
     * Built in initView; it provides the request and receive observer keys and is unregistered in
     * removeView.
     */
    PostData mPostData;

    /**
     * Each constant carries the integer index used in view content and in the request body.
     */
    public enum AGREEMENT_TYPE{
        USER_AGREEMENT(1),
        PRIVACY_AGREEMENT(2),
        MINOR_REGISTER_BEFORE_AGREEMENT(3),
        MINOR_LOGIN_AGREEMENT(4);
        private int  mIndex;
        private AGREEMENT_TYPE(int index){
            mIndex = index;
        }
        public int getIndex(){
            return mIndex;
        }

        /**
         * Linear scan over values(); an index with no matching constant, such as 0 or 5, gives
         * null.
         */
        public static AGREEMENT_TYPE getAgreementType(int index){
            for (AGREEMENT_TYPE agreementType : AGREEMENT_TYPE.values()){
                if(agreementType.getIndex() == index){
                    return agreementType;
                }
            }
            return null;
        }

        /**
         * Only the user and privacy types persist anything: each stores the version currently in
         * the app config and sends its agree event. The two minor types and null leave storage
         * untouched.
         */
        public static void setAgreement(AGREEMENT_TYPE agreementType){
           if(agreementType == null){
               return;
           }
           switch (agreementType){
               case USER_AGREEMENT:
                   FTUtil.setAgreementUserVersion(SYSARO.getInstance().getRootActivity(),FTUtil.getAppConfigEntity().getAgreementUserVersion());
                   DotEventSend.customEvent(DotEvent.AGREE_USER_TERMS);
                   break;
               case PRIVACY_AGREEMENT:
                   FTUtil.setAgreementPrivacyVersion(SYSARO.getInstance().getRootActivity(),FTUtil.getAppConfigEntity().getAgreementPrivacyVersion());
                   DotEventSend.customEvent(DotEvent.AGREE_PRIVACY_POLICY);
                   break;
               default:
                   break;
           }
        }
    }

    public AgreementRelative(Context context) {
        super(context);
    }

    public AgreementRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgreementRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListener() {
        // All three buttons share this view as listener, so onClick tells them apart by id.
        ImageButton closeImageButton = (ImageButton) findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_close_btn"));
        closeImageButton.setOnClickListener(this);

        TextView tvRefuse = (TextView)findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_btn_refuse"));
        tvRefuse.setOnClickListener(this);

        TextView tvAgree = (TextView)findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_btn_agree"));
        tvAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on every click rather than cached.
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_close_btn")) {
            this.closeView();
        } else if (id== SOCommonUtil.getRes4Id(this.getActivity(), "ft_btn_refuse")) {
            this.refuseClick();
        } else if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_btn_agree")) {
            this.agreeClick();
        }
    }

    public  void agreeClick(){
        LoginActivity loginActivity = ((LoginActivity)getActivity());
        // The accepted version is stored before this view is removed, so the routing below already
        // sees the updated agreement state.
        AGREEMENT_TYPE.setAgreement(AGREEMENT_TYPE.getAgreementType(mAgreementType));
        loginActivity.removeViewByKey(getName());
       List<UserEntity> userEntityList= FTUtil.getUserEntityList();
        // While the config does not mark the user agreement as new, agreeing (for example to the
        // privacy policy, type 2) reopens AGREEMENT_VIEW for the user agreement, type 1, with an
        // empty previous view, and the login routing below is skipped.
        if(!FTUtil.getAppConfigEntity().IsNewUserAgreement()){
            JsonObject jsonObject = Json.object();
            int type = AGREEMENT_TYPE.USER_AGREEMENT.getIndex();
            jsonObject.add("preViewName", "").add("goToViewName", "AGREEMENT_VIEW").add("agreementType", type);
            SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObject);
            return;
        }
        // With no saved accounts, the multi-account login view is opened.
        if(userEntityList == null || userEntityList.size() == 0){
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
        }
        // A saved zero user entity leads to the re-login view and ends routing here.
        if(FTUtil.getZeroUserEntity() != null){
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "AGAIN_LOGIN_VIEW");
            return;
        }
        // Otherwise, with saved accounts, the middle relative performs automatic login.
        if(userEntityList != null && userEntityList.size() > 0){
            SYSARO.getInstance().getMiddleRelative().autoLogin();
        }
    }

    public  void refuseClick(){
        // Refusing only shows a hint toast; the dialog stays open until the user agrees or closes
        // it.
        SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(),"ft_tip_read_agree_agreement"));
    }

    public void closeView() {
        LoginActivity loginActivity = ((LoginActivity)getActivity());
        // In only-sure mode the dialog was opened over another view, so closing switches back to
        // it; otherwise the whole login activity is closed.
        if(mIsOnlySure){
            loginActivity.switchRelative(getName(), getPreViewName(), true);
        }else{
            loginActivity.removeActivity();
        }
    }

    @Override
    public void removeView() {
        // Unregisters the receive observer registered in initAgreementObserver.
        mPostData.unRegisterPostObserver();
    }

    @Override
    public void sendPost() {
        // Common request parameters plus "type", e.g. 2 for the privacy policy. The response comes
        // back through the receive observer registered in initAgreementObserver.
        JsonObject jsondata = FTUtil.getCommonParams(this.getActivity());
        jsondata.add("type", mAgreementType);
        ObserverManager.getInstance().DispatchObservers(mPostData.getmRequestOb(), jsondata, this);
    }

    void initAgreementObserver() {
        // The observer is bound to this view and handles each agreement response.
        ObserverManager.getInstance().RegisterObserver(mPostData.getmReceiveOb(),  new Observer(this){
            @Override
            public void Invoke(Signal signal) {
                // The "data" object is converted to AgreementEntity with fastjson, and its content
                // is HTML text.
                String content = JSONObject.parseObject(signal.GetBody().get("data").asObject().toString(),AgreementEntity.class).getContent();
                String lastStr = "";

                // For the user and privacy types, a bold update notice goes in front of the
                // content when the config does not mark that agreement as new and a non-zero
                // version was stored earlier.
                AGREEMENT_TYPE  agreementType = AGREEMENT_TYPE.getAgreementType(mAgreementType);
                switch (agreementType){
                    case USER_AGREEMENT:
                        if(!FTUtil.getAppConfigEntity().IsNewUserAgreement() && FTUtil.getAgreementUserVersion(getActivity()) != 0){
                            lastStr = "<b>" + SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(),"ft_user_agreement_update")) +"</b>\n";
                        }
                        break;
                    case PRIVACY_AGREEMENT:
                        if(!FTUtil.getAppConfigEntity().IsNewPrivacyAgreement() && FTUtil.getAgreementPrivacyVersion(getActivity()) != 0){
                            lastStr = "<b>" + SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(),"ft_privacy_agreement_update")) +"</b>\n";
                        }
                        break;
                    default:
                        break;
                }

                TextView tv = ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_textview_agreement_two")));
                // Only ClickSpanInfo spans react. They open the second-floor view with the span's
                // nameDescr as its text and this view as the previous one, so closing it returns
                // here.
                HtmlParse.parseStringToHtml(lastStr+content).addSpannedEvent(tv,new SpannedStructClick() {
                    @Override
                    public void onClick(BaseSpanInfo clickSpanInfo) {
                        if(clickSpanInfo instanceof ClickSpanInfo){

                            JsonObject jsonObject = Json.object();
                            jsonObject.add("preViewName", AgreementRelative.this.getName()).add("goToViewName", "AGREEMENT_SECOND_FOLOOR_VIEW").add("agreeText", ((ClickSpanInfo) clickSpanInfo).nameDescr);
                            SYSARO.getInstance().goToActivityView(LoginActivity.class,jsonObject);
                        }
                    }
                });

                // The content height is read immediately, while the scroll container's height is
                // read in a posted runnable, after layout has run.
                final int agreeReHeight = ((RelativeLayout)AgreementRelative.this.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_argreement_content"))).getHeight();
                final RelativeLayout contentRe =(RelativeLayout)AgreementRelative.this.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_scroll_argreement_content"));
                // Content shorter than its container needs no scrolling to count as read to the bottom
                contentRe.post(new Runnable() {
                    @Override
                    public void run() {
                        int scrollViewHeight = contentRe.getHeight();
                        if (agreeReHeight > scrollViewHeight){
                            mIsBottom = true;
                        }
                    }
                });
            }

        });
    }



    @Override
    public void initView() {
        // Resizing runs first, so the landscape layout params are set before the content and
        // buttons are changed.
        setAgreementRelative();
        mPostData = new PostData(this.getActivity(),this, URLConf.CommonURL.APP_AGREEMENT);
        JsonObject jsonObject = Json.parse(getContent()).asObject();
        // A missing "agreementType" gives the user agreement (1); a missing "isOnlySure" gives
        // false.
        mAgreementType = jsonObject.getInt("agreementType",AGREEMENT_TYPE.USER_AGREEMENT.getIndex());
        mIsOnlySure = jsonObject.getBoolean("isOnlySure", false);

        if(mIsOnlySure){
            ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_btn_refuse"))).setVisibility(android.view.View.INVISIBLE);
            ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_btn_agree"))).setVisibility(android.view.View.INVISIBLE);
            RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Margins are 38.5dp on both sides (14 + 24.5), 47dp at the top and 25dp at the
            // bottom, converted to pixels for the current density.
            relativeParams.setMargins(SODensityUtil.dip2px(getActivity(),14 + 24.5f), SODensityUtil.dip2px(getActivity(),48 -1), SODensityUtil.dip2px(getActivity(),14 + 24.5f), SODensityUtil.dip2px(getActivity(),25));
            ((RelativeLayout)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_layout_argreement_content"))).setLayoutParams(relativeParams);
        }
        // Open events exist only for the user and privacy types; the minor types log nothing.
        AGREEMENT_TYPE  agreementType = AGREEMENT_TYPE.getAgreementType(mAgreementType);
        switch (agreementType){
            case USER_AGREEMENT:
                DotEventSend.customEvent(DotEvent.OPEN_USER_TERMS);
                break;
            case PRIVACY_AGREEMENT:
                DotEventSend.customEvent(DotEvent.OPEN_PRIVACY_POLICY);
                break;
            default:
                break;
        }
        SmartScrollView scrollView = ((SmartScrollView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_scroll_argreement_content")));
        // Reaching the bottom of this scroll view sets mIsBottom through onScrolledToBottom.
        scrollView.setScanScrollChangedListener(this);
        // The observer is registered at the end of initView, after mPostData has been created.
        initAgreementObserver();
    }
    // In landscape, fit the dialog into a 2:1 box inside the screen minus padding
    public void  setAgreementRelative(){
        // At density 1, maxWidth is 700 and padding 30. A 1280x720 screen leaves 1220x660, so the
        // box is 700x350. An 800x400 screen leaves 740x340, giving 680x340. A 640x360 screen
        // leaves 580x300, giving 580x290. A non-positive result falls back to 500x300dp.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            int maxWidth =  SODensityUtil.dip2px(getActivity(), 700);
            int padding = SODensityUtil.dip2px(getActivity(), 30);
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            int surplusWidth = display.getWidth() - padding * 2;
            int surplusHeight = display.getHeight() - padding * 2;

            int lp_width = 0;
            int lp_height = 0;
            if(surplusWidth > maxWidth && surplusHeight > (maxWidth/2)){
                lp_width = maxWidth;
                lp_height = lp_width/2;
            }else if(surplusWidth >= maxWidth){
                lp_height = surplusHeight;
                lp_width = lp_height * 2;
            }else if(surplusHeight >= maxWidth/2){
                lp_width = surplusWidth;
                lp_height = lp_width/2;
            }else if(surplusWidth > surplusHeight * 2){
                lp_height = surplusHeight;
                lp_width = lp_height * 2;
            }else{
                lp_height = surplusWidth/2;
                lp_width = lp_height * 2;
            }
            if(lp_height <= 0 || lp_width <= 0){
                lp_height = SODensityUtil.dip2px(getActivity(), 300);
                lp_width = SODensityUtil.dip2px(getActivity(), 500);
            }
            RelativeLayout theLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_agreement"));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lp_width , lp_height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            theLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onScrolledToTop() {

    }

    @Override
    public void onScrolledToBottom() {
        // Marks the agreement as scrolled to the end.
        mIsBottom = true;
    }
}
