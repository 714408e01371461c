package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.installContent;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.row;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class POIDetailsActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.ensureRunning();
    }

    /** Taps the card at (category, position) of the guide details screen and opens what it starts. */
    static Intent tapCard(GuideDetailsActivity activity, int category, int position) {
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        RecyclerView pois = row(categories, category).findViewById(R.id.inner_pois_recyclerview_one_row_item);
        pois.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        row(pois, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static RecyclerView sections(POIDetailsActivity activity) throws InterruptedException {
        waitUntil(() -> activity.findViewById(R.id.poidetails_main_recyclerview_fragment) != null);
        RecyclerView list = activity.findViewById(R.id.poidetails_main_recyclerview_fragment);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int createdFrom(FloatingActionButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlinePoiListsSectionsInTheirTemplatesAndReadsThemAloud() throws Exception {
        GuideDetailsActivity guide = GuideDetailsActivityTest.open("sigiriya-guide", "Sigiriya");
        Intent intent = tapCard(guide, 0, 0);
        assertEquals(POIDetailsActivity.class.getName(), intent.getComponent().getClassName());
        POIDetailsActivity activity = Robolectric.buildActivity(POIDetailsActivity.class, intent).setup().get();
        RecyclerView list = sections(activity);

        // sigiriya-rock: TOP, NORMAL, MIDDLE, BOTTOM
        assertEquals(4, list.getAdapter().getItemCount());
        View top = row(list, 0), normal = row(list, 1), middle = row(list, 2), bottom = row(list, 3);
        assertEquals("Lion Rock", text(top, R.id.poitemplate_card_maintitle_textview));
        ViewGroup topGroup = (ViewGroup) top;
        assertTrue(topGroup.indexOfChild(top.findViewById(R.id.poitemplate_card_imageview))
                < topGroup.indexOfChild(top.findViewById(R.id.poitemplate_card_maintitle_textview)));
        assertNull(normal.findViewById(R.id.poitemplate_card_imageview));
        assertEquals("History", text(normal, R.id.poitemplate_card_maintitle_textview));
        assertTrue(text(middle, R.id.poitemplate_card_description_below_image).length() > 0);
        ViewGroup bottomGroup = (ViewGroup) bottom;
        assertTrue(bottomGroup.indexOfChild(bottom.findViewById(R.id.poitemplate_card_imageview))
                > bottomGroup.indexOfChild(bottom.findViewById(R.id.poitemplate_card_maintitle_textview)));

        FloatingActionButton play = activity.findViewById(R.id.poidetails_main_play_button);
        play.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        String spoken = shadowOf(tts).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("About Sigiriya Rock...Lion Rock..."));
        assertTrue(spoken.contains("History..."));
        assertEquals(R.drawable.ic_stop_white_24dp, createdFrom(play));
        play.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(R.drawable.ic_play_circle_filled_white_24dp, createdFrom(play));
    }

    @Test
    public void downloadedPoiIsReadFromTheGuideFileByCategoryAndSlug() throws Exception {
        installContent(RuntimeEnvironment.getApplication(), "sigiriya-guide");
        GuideDetailsActivity guide = GuideDetailsActivityTest.open("sigiriya-guide", "Sigiriya");
        // lion-gate sits in the second category, "AR Reconstructions"
        Intent intent = tapCard(guide, 1, 0);
        assertEquals("AR Reconstructions", intent.getStringExtra("com.tourbuds.android.tourbuds.adapters.category"));
        POIDetailsActivity activity = Robolectric.buildActivity(POIDetailsActivity.class, intent).setup().get();
        RecyclerView list = sections(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The Lion Gate", text(row(list, 0), R.id.poitemplate_card_maintitle_textview));
        // only the downloaded branch fills the image caption
        assertEquals("Lion Gate", text(row(list, 0), R.id.poitemplate_card_imagetitle_textview));
        assertNotNull(activity.findViewById(R.id.poidetails_main_play_button));
    }
}
