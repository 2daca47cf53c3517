package com.renlenor.mybuilder.features.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renlenor.mybuilder.App;
import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.data.managers.LocalizationManager;
import com.renlenor.mybuilder.data.remote.Asset;
import com.renlenor.mybuilder.utils.Utils;
import com.renlenor.mybuilder.utils.network.CachedUrlFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shares an asset by email or SMS: gets the asset's shareable link from the backend (for the
 * contact, when there is one) and hands it to the email or SMS app.
 */
public class Sharer {

    /** The request code of the email or SMS app. */
    public static final int REQUEST_SHARE = 3112;

    /** Told that the share went to the app, with the link shared. */
    public interface Callback {
        void onShared(String link);
    }

    private final Activity mActivity;
    private final String mType;
    private final String mAssetKey;
    private final Callback mCallback;
    /**
     * Set on each doShare and read when the backend answers, so a second share started before the
     * first answers overwrites them.
     */
    private String mAddress;
    private String mContactId;

    /** type: "email" or "sms". */
    public Sharer(Activity activity, String type, String assetKey, Callback callback) {
        mActivity = activity;
        mType = type;
        mAssetKey = assetKey;
        mCallback = callback;
    }

    /** Shares to this email address or phone number; contactId is the contact's backend id, or null. */
    public void doShare(String address, String contactId) {
        mAddress = address;
        mContactId = contactId;
        getShareableAsset();
    }

    /** Gets the link from the backend and hands it on; on an error the share ends with a message. */
    public void getShareableAsset() {
        // mContactId may be null when the share has no contact.
        App.getApiManager().getApiService().getShareable(mAssetKey, mType, mContactId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareable -> send(shareable.get("link")), e -> {
                    Toast.makeText(mActivity, LocalizationManager.translate(mActivity.getString(R.string.error)), Toast.LENGTH_SHORT).show();
                    // Any failure closes the whole activity, not just this share.
                    mActivity.finish();
                });
    }

    private void send(String link) {
        boolean email = "email".equals(mType);
        // Any type other than "email" goes out as SMS. The address is the scheme-specific part of
        // the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(email ? "mailto" : "smsto", mAddress, null))
                .putExtra(email ? Intent.EXTRA_TEXT : "sms_body", link);
        String title = LocalizationManager.translate(mActivity.getString(R.string.share_title));
        // The chooser's result comes back to the activity's onActivityResult under REQUEST_SHARE.
        mActivity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
        // This runs as soon as the chooser opens, before the user has sent or cancelled anything.
        mCallback.onShared(link);
    }

    /**
     * The image of the asset to share as a photo: the URI of its cached file when fromFile, else its
     * URL. A GIF is cached under its own URL, another image under the URL it is loaded from.
     */
    public static String getImageForShare(boolean fromFile, Context context, Asset asset) {
        // This matches ".gif" anywhere in the URL, query string included.
        boolean gif = asset.getImageUrl().contains(".gif");
        String url = gif ? asset.getImageUrl()
                : CachedUrlFactory.getCachedUrl(context, asset.getImageUrl(), asset.getType(), 2.0F);
        // The file name is the hex MD5 of this URL, so a cached file is found only if it was
        // stored under the same URL.
        return fromFile ? Uri.fromFile(Utils.getDiskCacheFile(context, Utils.hashKeyForDisk(url), "images", gif)).toString() : url;
    }
}
