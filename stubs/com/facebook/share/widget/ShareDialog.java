/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget). The stand-in Facebook
 * app is always there and shares photos, so canShow(SharePhotoContent.class) is true. show() opens
 * its share screen: startActivityForResult with an Intent of action ACTION_SHARE (no component;
 * extra "photos": one "WIDTHxHEIGHT CAPTION" entry a photo) and request code SHARE_REQUEST_CODE.
 * The screen's answer comes back through CallbackManager.onActivityResult: RESULT_OK is a share,
 * unless the result carries an "error" extra (then onError with it); any other result code is a
 * cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final int SHARE_REQUEST_CODE = 0xFB02;
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Any other content type, such as ShareLinkContent, gives false here, while the Facebook SDK
     * can share links through its web dialog even without the app.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (error != null) {
                    callback.onError(new FacebookException(error));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }

    public void show(SharePhotoContent content) {
        ArrayList<String> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight() + " " + photo.getCaption());
        }
        mActivity.startActivityForResult(new Intent(ACTION_SHARE).putStringArrayListExtra("photos", photos),
                SHARE_REQUEST_CODE);
    }
}
