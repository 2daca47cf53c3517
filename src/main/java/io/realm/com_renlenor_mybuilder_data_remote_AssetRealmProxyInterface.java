/*
 * Declares the accessor contract that Realm uses for each persisted field of the asset model.
 * Every field has a realmGet$ reader and a realmSet$ writer of the same type. A model class
 * implementing it routes field reads and writes through these methods, so a field is stored only
 * when both its getter and setter appear here. Scalar fields cover identity, text, URLs, flags and
 * counters. Three list fields hold StringRealm elements for languages, market ids and tags.
 */
package io.realm;

import com.renlenor.mybuilder.data.local.StringRealm;

public interface com_renlenor_mybuilder_data_remote_AssetRealmProxyInterface {
    /**
     * A String id may be null, unlike the primitive-typed fields below.
     */
    public String realmGet$id();
    public String realmGet$slug();
    public String realmGet$title();
    public String realmGet$description();
    public String realmGet$type();
    public String realmGet$landingpage_id();
    public String realmGet$created();
    /**
     * boolean, int and long accessors cannot carry null. An unset value reads as false or 0.
     */
    public boolean realmGet$has_actions();
    public String realmGet$display_type();
    public String realmGet$audio_url();
    public String realmGet$streaming_url();
    public String realmGet$nfusz_id();
    public String realmGet$publishDate();
    public String realmGet$author();
    public String realmGet$length();
    public String realmGet$intro();
    public String realmGet$image();
    public String realmGet$preview_url();
    public String realmGet$path();
    public String realmGet$video_id();
    public String realmGet$key();
    public String realmGet$image_url();
    public String realmGet$video_url();
    /**
     * This list, and the market-id and tag lists, are typed RealmList<StringRealm>, so each entry
     * is a StringRealm object rather than a bare String.
     */
    public RealmList<StringRealm> realmGet$realmLanguages();
    public String realmGet$language();
    public String realmGet$pdf_url();
    public RealmList<StringRealm> realmGet$realmMarketIds();
    public RealmList<StringRealm> realmGet$realmTags();
    public String realmGet$tag_date();
    /**
     * timeTagged is a long counter, while tag_date, created and publishDate are stored as Strings.
     * No date type is involved.
     */
    public long realmGet$timeTagged();
    public int realmGet$removed();
    public String realmGet$link_type();
    public int realmGet$list_order();
    public String realmGet$thank_you_file();
    public boolean realmGet$user_can_edit();
    public boolean realmGet$is_shareable();
    public String realmGet$downloaded_path();
    /**
     * downloaded is an int rather than a boolean, so it can hold more than two states.
     * downloaded_path is a separate String.
     */
    public int realmGet$downloaded();
    public String realmGet$view_url();
    public boolean realmGet$isFavorited();
    public boolean realmGet$isPlayed();
    /**
     * The setters mirror the getters one for one. Adding, renaming or retyping a field means
     * changing both halves and the model together.
     */
    public void realmSet$id(String value);
    public void realmSet$slug(String value);
    public void realmSet$title(String value);
    public void realmSet$description(String value);
    public void realmSet$type(String value);
    public void realmSet$landingpage_id(String value);
    public void realmSet$created(String value);
    public void realmSet$has_actions(boolean value);
    public void realmSet$display_type(String value);
    public void realmSet$audio_url(String value);
    public void realmSet$streaming_url(String value);
    public void realmSet$nfusz_id(String value);
    public void realmSet$publishDate(String value);
    public void realmSet$author(String value);
    public void realmSet$length(String value);
    public void realmSet$intro(String value);
    public void realmSet$image(String value);
    public void realmSet$preview_url(String value);
    public void realmSet$path(String value);
    public void realmSet$video_id(String value);
    public void realmSet$key(String value);
    public void realmSet$image_url(String value);
    public void realmSet$video_url(String value);
    /**
     * A list setter replaces the whole RealmList reference. Adding single items goes through the
     * returned list instead.
     */
    public void realmSet$realmLanguages(RealmList<StringRealm> value);
    public void realmSet$language(String value);
    public void realmSet$pdf_url(String value);
    public void realmSet$realmMarketIds(RealmList<StringRealm> value);
    public void realmSet$realmTags(RealmList<StringRealm> value);
    public void realmSet$tag_date(String value);
    /**
     * Takes a primitive long, matching realmGet$timeTagged, so null cannot be assigned.
     */
    public void realmSet$timeTagged(long value);
    public void realmSet$removed(int value);
    public void realmSet$link_type(String value);
    public void realmSet$list_order(int value);
    public void realmSet$thank_you_file(String value);
    public void realmSet$user_can_edit(boolean value);
    public void realmSet$is_shareable(boolean value);
    public void realmSet$downloaded_path(String value);
    public void realmSet$downloaded(int value);
    public void realmSet$view_url(String value);
    public void realmSet$isFavorited(boolean value);
    public void realmSet$isPlayed(boolean value);
}
