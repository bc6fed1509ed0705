// Stand-in for the Glide image loader: shows the placeholder, then the loaded image resource,
// in the target view on the main thread.
package com.bumptech.glide;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public final class Glide {

    private Glide() {
    }

    /**
     * The activity is ignored here, unlike Glide, which binds the request to that activity's
     * lifecycle.
     */
    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }

    public static final class RequestManager {

        /**
         * Here a GIF resource is set as a plain image resource, so it is not decoded or animated
         * as Glide would do.
         */
        public RequestBuilder asGif() {
            return new RequestBuilder();
        }
    }

    public static final class RequestBuilder {
        private int resourceId;
        private int placeholderId;

        public RequestBuilder load(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public RequestBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public void into(ImageView view) {
            if (placeholderId != 0) view.setImageResource(placeholderId);
            // The resource always lands on the next turn of the main looper. There is no cache, no
            // background decode, no error handling, and no cancelling of an earlier request on the
            // same view, unlike Glide.
            new Handler(Looper.getMainLooper()).post(() -> view.setImageResource(resourceId));
        }
    }
}
