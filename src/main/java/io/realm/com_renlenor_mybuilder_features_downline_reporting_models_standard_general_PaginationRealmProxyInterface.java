/*
 * Declares Realm accessors for one paginated section: a long uId, title, subtitle, a progress
 * String, an int sort order, an int current rank and a single TableContent link.
 */
package io.realm;

import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.TableContent;

public interface com_renlenor_mybuilder_features_downline_reporting_models_standard_general_PaginationRealmProxyInterface {
    public long realmGet$uId();
    public String realmGet$title();
    public String realmGet$subTitle();
    public String realmGet$progress();
    public int realmGet$sortOrder();
    public int realmGet$currentRank();
    /**
     * A single TableContent object rather than a list, so each section links to at most one table.
     */
    public TableContent realmGet$tableContent();
    public void realmSet$uId(long value);
    public void realmSet$title(String value);
    public void realmSet$subTitle(String value);
    public void realmSet$progress(String value);
    public void realmSet$sortOrder(int value);
    public void realmSet$currentRank(int value);
    public void realmSet$tableContent(TableContent value);
}
