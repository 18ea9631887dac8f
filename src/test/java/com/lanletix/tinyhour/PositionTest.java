/*
 * Tests where a post's place comes from, with an account that is logged in, has location
 * permission, has a fix from gpsFix and gets one prepared geocoder address.
 * SelectedPositionActivity returns a PostLocationEntity under "key_common_result": either the
 * pinned fix or a searched place, or no extra when nothing is chosen. The post form is expected to
 * fill in its place from the first fix without any user action.
 */
package com.lanletix.tinyhour;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanletix.tinyhour.model.entity.PostLocationEntity;
import com.lanletix.tinyhour.ui.post.PostActivity;
import com.lanletix.tinyhour.ui.post.SelectedPositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionTest extends AppTestBase {

    @Before
    public void giveTheDeviceAFix() {
        logIn(registerAccount("13900000051", "secret1", "定位者"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix();
        android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setAddressLine(0, "西湖区北山街");
        // The shadow geocoder answers each lookup with this single address, so the address texts
        // built from it begin with the locality.
        shadowOf(com.baidu.location.LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(java.util.Collections.singletonList(address));
    }

    @Test
    public void pickThePinnedPlaceASearchedPlaceOrNone() throws Exception {
        SelectedPositionActivity picker = Robolectric.buildActivity(SelectedPositionActivity.class).setup().get();
        idle(300);
        click(picker, R.id.text_search_position_ok);
        PostLocationEntity pinned = shadowOf(picker).getResultIntent().getParcelableExtra("key_common_result");
        // The pinned place is the gpsFix position, 30.25, 120.15, and its address starts with the
        // locality set above.
        assertEquals(30.25, pinned.getLatitude(), 1e-9);
        assertEquals(120.15, pinned.getLongitude(), 1e-9);
        assertTrue(pinned.getAddress().startsWith("杭州市"));

        final SelectedPositionActivity search = Robolectric.buildActivity(SelectedPositionActivity.class).setup().get();
        idle(300);
        type(search, R.id.edit_text_search_keyword, "西湖");
        final RecyclerView results = search.findViewById(R.id.recycler_view_search);
        // Results arrive after typing, so each poll lays out the screen before reading the list's
        // texts.
        waitFor(() -> {
            layout(search);
            return texts(results).contains("西湖");
        });
        results.getChildAt(0).performClick();
        PostLocationEntity found = shadowOf(search).getResultIntent().getParcelableExtra("key_common_result");
        // A searched place joins the locality and the keyword with a dot: "杭州市" and "西湖" give
        // "杭州市.西湖".
        assertEquals("杭州市.西湖", found.getAddress());

        SelectedPositionActivity none = Robolectric.buildActivity(SelectedPositionActivity.class).setup().get();
        // Leaving through the right navigation button without a choice still sets a result intent,
        // but one with no location extra.
        none.findViewById(R.id.text_navigation_right).performClick();
        assertFalse(shadowOf(none).getResultIntent().hasExtra("key_common_result"));
    }

    @Test
    public void thePostFormTakesTheFirstFixAsItsPlace() throws Exception {
        final PostActivity form = Robolectric.buildActivity(PostActivity.class).setup().get();
        // Only the street from the address line is checked, and it appears once the form's first
        // fix has been geocoded.
        waitFor(() -> ((TextView) form.findViewById(R.id.text_post_feed_position)).getText().toString().contains("北山街"));
    }
}
