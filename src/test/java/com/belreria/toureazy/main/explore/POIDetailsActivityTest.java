/*
 * Exercises the POI details screen, reached by tapping a card on the guide screen. The sections
 * helper checks that an Intent targets POIDetailsActivity and builds the activity from it. It then
 * waits until every adapter row is laid out, so rows can be read by position. imagePlace turns
 * each row's layout into -1, 0 or 1, so a test can check which template a section used. The tests
 * cover the online list with text-to-speech, the server-unreachable case and the downloaded guide
 * file.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.TestBackend.waitUntil;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class POIDetailsActivityTest {

    /**
     * The fragment's RecyclerView is attached later than setup returns, so the helper waits for it
     * first; it then waits until the child count equals the item count, so row(list, i) is valid
     * for every position.
     */
    static RecyclerView sections(Intent intent) throws InterruptedException {
        assertEquals(POIDetailsActivity.class.getName(), intent.getComponent().getClassName());
        POIDetailsActivity activity = Robolectric.buildActivity(POIDetailsActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.poidetails_main_recyclerview_fragment) != null);
        RecyclerView list = activity.findViewById(R.id.poidetails_main_recyclerview_fragment);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** Where a row shows its image: -1 above the title, 1 below it, 0 none. */
    static int imagePlace(View row) {
        View image = row.findViewById(R.id.poitemplate_card_imageview);
        ViewGroup group = (ViewGroup) row;
        // When the image is child 0 and the title child 1, signum(0 - 1) gives -1 (image above).
        // When the order is reversed, it gives 1.
        return image == null ? 0 : Integer.signum(group.indexOfChild(image)
                - group.indexOfChild(row.findViewById(R.id.poitemplate_card_maintitle_textview)));
    }

    @Test
    public void onlinePoiListsSectionsInTheirTemplatesAndReadsThemAloud() throws Exception {
        // tapCard(..., 0, 0) opens the first Highlights POI, sigiriya-rock, whose four sections
        // use four different templates.
        RecyclerView list = sections(tapCard(openGuide("sigiriya-guide", "Sigiriya"), 0, 0));
        // sigiriya-rock: TOP, NORMAL, MIDDLE, BOTTOM
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Lion Rock", text(row(list, 0), R.id.poitemplate_card_maintitle_textview));
        assertEquals(-1, imagePlace(row(list, 0)));
        assertEquals(0, imagePlace(row(list, 1)));
        assertEquals(1, imagePlace(row(list, 2)));
        // Row 2, whose image is below the title, also has a description under its image; row 3,
        // also image below, has no such view at all.
        assertTrue(text(row(list, 2), R.id.poitemplate_card_description_below_image).length() > 0);
        assertEquals(1, imagePlace(row(list, 3)));
        assertNull(row(list, 3).findViewById(R.id.poitemplate_card_description_below_image));

        // The play button sits outside the RecyclerView, so it is looked up from the root view.
        FloatingActionButton play = ((View) list.getRootView()).findViewById(R.id.poidetails_main_play_button);
        play.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        String spoken = shadowOf(tts).getLastSpokenText();
        // The spoken text begins with "About" plus the POI name, then each section title, each
        // followed by "...".
        assertTrue(spoken, spoken.startsWith("About Sigiriya Rock...Lion Rock..."));
        assertTrue(spoken.contains("History..."));
        // While speech runs, the button shows the stop icon; a second click stops the TextToSpeech
        // and puts back the play icon.
        assertEquals(R.drawable.ic_stop_white_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(R.drawable.ic_play_circle_filled_white_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withTheServerUnreachableTheProgressBarGoes() throws Exception {
        // These extras are the ones this screen reads when it is opened directly rather than from
        // a card.
        Intent intent = new Intent().putExtra("com.tourbuds.android.tourbuds.adapters.poislug", "sigiriya-rock")
                .putExtra("GUIDE_SLUG", "sigiriya-guide");
        try (AutoCloseable unreachable = TestBackend.serverUnreachable()) {
            POIDetailsActivity activity = Robolectric.buildActivity(POIDetailsActivity.class, intent).setup().get();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(View.GONE, activity.findViewById(R.id.poidetails_progressbar_activity).getVisibility());
        }
    }

    @Test
    public void downloadedPoiIsReadFromTheGuideFileByCategoryAndSlug() throws Exception {
        // With the guide installed, the POI is read from the extracted guide file and not from the
        // server.
        TestBackend.installContent(RuntimeEnvironment.getApplication(), "sigiriya-guide", "TI");
        // lion-gate sits in the second category, "AR Reconstructions"
        Intent intent = tapCard(openGuide("sigiriya-guide", "Sigiriya"), 1, 0);
        // The card Intent carries the category name, which the downloaded branch uses together
        // with the slug to find the POI.
        assertEquals("AR Reconstructions", intent.getStringExtra("com.tourbuds.android.tourbuds.adapters.category"));
        RecyclerView list = sections(intent);
        // The progress bar is gone here as well, after a local read.
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.poidetails_progressbar_activity).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The Lion Gate", text(row(list, 0), R.id.poitemplate_card_maintitle_textview));
        // only the downloaded branch fills the image caption
        assertEquals("Lion Gate", text(row(list, 0), R.id.poitemplate_card_imagetitle_textview));
    }
}
