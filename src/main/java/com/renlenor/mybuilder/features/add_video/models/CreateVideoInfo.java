/*
 * Realm-stored record of a video's title, description, language, length and its tag and market
 * lists, filled once through the full constructor and read back through getters.
 */
package com.renlenor.mybuilder.features.add_video.models;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * What the user tells of a video on its details page: the fields the backend's add and edit calls
 * take (its length in seconds).
 */
public class CreateVideoInfo extends RealmObject {
    private String title;
    private String description;
    private String language;
    private String length;
    /**
     * The lists start empty and non-null, so the constructor can addAll into them, and a record
     * made by the empty constructor reads as having no tags or markets.
     */
    private RealmList<String> tags = new RealmList<>();
    private RealmList<String> markets = new RealmList<>();

    public CreateVideoInfo() {
    }

    public CreateVideoInfo(String title, String description, String language, String length,
                           List<String> tags, List<String> markets) {
        this.title = title;
        this.description = description;
        this.language = language;
        this.length = length;
        this.tags.addAll(tags);
        this.markets.addAll(markets);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public String getLength() {
        return length;
    }

    /**
     * Returns the stored RealmList itself, not a copy.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<String> getMarkets() {
        return markets;
    }
}
