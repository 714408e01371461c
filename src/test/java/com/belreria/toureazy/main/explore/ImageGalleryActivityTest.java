/*
 * Checks that tapping a guide's slider image opens the shared gallery screen and that the
 * gallery's counter follows the current page.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.TestBackend.waitUntil;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.common.ImageGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Test
    public void sliderImageOpensGalleryCountingPages() throws Exception {
        GuideDetailsActivity guide = openGuide("sigiriya-guide", "Sigiriya");
        ViewPager slider = guide.findViewById(R.id.guide_details_images_viewpager);
        // The slider fills its pages asynchronously, so the click waits for a first child to
        // exist.
        waitUntil(() -> slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());

        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The counter reads current position plus one over the total, so page 0 of two images
        // shows "1 of 2".
        assertEquals("1 of 2", text(root, R.id.image_count_textview_galleryactivity));
        ((ViewPager) activity.findViewById(R.id.image_slider_viewpager_galleryactivity)).setCurrentItem(1, false);
        // The page change callback reaches the counter only after the main looper runs, so the
        // looper is idled before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 2", text(root, R.id.image_count_textview_galleryactivity));
    }
}
