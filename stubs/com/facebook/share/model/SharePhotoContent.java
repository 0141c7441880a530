/* Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model): photos to share. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent {
    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) {
        mPhotos = Collections.unmodifiableList(new ArrayList<>(photos));
    }

    public List<SharePhoto> getPhotos() {
        return mPhotos;
    }

    public static final class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is added here, whereas the Facebook SDK's addPhoto skips null.
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(mPhotos);
        }
    }
}
