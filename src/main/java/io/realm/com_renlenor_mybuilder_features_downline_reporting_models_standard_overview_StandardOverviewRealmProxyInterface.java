/*
 * Declares Realm accessors for the standard overview report. It holds an int id, text fields for
 * name, rank, photo URL, join date and subtitles, and a single Error object. It also holds two
 * lists, Cta and Grid, each with a matching setter.
 */
package io.realm;

import com.renlenor.mybuilder.features.downline_reporting.models.Error;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Grid;

public interface com_renlenor_mybuilder_features_downline_reporting_models_standard_overview_StandardOverviewRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$slug();
    public String realmGet$name();
    public String realmGet$rank();
    public String realmGet$photoUrl();
    public String realmGet$joinDateLabel();
    /**
     * joinDate and its label are both Strings. The date is not stored as a date type.
     */
    public String realmGet$joinDate();
    public String realmGet$subtitle();
    /**
     * errors links to one Error object, not a list.
     */
    public Error realmGet$errors();
    public String realmGet$gridTitle();
    /**
     * cta and grid are RealmLists, so an overview can hold many call-to-action entries and many
     * grid entries.
     */
    public RealmList<Cta> realmGet$cta();
    public RealmList<Grid> realmGet$grid();
    public void realmSet$id(int value);
    public void realmSet$slug(String value);
    public void realmSet$name(String value);
    public void realmSet$rank(String value);
    public void realmSet$photoUrl(String value);
    public void realmSet$joinDateLabel(String value);
    public void realmSet$joinDate(String value);
    public void realmSet$subtitle(String value);
    public void realmSet$errors(Error value);
    public void realmSet$gridTitle(String value);
    public void realmSet$cta(RealmList<Cta> value);
    public void realmSet$grid(RealmList<Grid> value);
}
