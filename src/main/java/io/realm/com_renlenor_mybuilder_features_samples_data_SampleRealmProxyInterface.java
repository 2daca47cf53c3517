/*
 * Declares the Realm accessor contract for the sample model. It covers text and URL fields,
 * pricing, weight and shipping ids, download state, and tagging data. It also covers three
 * StringRealm lists for languages, market ids and tags, a single AssociatedDrips link and a list
 * of Letter objects. Every field has a getter and a setter of the same type. Two accessors have no
 * public modifier, but interface methods are public anyway, so they work like the rest.
 */
package io.realm;

import com.renlenor.mybuilder.data.local.StringRealm;
import com.renlenor.mybuilder.features.samples.data.AssociatedDrips;
import com.renlenor.mybuilder.features.samples.data.Letter;

public interface com_renlenor_mybuilder_features_samples_data_SampleRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$title();
    public String realmGet$description();
    /**
     * isShareable is a boxed Boolean and can return null. isFavorited and restrictedStates are
     * primitive booleans and cannot.
     */
    public Boolean realmGet$isShareable();
    public String realmGet$imageUrl();
    public String realmGet$filenameUrl();
    public String realmGet$detailImageUrl();
    public String realmGet$previewUrl();
    public String realmGet$created();
    public String realmGet$disabled();
    public String realmGet$key();
    /**
     * downloaded is an int, and downloaded_path is the matching String.
     */
    public int realmGet$downloaded();
    public String realmGet$downloaded_path();
    public String realmGet$message();
    public RealmList<StringRealm> realmGet$realmLanguages();
    public RealmList<StringRealm> realmGet$realmMarketIds();
    public RealmList<StringRealm> realmGet$realmTags();
    /**
     * Has no explicit public modifier, but it is still public as an interface method.
     */
    long realmGet$timeTagged();
    public String realmGet$tagDate();
    /**
     * price, internationalPrice and weight are all Strings, so any arithmetic needs parsing first.
     */
    public String realmGet$price();
    public String realmGet$internationalPrice();
    public String realmGet$weight();
    public String realmGet$domesticShippingTypeId();
    public String realmGet$internationalShippingTypeId();
    public String realmGet$userPhoneScriptId();
    public boolean realmGet$isFavorited();
    public int realmGet$removed();
    public int realmGet$list_order();
    public String realmGet$type();
    public String realmGet$fontSize();
    public String realmGet$relatedMyshipAssetId();
    /**
     * drips is a single AssociatedDrips object, while letters below are a list.
     */
    public AssociatedDrips realmGet$drips();
    public RealmList<Letter> realmGet$realmLetters();
    /**
     * restrictedStates is a primitive boolean, so it is never null.
     */
    public boolean realmGet$restrictedStates();
    public void realmSet$id(String value);
    public void realmSet$title(String value);
    public void realmSet$description(String value);
    public void realmSet$isShareable(Boolean value);
    public void realmSet$imageUrl(String value);
    public void realmSet$filenameUrl(String value);
    public void realmSet$detailImageUrl(String value);
    public void realmSet$previewUrl(String value);
    public void realmSet$created(String value);
    public void realmSet$disabled(String value);
    public void realmSet$key(String value);
    public void realmSet$downloaded(int value);
    public void realmSet$downloaded_path(String value);
    public void realmSet$message(String value);
    public void realmSet$realmLanguages(RealmList<StringRealm> value);
    public void realmSet$realmMarketIds(RealmList<StringRealm> value);
    public void realmSet$realmTags(RealmList<StringRealm> value);
    /**
     * Matches realmGet$timeTagged. It is implicitly public like the other interface methods.
     */
    void realmSet$timeTagged(long value);
    public void realmSet$tagDate(String value);
    public void realmSet$price(String value);
    public void realmSet$internationalPrice(String value);
    public void realmSet$weight(String value);
    public void realmSet$domesticShippingTypeId(String value);
    public void realmSet$internationalShippingTypeId(String value);
    public void realmSet$userPhoneScriptId(String value);
    public void realmSet$isFavorited(boolean value);
    public void realmSet$removed(int value);
    public void realmSet$list_order(int value);
    public void realmSet$type(String value);
    public void realmSet$fontSize(String value);
    public void realmSet$relatedMyshipAssetId(String value);
    /**
     * Replaces the linked AssociatedDrips object as a whole.
     */
    public void realmSet$drips(AssociatedDrips value);
    public void realmSet$realmLetters(RealmList<Letter> value);
    public void realmSet$restrictedStates(boolean value);
}
