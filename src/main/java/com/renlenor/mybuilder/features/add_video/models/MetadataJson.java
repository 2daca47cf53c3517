package com.renlenor.mybuilder.features.add_video.models;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The video's metadata.json: its calls to action ("buy", "website"), which its player shows. */
public class MetadataJson extends RealmObject {
    /**
     * Gson uses the field name as key: {"interactions":[...]}.
     */
    private RealmList<String> interactions = new RealmList<>();

    /**
     * The no-arg constructor Realm requires.
     */
    public MetadataJson() {
    }

    public MetadataJson(List<String> interactions) {
        this.interactions.addAll(interactions);
    }

    public List<String> getInteractions() {
        return interactions;
    }
}
