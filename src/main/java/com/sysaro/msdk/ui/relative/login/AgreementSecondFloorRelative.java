/*
 * Shows the HTML passed in the "agreeText" content key, which AgreementRelative fills from a
 * clicked span. initView sizes the dialog in landscape, then renders the text so that link spans
 * open the URL through an ACTION_VIEW intent. Both the close and agree buttons return to the
 * previous view. It sends no request, and its scroll callbacks do nothing.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.component.scrollView.SmartScrollView;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.html.BaseSpanInfo;
import com.ixtano.util.html.HtmlParse;
import com.ixtano.util.html.SpannedStructClick;
import com.ixtano.util.html.UrlSpanInfo;

public class AgreementSecondFloorRelative extends BaseRelative implements SmartScrollView.ISmartScrollChangedListener {
    public AgreementSecondFloorRelative(Context context) {
        super(context);
    }

    public AgreementSecondFloorRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementSecondFloorRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgreementSecondFloorRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListener() {
        ImageButton closeImageButton = (ImageButton) findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_second_floor_close_btn"));
        closeImageButton.setOnClickListener(this);
        findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_second_floor_agree_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and agree act the same here, since this view only displays text.
        if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_second_floor_close_btn") ||
        id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_second_floor_agree_btn")) {
            this.closeView();
        }
    }

    @Override
    public void removeView() {

    }

    @Override
    public void sendPost() {

    }

    public void closeView() {
        LoginActivity loginActivity = ((LoginActivity)getActivity());
        // The previous view name is the one set by the opener (the first-level agreement view),
        // and switchRelative returns to it.
        loginActivity.switchRelative(getName(), getPreViewName(),true);
    }

    @Override
    public void initView() {
        setAgreementRelative();
        // A missing "agreeText" key gives an empty string, which renders as empty text.
        String content = Json.parse(getContent()).asObject().getString("agreeText","");
        TextView tv = ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_textview_second_floor_agreement_two")));
        HtmlParse.parseStringToHtml(content).addSpannedEvent(tv,new SpannedStructClick() {
            @Override
            public void onClick(BaseSpanInfo clickSpanInfo) {
                // Only URL spans react. Each one builds an ACTION_VIEW intent from the span's URL
                // and starts it from the hosting activity.
                if(clickSpanInfo instanceof UrlSpanInfo){
                    String url = ((UrlSpanInfo) clickSpanInfo).mUrl;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            }
        });
    }
    // In landscape, fit the dialog into a 2:1 box inside the screen minus padding
    public void  setAgreementRelative(){
        // Uses the same 2:1 landscape fitting as AgreementRelative but applies it to the
        // second-floor layout, e.g. a 1280x720 screen at density 1 gives 700x350.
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
            RelativeLayout theLayout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_second_floor_agreement"));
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

    }
}
