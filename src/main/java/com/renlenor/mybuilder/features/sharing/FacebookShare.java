/*
 * Shares an asset to Facebook either through the feed share dialog or through Messenger, then
 * reports each successful post to a compliance endpoint. The constructor registers both dialogs on
 * one CallbackManager, so a success from either one lands in postToCompliance, while cancel and
 * error are only logged. The host must forward its activity results through onActivityResult, or
 * none of those callbacks fire. shareAsset chooses link content or photo content, and
 * shareFacebookContent sends it to Messenger or the feed dialog according to the flag fixed at
 * construction. Compliance reporting chains a Graph post lookup into the app's compliance call on
 * an io thread and logs the outcome on the main thread.
 */
package com.renlenor.mybuilder.features.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.data.managers.LocalizationManager;
import com.renlenor.mybuilder.data.remote.Asset;
import com.renlenor.mybuilder.data.remote.facebook_compliance.ComplianceResponse;
import com.renlenor.mybuilder.utils.Utils;
import com.renlenor.mybuilder.utils.network.CachedUrlFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {

    public static final String TAG = FacebookShare.class.getSimpleName();

    private Context mContext;
    private Fragment mFragment;
    /**
     * Shared by both dialogs, and fed only through onActivityResult.
     */
    private CallbackManager callbackManager;

    private Asset mAsset;
    /**
     * Optional; when it holds a "link" key, that string replaces the asset URL as the shared link.
     */
    private JSONObject mSharableObject;

    private ShareDialog shareDialog;
    private MessageDialog messageDialog;

    /**
     * Fixed for the life of the object: it picks the Messenger dialog over the feed dialog and
     * also forces link content in shareAsset.
     */
    private boolean mIsMessenger;

    public FacebookShare(Fragment fragment, Asset asset, JSONObject sharable, boolean isMessenger) {
        // The fragment should be attached here, because getContext returns null otherwise and
        // later toasts, string lookups and cache lookups all use mContext.
        mContext = fragment.getContext();
        mFragment = fragment;
        mAsset = asset;
        mSharableObject = sharable;
        mIsMessenger = isMessenger;

        // One manager for both dialogs, so a single onActivityResult forward serves whichever
        // dialog was shown.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(fragment);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
                        Log.v(TAG, "result:" + result);
                        postToCompliance(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.v(TAG, "onCancel: ");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v(TAG, "error:" + error);
                    }
                }
        );

        messageDialog = new MessageDialog(fragment);
        messageDialog.registerCallback(
                callbackManager,
                new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
                        Log.v(TAG, "result:" + result);
                        postToCompliance(result);
                    }

                    @Override
                    public void onCancel() {
                        Log.v(TAG, "onCancel: ");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v(TAG, "error:" + error);
                    }
                }
        );
    }

    /**
     * Needs the current access token. The Graph post id is built as userId_postId, so user "123"
     * and post "456" give "123_456". The fetched post's message is then sent to postFacebook along
     * with the token, the app id from resources and the raw post id. Failures are only printed.
     */
    private void postToCompliance(com.facebook.share.Sharer.Result result) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no logged-in token, the user sees the translated error toast and no request is
        // made.
        if (accessToken == null) {
            Toast.makeText(mContext, LocalizationManager.translate(mContext.getString(R.string.error)), Toast.LENGTH_SHORT).show();
            return;
        }

        App.getApiManager().getApiService()
                .getPost(
                        accessToken.getUserId() + "_" + result.getPostId(),
                        "Bearer " + accessToken.getToken()
                )
                .flatMap(graphResponse -> {
                    Log.v(TAG, "requestStatus:" + String.valueOf(graphResponse));
                    // flatMap makes the compliance call wait until the post lookup emits, so it
                    // can forward that post's message.
                    return App.getApiManager().getApiService()
                            .postFacebook(
                                    accessToken.getUserId(),
                                    accessToken.getToken(),
                                    mContext.getString(R.string.facebook_app_id),
                                    graphResponse.getMessage(),
                                    result.getPostId()
                            );
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ComplianceResponse>() {
                    @Override
                    public void onNext(ComplianceResponse complianceResponse) {
                        Log.v(TAG, "complianceResponse:" + complianceResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Starts from the asset URL and replaces it with the "link" string when present. A
     * JSONException leaves the asset URL in place.
     */
    private String getShareLink(Asset asset) {
        String link = asset.getAssetUrl();
        if (mSharableObject != null && mSharableObject.has("link")) {
            try {
                link = mSharableObject.getString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return link;
    }

    public void shareAsset() {
        String link = getShareLink(mAsset);

        // Link content is used when sharing to Messenger, when the type is anything other than
        // "link", or when the link is non-empty. For example, an asset of type "image" goes down
        // the link path. The photo path runs only for a non-Messenger share of a "link" asset
        // whose link is empty.
        if (mIsMessenger ||
                !mAsset.getType().equals("link") || !TextUtils.isEmpty(link)) {
            executeShareLinkIntent(link);
        } else {
            executeShareIntent(mAsset);
        }
    }

    private void executeShareLinkIntent(final String link) {
        ShareContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();
        shareFacebookContent(content);
    }

    /**
     * Shares a photo only when the image is already in the disk cache; otherwise nothing is shown
     * and no message appears. GIF URLs are keyed by the hash of the raw URL, other images by the
     * hash of the URL CachedUrlFactory derives for the type.
     */
    private void executeShareIntent(Asset asset) {
        String cacheKey;
        File cachedFile;
        if (asset.getImageUrl().contains(".gif")) {
            cacheKey = Utils.hashKeyForDisk(asset.getImageUrl());
            cachedFile = Utils.getDiskCacheFile(mContext, cacheKey, "images", true);
        } else {
            String assetUrl = CachedUrlFactory.getCachedUrl(
                    mContext, asset.getImageUrl(), asset.getType(), 2.0F);
            cacheKey = Utils.hashKeyForDisk(assetUrl);
            cachedFile = Utils.getDiskCacheFile(mContext, cacheKey, "images", false);
        }

        if (cachedFile.exists()) {
            // The first argument is true below Marshmallow. The returned path is parsed as the
            // photo's image URI.
            String imagePath = Sharer.getImageForShare(!Utils.hasMarshmallow(), mContext, asset);
            ShareContent content = new SharePhotoContent.Builder()
                    .addPhoto(new SharePhoto.Builder()
                            .setImageUrl(Uri.parse(imagePath))
                            .build())
                    .build();
            shareFacebookContent(content);
        }
    }

    /**
     * Messenger needs the app package checked by name to be installed and the dialog to accept the
     * content. Otherwise the store URI from resources is opened if any activity handles it, else a
     * toast explains. The feed path does nothing when canShow is false.
     */
    private void shareFacebookContent(ShareContent content) {
        if (mIsMessenger) {
            if (Utils.isPackageInstalled(mContext, "com.facebook.orca")
                    && messageDialog.canShow(content)) {
                messageDialog.show(content);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mContext.getString(R.string.facebook_messenger_market)));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, LocalizationManager.translate(mContext.getString(R.string.facebook_messenger_missing_play)),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (shareDialog.canShow(content)) {
                shareDialog.show(content);
            }
        }
    }

    /**
     * The host fragment or activity must call this from its own onActivityResult for either
     * dialog's callbacks to fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
