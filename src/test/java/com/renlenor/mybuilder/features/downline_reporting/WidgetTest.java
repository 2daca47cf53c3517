/*
 * Checks that Widget.correctWidget moves the payload Gson parsed into data into the list that
 * matches the slug, for one object or an array of them. It also checks that an unknown slug fills
 * no list, and that a widget with no payload keeps the list it already has.
 */
package com.renlenor.mybuilder.features.downline_reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.renlenor.mybuilder.features.downline_reporting.models.Widget;

import org.junit.Test;

/** correctWidget(): the payload under "data" goes into the list of the widget's kind. */
public class WidgetTest {

    private static Widget corrected(String json) {
        // Single quotes become double quotes so the JSON literals need no escaping. Gson parses
        // the result before correctWidget runs.
        Widget widget = new Gson().fromJson(json.replace('\'', '"'), Widget.class);
        widget.correctWidget();
        return widget;
    }

    @Test
    public void onePayloadObjectOrAnArrayOfThemFillTheListOfTheSlug() {
        Widget one = corrected("{'slug':'rank_advancement','data':{'score':'5','ranks':[{'id':1,'title':'A'}]}}");
        assertEquals(1, one.getRankAdvancement().size());
        assertEquals("5", one.getRankAdvancement().get(0).getScore());
        assertEquals("A", one.getRankAdvancement().get(0).getRanks().get(0).getTitle());
        // Once the payload has been moved, data is left null.
        assertNull(one.getData());

        Widget two = corrected("{'slug':'standard_overview','data':[{'name':'A'},{'name':'B'}]}");
        assertEquals("B", two.getMStandardOverview().get(1).getName());
        assertTrue(two.getRankAdvancement().isEmpty());
    }

    @Test
    public void anUnknownSlugFillsNoListAndAWidgetWithoutPayloadKeepsItsLists() {
        Widget unknown = corrected("{'slug':'leaderboard','data':{'name':'A'}}");
        // Neither list is filled, so the payload of an unknown slug is dropped.
        assertTrue(unknown.getMStandardOverview().isEmpty() && unknown.getMLeaderboard().isEmpty());

        Widget kept = corrected("{'slug':'standard_overview','mStandardOverview':[{'name':'A'}]}");
        assertEquals("A", kept.getMStandardOverview().get(0).getName());
    }
}
