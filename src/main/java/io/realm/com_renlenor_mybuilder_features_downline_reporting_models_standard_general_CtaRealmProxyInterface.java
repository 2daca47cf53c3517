/*
 * Declares Realm accessors for a call-to-action record made of a long uId, a label and content
 * text.
 */
package io.realm;

public interface com_renlenor_mybuilder_features_downline_reporting_models_standard_general_CtaRealmProxyInterface {
    public long realmGet$uId();
    public String realmGet$label();
    public String realmGet$content();
    public void realmSet$uId(long value);
    public void realmSet$label(String value);
    public void realmSet$content(String value);
}
