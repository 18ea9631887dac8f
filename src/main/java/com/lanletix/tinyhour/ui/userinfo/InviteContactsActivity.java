/*
 * Reads phone numbers from the device contacts once READ_CONTACTS is granted and shows each as a
 * name and number row. A tap opens the SMS app addressed to that number, with an invite text
 * ending in SHARE_LINK. The adapter and the tap handler share mContacts, so loadContacts refills
 * that list in place and then notifies the adapter. Permission is checked when the view is built.
 * If it is missing, the request result arrives in onRequestPermissionsResult, which either loads
 * the list or shows a toast.
 */
package com.lanletix.tinyhour.ui.userinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanletix.common.adapter.CommonAdapter;
import com.lanletix.common.adapter.MultiItemTypeAdapter;
import com.lanletix.common.adapter.base.ViewHolder;
import com.lanletix.common.tool.PermissionUtils;
import com.lanletix.tinyhour.R;
import com.lanletix.tinyhour.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;


/**
 * Lists the phone's contacts; tapping one invites them by SMS with the app's share link.
 */
public class InviteContactsActivity extends BaseActivity {
    public static final String SHARE_LINK = "http://api.example/index.php?m=app&c=app";
    private static final int REQUEST_CODE_CONTACTS = 1;

    private RecyclerView mRecyclerView;

    /**
     * Each entry is {name, number}, in the order of the query projection. The adapter holds this
     * same list, so it must be changed in place, not replaced.
     */
    private final List<String[]> mContacts = new ArrayList<>();
    private CommonAdapter<String[]> mAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_invite_contacts;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_contacts);
        setNavigationCenter("邀请通讯录好友");
        mAdapter = new CommonAdapter<String[]>(this, R.layout.item_contact, mContacts) {
            @Override
            protected void convert(ViewHolder holder, String[] contact, int position) {
                holder.setText(R.id.text_contact_name, contact[0]);
                holder.setText(R.id.text_contact_phone, contact[1]);
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                invite(mContacts.get(position)[1]);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        if (PermissionUtils.checkPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads only when the request code is this screen's and verifyPermissions accepts the
        // grant results. Any other outcome shows the permission toast.
        if (requestCode == REQUEST_CODE_CONTACTS && PermissionUtils.verifyPermissions(grantResults)) {
            loadContacts();
        } else {
            showToast("读取通讯录需要权限");
        }
    }

    private void loadContacts() {
        // Clearing first keeps a second load from doubling the rows.
        mContacts.clear();
        // Phone rows come one per number, so a contact with two numbers appears twice. Rows are
        // sorted by display name; column 0 is the name and column 1 the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // The resolver may return null, and the list then stays empty.
        if (cursor != null) {
            // The finally block closes the cursor even if reading a row throws.
            try {
                while (cursor.moveToNext()) {
                    mContacts.add(new String[]{cursor.getString(0), cursor.getString(1)});
                }
            } finally {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void invite(String phone) {
        // The smsto URI names the recipient, and the sms_body extra fills in the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", "我在用小时光，快来加入吧：" + SHARE_LINK);
        startActivity(intent);
    }
}
