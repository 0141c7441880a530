/*
 * Backs the saved-account list. Every count, item and row is read straight from
 * FTUtil.getUserEntityList(), so the rows always follow the stored list and its order. Each row's
 * delete button calls deleteUser, which saves the shortened list, refreshes the rows and asks
 * AGAIN_LOGIN_VIEW, when present, to update.
 */
package com.sysaro.msdk.ui.relative.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

/**
 * 自动登陆窗口的账号列表: shows FTUtil.getUserEntityList() in its order, each row with the login
 * way's icon, the show name and a delete button.
 */
public class UserAdapter extends BaseAdapter {

    /**
     * Used as the context for inflating rows and resolving resources, and to look up the
     * again-login view.
     */
    LoginActivity mActivity;

    public UserAdapter(LoginActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return FTUtil.getUserEntityList().size();
    }

    @Override
    public Object getItem(int position) {
        return FTUtil.getUserEntityList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids shift when an earlier account is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row is inflated only when none is passed in, and every field, the
        // listener included, is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(SOCommonUtil.getRes4Lay(mActivity, "ft_item_again_user"), parent, false);
        }
        final UserEntity ue = FTUtil.getUserEntityList().get(position);
        ((ImageView) convertView.findViewById(SOCommonUtil.getRes4Id(mActivity, "ft_img_item_user_icon"))).setImageResource(ue.getResIdLogin());
        ((TextView) convertView.findViewById(SOCommonUtil.getRes4Id(mActivity, "ft_tv_item_user_name"))).setText(ue.getShowName());
        // A new listener is made on each bind and captures this row's entity, so a recycled row
        // never deletes the account it showed before.
        convertView.findViewById(SOCommonUtil.getRes4Id(mActivity, "ft_tv_item_user_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUser(ue);
            }
        });
        return convertView;
    }

    /**
     * Removes the account from the saved list and lets the again-login view show the first one
     * left (or the multi-way login when none is left).
     */
    void deleteUser(UserEntity ue) {
        List<UserEntity> userList = FTUtil.getUserEntityList();
        // Removes the first entry equal to ue; if none matches, the unchanged list is still saved.
        userList.remove(ue);
        FTUtil.setUserEntityList(mActivity, userList);
        // Needed because the list is read again on each call; without it the ListView keeps
        // showing the deleted row.
        notifyDataSetChanged();
        // Null when the activity holds no view by that name; only then is the update skipped.
        AgainLoginRelative view = (AgainLoginRelative) mActivity.getBaseRelativeByViewName("AGAIN_LOGIN_VIEW");
        if (view != null) {
            view.deleteUserUpdate();
        }
    }
}
