/*
 * Declares Realm accessors for the standard rank-advancement report: an int id, a slug, a
 * daysRemaining String, a list of Pagination entries, one Error, and a list of Cta actions.
 */
package io.realm;

import com.renlenor.mybuilder.features.downline_reporting.models.Error;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination;

public interface com_renlenor_mybuilder_features_downline_reporting_models_standard_rankadvance_StandardRankAdvancementRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$slug();
    /**
     * daysRemaining is held as a String, not a number.
     */
    public String realmGet$daysRemaining();
    /**
     * Each rank is a Pagination entry, which carries its own title, progress, sort order and table
     * link.
     */
    public RealmList<Pagination> realmGet$ranks();
    public Error realmGet$errors();
    public RealmList<Cta> realmGet$cta();
    public void realmSet$id(int value);
    public void realmSet$slug(String value);
    public void realmSet$daysRemaining(String value);
    public void realmSet$ranks(RealmList<Pagination> value);
    public void realmSet$errors(Error value);
    public void realmSet$cta(RealmList<Cta> value);
}
