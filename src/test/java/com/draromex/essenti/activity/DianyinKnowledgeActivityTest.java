/*
 * Tests the four-tab knowledge screen that the home banner opens. assertOnlySelected reads the
 * generated binding's four titles and underline views. It requires exactly the chosen tab to have
 * the highlight colour and a visible line, and some content text to be present. One test follows
 * the banner click from MainActivityTest's start helper into the started intent. The other clicks
 * every tab in turn, requires four different content texts, and then checks that the close button
 * finishes the activity.
 */
package com.draromex.essenti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;


import com.draromex.essenti.R;

import app.databinding.ActivityDianyinKnowledgeBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DianyinKnowledgeActivityTest {
    /**
     * The colour a selected title must have; any other colour counts as not selected.
     */
    private static final int HIGHLIGHT = Color.parseColor("#A571FF");

    /** Only tab `selected` (1..4) is highlighted and underlined. */
    private static void assertOnlySelected(ActivityDianyinKnowledgeBinding b, int selected) {
        TextView[] titles = {b.tvTitle1, b.tvTitle2, b.tvTitle3, b.tvTitle4};
        View[] lines = {b.viewLine1, b.viewLine2, b.viewLine3, b.viewLine4};
        for (int i = 0; i < 4; i++) {
            // Tabs are numbered from 1 while the arrays start at 0, so selected 2 matches index 1.
            boolean on = i + 1 == selected;
            assertEquals(on, titles[i].getCurrentTextColor() == HIGHLIGHT);
            assertEquals(on, lines[i].getVisibility() == View.VISIBLE);
        }
        assertTrue(b.tvContent.getText().length() > 0);
    }

    @Test
    public void homeBannerOpensOnOverview() {
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.iv_knowledge_banner).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DianyinKnowledgeActivity knowledge = Robolectric.buildActivity(DianyinKnowledgeActivity.class, intent).setup().get();
        assertOnlySelected(knowledge.getBinding(), 1);
    }

    @Test
    public void eachTabHighlightsOnlyItselfAndCloseFinishes() {
        DianyinKnowledgeActivity activity = Robolectric.buildActivity(DianyinKnowledgeActivity.class).setup().get();
        ActivityDianyinKnowledgeBinding b = activity.getBinding();
        // Tab 1 comes last, which also checks a return to the first tab after the others have been
        // shown.
        View[] tabs = {b.llTab2, b.llTab3, b.llTab4, b.llTab1};
        int[] numbers = {2, 3, 4, 1};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            assertOnlySelected(b, numbers[i]);
            texts.add(b.tvContent.getText().toString());
        }
        // Four entries in the set mean that every tab showed different content.
        assertEquals(4, texts.size());
        b.ivClose.performClick();
        assertTrue(activity.isFinishing());
    }
}
