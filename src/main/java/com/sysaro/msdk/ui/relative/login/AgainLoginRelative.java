/*
 * Shows a saved account so the user can log back in with its stored token, and lets them pick
 * another saved account or switch to other login screens. initView creates the token-verification
 * request, registers the observer that handles its reply, binds the saved-user list and displays
 * the first saved user. Tapping enter checks the token's age locally, then dispatches open_id and
 * access_token through the observer manager. The reply either forwards the server's user entity to
 * LOGIN_CALLBACK_EVENT or runs the failure flow. mUserEntity is set by updateLogin and read by the
 * enter, failure and reply code, and removeView unregisters the request observers.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.FTDialog;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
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
import com.ixtano.util.time.TimeUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 自动登陆窗口*/
public class AgainLoginRelative extends BaseRelative{
	
	/** 登陆用户用户数据*/
	private UserEntity mUserEntity;
	/** 用户列表样式适配器*/
	private UserAdapter mAdapter;
	/** 观察者管理者*/
	ObserverManager mObserverMgr = ObserverManager.getInstance();
	/** 数据请求对象*/
	PostData mPostData;
	
	public AgainLoginRelative(Context context) {
		super(context);
	}

	public AgainLoginRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AgainLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AgainLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
	}
	
	/** 初始化监听事件*/
	@Override
	public void initListener(){
		((ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_again_account_close_btn"))).setOnClickListener(this);
		((RelativeLayout)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_again_account_select"))).setOnClickListener(this);
		// The enter button's listener is attached through NoDoubleClickUtils, unlike the other
		// three views, but onClick still routes it by id.
		NoDoubleClickUtils.setOnClickListener(this,((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_again_login_enter"))));
		((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_other_account_login"))).setOnClickListener(this);
		((ListView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"))).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes FTUtil.getUserEntityList() directly, so it relies
				// on that list matching the order of the adapter's rows.
				UserEntity ue = FTUtil.getUserEntityList().get(position);
				updateLogin(ue);
				((ListView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"))).setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_again_account_close_btn")){//	关闭按钮
			closeView();
		}else if(viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_again_account_select")){//	选择账号
			selectBtnClick(v);
		}else if(viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_other_account_login")){//	其他账号登陆
			otherAccountLogin(v);
		}else if(viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_again_login_enter")){//	进入游戏
			enterGameClick(v);
		}
	}
	
	/** 其他账号登陆点击事件 */
	public void otherAccountLogin(View v){
		((LoginActivity) getActivity()).switchRelative(this.getName(), "MUTIL_LOGIN_VIEW");
	}
	
	/** 
	 * 修改自动登陆信息，用户为空时切换到多方式登录界面
	 * @param ue 要显示的用户
	 */
	public void updateLogin(UserEntity ue){
		if (ue != null) {
			TextView tvname = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_login_username"));
			((ImageView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_img_again_login_icon"))).setImageResource(ue.getResIdLogin());
			tvname.setText(ue.getShowName());
			// The timestamp is taken as seconds, because it is subtracted from the current time in
			// seconds; at now = 1000 and timestamp "400", 600 seconds are formatted. A non-numeric
			// timestamp makes Long.valueOf throw.
			long time = System.currentTimeMillis() / 1000 - Long.valueOf(ue.getTimestamp());
			((TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_login_time"))).setText(TimeUtil.formatDateTime(getActivity(), time));
			((CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"))).setChecked(false);
		} else {
			((LoginActivity) getActivity()).switchRelative(AgainLoginRelative.this.getName(), "MUTIL_LOGIN_VIEW", true);
		}
		
		// This runs on both branches, so a null user clears the selection and a later
		// enterGameClick returns at once.
		mUserEntity = ue;
	}
	
	/** 进入游戏点击*/
	public void enterGameClick(View v){
		if (null == mUserEntity) {
			return;
		}
		// An expired token goes straight to the failure flow without sending any request.
		boolean isOverdue = SOCheckUtil.checkLoginOverdue(Long.valueOf(mUserEntity.getTimestamp()));
		if(isOverdue){
			loginFailure();
			return;
		}
		String accessToken = mUserEntity.getAccessToken();
		String openId = mUserEntity.getOpenId();
		sendTokenLogin(openId,accessToken);
	}
	
	void loginFailure(){
		LoginActivity a = (LoginActivity) getActivity();
		FTDialog.Builder builder = new FTDialog.Builder(a);
		String tipOverdue = SOCommonUtil.S(a, SOCommonUtil.getRes4Str(getActivity(), "ft_tip_login_failure"));
		// The dialog's "_channel_" placeholder is filled from the user's login way: a numeric way
		// above 0 uses the configured login way's name, and anything else uses the "ft_account"
		// string. A non-numeric way makes Integer.valueOf throw.
		AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType.getLogWayType(mUserEntity.getLoginWay());
		String logWay = loginWayType.getLogWay();
		Map<String,String> map = new HashMap<String,String>();
		if (logWay != null && loginWayType.getLogWay().length() > 0 && Integer.valueOf(logWay) > 0) {//渠道登录
			map.put("_channel_",FTUtil.getAppConfigEntity().getLoginWay(loginWayType).getName());
		}else {
			map.put("_channel_",SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_account")));
		}
		tipOverdue = SOStringUtil.stringFormat(tipOverdue, map);
		// For a login way above 0, a confirm or cancel dialog is shown; otherwise the user is sent
		// to the account login view with a toast.
		if(Integer.valueOf(mUserEntity.getLoginWay())>0){
			builder.setMessage(tipOverdue).setConfirm(SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_make_sure"))).setCancel(SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_cancel")));
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginActivity a = (LoginActivity) getActivity();
					JsonObject json = Json.object();
					// Any existing MUTIL_LOGIN_VIEW is removed first, so goToActivityView builds
					// it again with this LogWay passed in.
					if (a.getBaseRelativeByViewName("MUTIL_LOGIN_VIEW") != null) {
						a.removeViewByKey("MUTIL_LOGIN_VIEW");
					}
					json.add("LogWay", loginWayType.getLogWay())
						.add("preViewName", getName())
						.add("goToViewName", "MUTIL_LOGIN_VIEW");
					SYSARO.getInstance().goToActivityView(LoginActivity.class, json);
					dialog.dismiss();
				}
			}).setNegativeButton(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((LoginActivity) getActivity()).switchRelative(AgainLoginRelative.this.getName(), "MUTIL_LOGIN_VIEW");
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			// preViewName is empty here, unlike the dialog path, which passes this view's name.
			JsonObject json = Json.object();
			json.add("preViewName", "");
			json.add("goToViewName", "ACCOUNT_LOGIN_VIEW");
			// The account field is prefilled from the username for password logins or from the
			// email for email logins; other login types pass no account.
			if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_PASS)) {
				json.add("account", mUserEntity.getUsername());
			}else if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_EMAIL)){
				json.add("account", mUserEntity.getEmail());
			}
			SYSARO.getInstance().goToActivityView(LoginActivity.class, json);
			SOToastUtil.toastShow(getActivity(), tipOverdue);
		}
	}
	
	/** 发送令牌登录请求*/
	void sendTokenLogin(String openid,String token){
		// mPostData must already exist from initView, or this throws. The reply arrives in the
		// observer that initView registered.
		JsonObject json = FTUtil.getCommonParams(getActivity());
		json.set("access_token", token);
		json.set("open_id", openid);
		mObserverMgr.DispatchObservers(mPostData.getmRequestOb(), json, this);
	}
	
	/** 关闭窗口*/
	public void closeView(){
		((LoginActivity)getActivity()).removeActivity();
	}
	
	/** 点击选择账号*/
	public void selectBtnClick(View v){
		List<UserEntity> ul = FTUtil.getUserEntityList();
		// With no saved users the checkbox is not toggled and the list stays as it is.
		if (ul.size() == 0) {
			return;
		}
		CheckBox cb = ((CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select")));
		// The checkbox state is flipped and the list's visibility follows it, so a second tap
		// hides the list again.
		boolean b = !cb.isChecked();
		cb.setChecked(b);
		ListView lv = ((ListView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user")));
		if (b){
			lv.setVisibility(View.VISIBLE);
		}else{
			lv.setVisibility(View.GONE);
		}
	}
	
	/** 获取最后登录用户信息 */
	public void obtainLastUserInfo(){
		List<UserEntity> ul = FTUtil.getUserEntityList();
		if(ul.size() > 0){
			// The first entry in the saved list is treated as the most recent user.
			UserEntity ue = ul.get(0);
			updateLogin(ue);
		} else {
			updateLogin(null);
		}
	}
	/** 删除用户更新 */
	public void deleteUserUpdate(){
		obtainLastUserInfo();
	}
	
	@Override
	public void initView() {
		mPostData = new PostData(getActivity(), this , URLConf.AccountURL.USER_VERIFY_TOKEN, true, true);
		// The observer is registered on the receive key, while sendTokenLogin dispatches on the
		// request key of the same PostData.
		mObserverMgr.RegisterObserver(mPostData.getmReceiveOb(), new Observer(this) {@Override public void Invoke(Signal arg) {
			JsonObject info = arg.GetBody();
			int errcode = info.getInt("errcode", -1);
			// Any errcode but 0 (501 or 1 for an expired token, -1 when missing) is a failed token
			// login. Only the success path reads data.user_entity.
			if (errcode != 0) {
				loginFailure();
			} else {
				info.add("preViewName", AgainLoginRelative.this.getName());
				// data and user_entity must be present on success; get returns null when a key is
				// missing, and asObject then throws.
				JsonObject data = info.get("data").asObject();
				JsonObject ue = data.get("user_entity").asObject();
				// Before LOGIN_CALLBACK_EVENT is dispatched, the server's user entity takes this
				// view's stored login way as channel and the stored nickname, and info carries
				// this view's name as preViewName.
				ue.set("channel", mUserEntity.getLoginWay()).set("nickname", mUserEntity.getNickname());
				mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", info);
				DotEventSend.customEvent(DotEvent.LOGIN_ACCESSTOKEN);
			}
		}});
		// The adapter is bound before obtainLastUserInfo, so the list is ready when the first user
		// is shown.
		mAdapter = new UserAdapter((LoginActivity) getActivity());
		((ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"))).setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		obtainLastUserInfo();
	}
	
	/** 刷新用户列表 */
	public void refreshUserList(){
		// The adapter is null until initView has run, so calls made earlier do nothing.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void removeView() {
		// mPostData is created only in initView, so this throws if initView never ran.
		mPostData.unRegisterPostObserver();
	}

	/**
	 * Left empty; the request is sent from sendTokenLogin instead.
	 */
	@Override
	public void sendPost() {}

}
