package com.renlenor.mybuilder.features.downline_reporting.models.standard.personally;

import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Cta;
import com.renlenor.mybuilder.features.downline_reporting.models.standard.general.Pagination;

import java.util.List;

import io.realm.RealmList;
import io.realm.RealmObject;

/** The personally-enrolled section: pages of the enrolled members' table, and buttons. */
public class StandardPersonallyEnrolled extends RealmObject {

    /**
     * Both start empty, so an unmanaged object returns empty lists rather than null.
     */
    private RealmList<Pagination> pagination = new RealmList<>();
    private RealmList<Cta> cta = new RealmList<>();

    /** The pages, as a plain List: Kotlin callers index it without null checks. */
    public List<Pagination> getPagination() {
        return pagination;
    }

    /**
     * Returned as a RealmList, unlike getPagination, so callers see the Realm type here.
     */
    public RealmList<Cta> getCta() {
        return cta;
    }
}
