/*
 * Robolectric tests for the QR code flows. MyQRCodeActivity renders a user or group card, and that
 * bitmap is handed to ScanQRCodeActivity's ZXingView as a camera frame while a second account is
 * logged in. The stub server must then show a friend request or a group join. A last test fills a
 * fake contacts provider and checks that inviting a contact starts an SMS intent.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanletix.common.tool.DimensionTool;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.ui.common.ScanQRCodeActivity;
import com.lanletix.tinyhour.ui.userinfo.InviteContactsActivity;
import com.lanletix.tinyhour.ui.userinfo.MyQRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends AppTestBase {

    /**
     * Opens the card screen with the intent, whose extras choose a user or group card. It returns
     * the rendered bitmap once the image view holds one.
     */
    private Bitmap card(Intent intent) throws Exception {
        final MyQRCodeActivity activity = Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.image_user_qr_code);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The card is as wide as the screen less 120dp, counted in pixels once.
        assertEquals(DimensionTool.getScreenWidth(activity) - DimensionTool.dp2px(activity, 120), bitmap.getWidth());
        return bitmap;
    }

    /**
     * Opens a fresh scanner and feeds it the picture as a camera frame. The scanner is returned so
     * callers can check whether it finished.
     */
    private ScanQRCodeActivity scan(Bitmap picture) {
        ScanQRCodeActivity scanner = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        ((ZXingView) scanner.findViewById(R.id.zxingview)).setCameraFrame(picture);
        return scanner;
    }

    /**
     * The xxhdpi qualifier sets a density other than 1, so the width check in card can tell dp
     * from pixels.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void aUserCardScannedBySomeoneElseLeadsToAFriendRequest() throws Exception {
        JsonObject owner = registerAccount("13900000081", "secret1", "名片主");
        JsonObject scanner = registerAccount("13900000082", "secret1", "扫码人");
        logIn(owner);
        Bitmap picture = card(new Intent());

        logIn(scanner);
        // A QR code holding plain text instead of a card leaves the scanner open.
        assertFalse(scan(QRCodeEncoder.syncEncodeQRCode("hello", 300, Color.BLACK)).isFinishing());
        scan(picture);
        // Scanning the user card raises the app's alert dialog. Confirming it sends a friend
        // request, which the server records as "scannerId:ownerId".
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.lanletix.tinyhour.widget.TheAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        waitFor(() -> server.feeds.requests.contains(scanner.get("id").getAsInt() + ":" + owner.get("id").getAsInt()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aGroupCardScannedLeadsToJoiningTheGroup() throws Exception {
        JsonObject owner = registerAccount("13900000083", "secret1", "群主");
        JsonObject scanner = registerAccount("13900000084", "secret1", "新人");
        // The group is created directly on the server, then passed to the card screen as a
        // GroupEntity parcelable with card type 1.
        JsonObject group = server.dispatch("user/creategroup", params("data[uid]", owner.get("id").getAsString(), "data[name]", "扫码群")).getAsJsonObject("data");
        logIn(owner);
        Bitmap picture = card(new Intent().putExtra(MyQRCodeActivity.KEY_MYQRCODE_TYPE, 1)
                .putExtra(MyQRCodeActivity.KEY_MYQRCODE_VALUE, (android.os.Parcelable) new Gson().fromJson(group, GroupEntity.class)));

        logIn(scanner);
        scan(picture);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.lanletix.tinyhour.widget.TheAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        // The join shows up as the group's member count reaching 2: the owner plus the scanner.
        waitFor(() -> server.dispatch("user/detailgroup", params("gid", group.get("id").getAsString())).getAsJsonObject("data").get("memberNumber").getAsInt() == 2);
    }

    @Test
    public void inviteAContactBySms() throws Exception {
        logIn(registerAccount("13900000085", "secret1", "邀请人"));
        // Reading contacts needs this permission. FakeProvider, registered under the contacts
        // authority, serves the single name-and-number row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        FakeProvider.ROWS.clear();
        FakeProvider.ROWS.add(new Object[]{"王阿姨", "13912345678"});
        Robolectric.buildContentProvider(FakeProvider.class).create(ContactsContract.AUTHORITY);
        final InviteContactsActivity invite = Robolectric.buildActivity(InviteContactsActivity.class).setup().get();
        final RecyclerView list = invite.findViewById(R.id.recycler_view_contacts);
        // RecyclerView creates its rows only during layout, so each poll lays the screen out again
        // before looking for the name.
        waitFor(() -> {
            layout(invite);
            return texts(list).contains("王阿姨");
        });
        // Clicking the first row starts an ACTION_SENDTO intent to the contact's number, whose
        // body includes the share link.
        list.getChildAt(0).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(InviteContactsActivity.SHARE_LINK));
    }
}
