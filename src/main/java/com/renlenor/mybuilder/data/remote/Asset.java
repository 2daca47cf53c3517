package com.renlenor.mybuilder.data.remote;

import android.text.TextUtils;

import com.renlenor.mybuilder.data.local.StringRealm;
import com.renlenor.mybuilder.features.downline_reporting.models.JsonParcelable;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import io.realm.annotations.Ignore;

/**
 * A marketing tool of the Tools lists (a video, PDF, image, audio, link or page), as the backend
 * sends it: a Realm model (the fields of its Realm proxy) that an intent extra carries as its JSON.
 */
public class Asset extends JsonParcelable {

    /**
     * Needed by Parcelable, so that getParcelable can rebuild an Asset from a bundle or an intent
     * extra.
     */
    public static final JsonParcelable.Creator<Asset> CREATOR = new JsonParcelable.Creator<>(Asset.class);

    private String id;
    private String slug;
    private String title;
    private String description;
    private String type;
    private String landingpage_id;
    private String created;
    private boolean has_actions;
    private String display_type;
    private String audio_url;
    private String streaming_url;
    private String nfusz_id;
    private String publishDate;
    private String author;
    private String length;
    private String intro;
    private String image;
    private String preview_url;
    private String path;
    private String video_id;
    private String key;
    private String image_url;
    private String video_url;
    private RealmList<StringRealm> realmLanguages;
    private String language;
    private String pdf_url;
    private RealmList<StringRealm> realmMarketIds;
    private RealmList<StringRealm> realmTags;
    private String tag_date;
    private long timeTagged;
    private int removed;
    private String link_type;
    private int list_order;
    private String thank_you_file;
    private boolean user_can_edit;
    private boolean is_shareable;
    private String downloaded_path;
    private int downloaded;
    private String view_url;
    private boolean isFavorited;
    private boolean isPlayed;
    /** Its tags as the backend sends them (Realm keeps them in realmTags). */
    @Ignore
    private List<String> tags;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public boolean isUserCanEdit() {
        return user_can_edit;
    }

    /**
     * Never null. When tags are missing, a new empty list comes back and is not kept, so adding to
     * it changes nothing on the asset.
     */
    public List<String> getTags() {
        return tags == null ? new ArrayList<>() : tags;
    }

    /** Where the asset itself is seen: its page, else its video, PDF, audio or image. */
    public String getAssetUrl() {
        // The array order sets the priority: the page URL wins over the video, then the PDF, audio
        // and image. A null or empty URL counts as absent.
        for (String url : new String[]{view_url, video_url, pdf_url, audio_url, image_url}) {
            if (!TextUtils.isEmpty(url)) return url;
        }
        // Empty rather than null when the asset has none of these URLs.
        return "";
    }
}
