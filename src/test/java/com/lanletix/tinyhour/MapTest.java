/*
 * Checks the home map's nearby-user markers against accounts that are positioned through the
 * server's user/modify endpoint, while gpsFix supplies the device's own position. User markers are
 * told apart from other overlays by their extra info, which carries a UserEntity under
 * "key_common_value". markerOf finds a user's marker by nickname, and latestWindow fetches the
 * card that a marker click opens. The remaining tests cover destroying the screen before the
 * nearby reply arrives, running with no fix, and a denied location permission.
 */
package com.lanletix.tinyhour;

import android.Manifest;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.gson.JsonObject;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

    /**
     * Moves an account on the server, sending its id and sign from the registration reply together
     * with the coordinates as strings.
     */
    private void place(JsonObject user, double lat, double lng) {
        server.dispatch("user/modify", params("data[uid]", user.get("id").getAsString(), "data[sign]", user.get("sign").getAsString(),
                "data[latitude]", String.valueOf(lat), "data[longitude]", String.valueOf(lng)));
    }

    /**
     * Only overlays that carry extra info are counted, so the own-position marker, which the test
     * expects to have none, is left out; a non-Marker overlay with extra info would fail the cast.
     */
    private static List<Marker> userMarkers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.getExtraInfo() != null) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static Marker markerOf(BaiduMap map, String name) {
        for (Marker marker : userMarkers(map)) {
            if (name.equals(((UserEntity) marker.getExtraInfo().getParcelable("key_common_value")).getNickName())) {
                return marker;
            }
        }
        // A missing marker fails here with the user's name rather than as a null pointer later on.
        throw new AssertionError("no marker for " + name);
    }

    /** The window shown last, a popup card. */
    private static View latestWindow() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Treats the last root name as the newest window; with no windows open the index is -1 and
        // the call throws.
        return windows.getRootView(names[names.length - 1]);
    }

    @Test
    public void nearbyUsersWithinTheDistanceGetAMarkerEach() throws Exception {
        JsonObject me = registerAccount("13900000041", "secret1", "我");
        JsonObject friend = registerAccount("13900000042", "secret1", "近友");
        JsonObject stranger = registerAccount("13900000043", "secret1", "近客");
        JsonObject far = registerAccount("13900000044", "secret1", "远方");
        makeFriends(me, friend);
        // Both near points lie within a few hundredths of a degree of the fix asserted below
        // (30.25), while far is about a degree further away in latitude, so exactly two markers
        // are expected.
        place(friend, 30.26, 120.16);
        place(stranger, 30.27, 120.12);
        place(far, 31.23, 121.47);
        logIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix();

        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final BaiduMap map = ((MapView) tabs.findViewById(R.id.map_view_main_home)).getMap();
        waitFor(() -> userMarkers(map).size() == 2);
        assertEquals(30.25, server.dispatch("user/info", params("data[uid]", me.get("id").getAsString()))
                .getAsJsonObject("data").get("latitude").getAsDouble(), 1e-9);
        List<String> names = new ArrayList<>();
        for (Marker marker : userMarkers(map)) {
            UserEntity user = marker.getExtraInfo().getParcelable("key_common_value");
            // The expected list gives the friend type 2 and the stranger type 1, in overlay order.
            names.add(user.getNickName() + ":" + user.getType());
        }
        assertEquals("[近友:2, 近客:1]", names.toString());
        // My own marker stays beside theirs.
        assertEquals(1, map.getOverlays().size() - userMarkers(map).size());

        // A refresh asks again: someone who has come near since shows up.
        JsonObject newcomer = registerAccount("13900000048", "secret1", "新来的");
        place(newcomer, 30.251, 120.151);
        // Posting RefreshMapEvent on the default EventBus triggers a fresh nearby query; the
        // newcomer at 30.251, 120.151 is close to the fix, so the count goes from 2 to 3.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.lanletix.tinyhour.event.RefreshMapEvent());
        waitFor(() -> userMarkers(map).size() == 3);

        // The friend's card lists the feeds they let me see.
        postFeed(friend, "近友的时光");
        map.performMarkerClick(markerOf(map, "近友"));
        final View friendCard = latestWindow();
        waitFor(() -> {
            View content = friendCard;
            // On every poll the content is measured at exactly 1080 wide and at most 1920 tall,
            // then laid out, so views filled in since the last poll have a size before texts reads
            // them.
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            content.layout(0, 0, 1080, content.getMeasuredHeight());
            return texts(content).contains("近友的时光");
        });
        // Tapping outside closes the card, which then hears no more events.
        android.widget.PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // dismiss is called directly, and afterwards this popup object must no longer be
        // subscribed to the default EventBus.
        card.dismiss();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(card));

        // The stranger's card offers to add them; the server keeps the request.
        map.performMarkerClick(markerOf(map, "近客"));
        View strangerCard = latestWindow();
        // The relation icon opens a confirmation dialog, and its positive item sends the request,
        // which the server records as "requesterId:targetId" in feeds.requests.
        strangerCard.findViewById(R.id.image_popup_user_relation).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> server.feeds.requests.contains(me.get("id").getAsInt() + ":" + stranger.get("id").getAsInt()));
    }

    @Test
    public void leavingBeforeTheNearbyListArrivesIsQuiet() throws Exception {
        JsonObject me = registerAccount("13900000049", "secret1", "匆匆");
        JsonObject near = registerAccount("13900000050", "secret1", "路人");
        place(near, 30.26, 120.16);
        server.dispatch("user/modify", params("data[uid]", near.get("id").getAsString(), "data[sign]", near.get("sign").getAsString(),
                "data[avatar]", "http://cdn.example/face"));
        logIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsFix();
        // The tabs are created and torn down at once, before the nearby reply can arrive. The test
        // then waits for the fix to reach the server and idles 500 ms, so any late reply lands on
        // a destroyed screen; the test passes only if nothing throws.
        Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop().destroy();
        waitFor(() -> server.dispatch("user/info", params("data[uid]", me.get("id").getAsString())).getAsJsonObject("data").has("latitude"));
        idle(500);
    }

    @Test
    public void withoutAFixNothingIsSentOrShown() throws Exception {
        JsonObject me = registerAccount("13900000045", "secret1", "无信号");
        JsonObject near = registerAccount("13900000046", "secret1", "有人");
        place(near, 30.26, 120.16);
        logIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // gpsFix is never called here, so after half a second there must be no user markers and no
        // latitude stored for this account.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(500);
        assertEquals(0, userMarkers(((MapView) tabs.findViewById(R.id.map_view_main_home)).getMap()).size());
        assertEquals(false, server.dispatch("user/info", params("data[uid]", me.get("id").getAsString())).getAsJsonObject("data").has("latitude"));
        // The post form keeps its place unset.
        com.lanletix.tinyhour.ui.post.PostActivity form = Robolectric.buildActivity(com.lanletix.tinyhour.ui.post.PostActivity.class).setup().get();
        idle(300);
        assertEquals("", ((android.widget.TextView) form.findViewById(R.id.text_post_feed_position)).getText().toString());
    }

    @Test
    public void aDeniedLocationPermissionSaysSo() throws Exception {
        logIn(registerAccount("13900000047", "secret1", "拒绝者"));
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        android.support.v4.app.Fragment map = null;
        // If several fragments match, the last one wins; if none matches, map stays null and the
        // call below throws.
        for (android.support.v4.app.Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.lanletix.tinyhour.ui.home.HomeMapFragment) {
                map = fragment;
            }
        }
        // The denial is delivered by hand with request code 1, and the fragment answers with a
        // toast that points to the settings page.
        map.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限申请失败，请到设置页面手动打开", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
