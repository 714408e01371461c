/*
 * Parses the bundled sigiriya guide JSON with Moshi into GuideDetails and checks the nested
 * fields: city, images, descriptions, categories and POIs. It then writes the parsed object into a
 * Parcel and reads it back, and runs the same checks again. A field lost by either the JSON
 * mapping or the Parcelable code fails the one shared assertParsed method.
 */
package com.belreria.toureazy.main.explore.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import com.squareup.moshi.Moshi;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailsTest {

    @Test
    public void guideJsonParsesAndSurvivesAParcelRoundTrip() throws Exception {
        // The path is relative, so the test relies on being run from the directory that holds
        // stubs/.
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data/guides/sigiriya-guide/guide.json")), "UTF-8");
        GuideDetails parsed = new Moshi.Builder().build().adapter(GuideDetails.class).fromJson(json);
        assertParsed(parsed);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(parsed, 0);
        // Reading starts wherever the data position points, so it is reset to 0 after writing;
        // otherwise readParcelable would begin past the written data.
        parcel.setDataPosition(0);
        GuideDetails copy = parcel.readParcelable(GuideDetails.class.getClassLoader());
        parcel.recycle();
        assertParsed(copy);
    }

    /**
     * Shared by both the parsed and the round-tripped object, so both must give identical values.
     */
    private void assertParsed(GuideDetails guide) {
        assertEquals("Sigiriya Rock Fortress", guide.getGuideTitle());
        assertEquals("Sigiriya", guide.getCity().getName());
        assertEquals("#8A5A3C", guide.getImages().get(0).getDominantColor());
        GuideDescription description = guide.getDescriptions().get(0);
        assertEquals("EN", description.getLangCode());
        assertEquals(1, description.getPriority());
        assertEquals("images/sigiriya_rock.png", description.getImage().getMediumImage());
        assertEquals(2, guide.getPoiCategories().size());
        PoiCategory highlights = guide.getPoiCategories().get(0);
        assertEquals("Highlights", highlights.getCategory());
        Poi rock = highlights.getPoiData().get(0);
        assertEquals("sigiriya-rock", rock.getSlug());
        // Latitude is compared with a tolerance of 0.01, so any value from 7.947 to 7.967 passes.
        assertEquals(7.957, rock.getLocation().getLatitude(), 0.01);
        assertNotNull(rock.getPrimaryImage().getPath());
        // The first POI of the second category must carry a model.
        assertNotNull(guide.getPoiCategories().get(1).getPoiData().get(0).getModel());
    }
}
