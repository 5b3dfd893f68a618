/*
 * Lets the user fill eight list slots with phone contacts, which ContactAdapter shows from the
 * shared AppUtils.sprites array. onCreate resets the eight slots, places the rows loaded from
 * ContactProvider into their stored slots, and sets contactCount to the number of rows loaded.
 * Tapping a row opens the system contact picker with the row position as the request code.
 * onActivityResult then hands the picked contact to saveContact, which writes it into that slot
 * and into the database. OK opens EdgeActivity only when contactCount is not zero; Cancel stops
 * EdgePeopleService and closes this screen.
 */
package com.lanvolin.s6_edge_people;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvolin.s6_edge_people.contacts.Contact;
import com.lanvolin.s6_edge_people.contacts.ContactProvider;
import com.lanvolin.s6_edge_people.tool.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

public class ContactActivity extends Activity implements View.OnClickListener {

    /**
     * DeleteConfirmListener reads this field to refresh the list after a delete.
     */
    public ListView contactList;
    public Button okButton;
    public Button cancelButton;
    /**
     * ContactAdapter also uses this to reload saved rows, and DeleteConfirmListener uses it to
     * delete one.
     */
    public ContactProvider database;  //联系人数据库
    /**
     * Loop counter that ContactAdapter.notifyDataSetChanged also uses as its own loop variable, so
     * its value means nothing between calls.
     */
    int index;
    //空行显示的添加图标
    int[] addIcons = {
            R.drawable.cheng_jia,
            R.drawable.hong_jia,
            R.drawable.huang_jia,
            R.drawable.lan_jia,
            R.drawable.lv_jia,
            R.drawable.qianlan1_jia,
            R.drawable.qianlan2_jia,
            R.drawable.zi_jia
    };
    //联系人没有头像时显示的默认头像
    int[] headIcons = {
            R.drawable.cheng_tou,
            R.drawable.hong_tou,
            R.drawable.huang_tou,
            R.drawable.lan_tou,
            R.drawable.lv_tou,
            R.drawable.qianlan1_tou,
            R.drawable.qianlan2_tou,
            R.drawable.zi_tou
    };

    /**
     * 点击联系人
     * 保存联系人到数据库
     */
    private void saveContact(Cursor cursor, int line) {
        // name and number start empty, so a contact with no phone rows, or whose phones include no
        // mobile type, fails the check below and gets the no-number toast.
        String name = "";
        String number = "";
        Bitmap photo = null;
        Uri photoUri = null;
        // The body runs once because it ends with an unconditional break; the loop only groups the
        // phone lookup.
        while (true) {
            // Only contacts flagged with at least one phone are looked up, and the cursor must
            // already be on the picked contact's row.
            if (cursor.getInt(cursor
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                // The selection matches every phone row whose contact id equals this contact's id.
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                //ID查询
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = " + id, null, null);
                if (phones.moveToFirst()) {
                    // Each phone row overwrites name, but number changes only on mobile-type rows,
                    // so the last mobile number wins. For example, rows home, mobile A, mobile B
                    // leave number as B.
                    while (!phones.isAfterLast()) {
                        name = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        //电话类型
                        int typeColumn = phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        //电话
                        int numberColumn = phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        switch (phones.getInt(typeColumn)) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                number = phones.getString(numberColumn);
                                break;
                        }
                        // 联系人的id
                        long contactId = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        //获得头像图片
                        photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        // Try-with-resources closes the stream after decoding and allows a null
                        // resource. A null photo later makes ContactAdapter show the slot's
                        // default head icon.
                        try (InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), photoUri)) {
                            photo = BitmapFactory.decodeStream(photoStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Without this step isAfterLast never turns true, and the loop keeps
                        // reading the first row.
                        phones.moveToNext();
                    }
                }
                // Only the phone cursor is closed here; the picked-contact cursor comes from
                // managedQuery, which ties it to the activity.
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
            break;
        }
        // 是否联系人，电话号码不为空，否则提示
        if (name != null && !name.isEmpty() && number != null && !number.isEmpty()) {
            // 是否数据库已存在该联系人
            int index = database.findLine(name, number);
            // findLine gives the slot that already holds this name and number, or -1. A match in
            // the same slot counts as a re-save, not a duplicate. For example, picking the contact
            // already in slot 3 passes for slot 3 but shows the duplicate toast for slot 5. This
            // local index shadows the field of the same name.
            if (index != -1 && index != line) {
                Toast.makeText(ContactActivity.this, "联系人重复", Toast.LENGTH_LONG).show();
            } else {
                // contactCount is the filled-slot count that the OK button checks, so only a save
                // into an empty slot adds one.
                if (AppUtils.sprites[line].number == null || AppUtils.sprites[line].number.isEmpty()) {
                    AppUtils.contactCount++;
                }
                // Storing line lets onCreate and ContactAdapter put the loaded row back into this
                // same slot.
                AppUtils.sprites[line].line = line;
                AppUtils.sprites[line].name = name;
                AppUtils.sprites[line].number = number;
                AppUtils.sprites[line].photo = photo;
                AppUtils.sprites[line].photoUri = photoUri;
                //文本bitmap转换
                AppUtils.sprites[line].labelBitmap = AppUtils.createTextBitmap(AppUtils.sprites[line].name);
                //保存到数据库
                database.saveContact(AppUtils.sprites[line]);
            }
        } else {
            // Reached when the contact has no phone flag or no mobile-type number, because number
            // then stays empty.
            Toast.makeText(ContactActivity.this, "联系人没有联系电话", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 跳转联系人后取消或者确定
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a finished pick is handled; a cancelled picker leaves the slot unchanged.
        if (resultCode == RESULT_OK) {
            Uri contactData = intent.getData();
            // requestCode is the list position that ContactItemClickListener passed, so it doubles
            // as the slot index.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            // saveContact reads the current row, so the cursor is first moved onto the picked
            // contact.
            cursor.moveToFirst();
            // After saving, ContactAdapter's notifyDataSetChanged reloads the database rows into
            // sprites before the list redraws.
            saveContact(cursor, requestCode);
            ((BaseAdapter) contactList.getAdapter()).notifyDataSetChanged();
            contactList.invalidate();
        }
    }

    public void onBackPressed() {
        // Back closes the activity only when SpotManager.disMiss returns false; a true result
        // takes the press.
        if (!SpotManager.getInstance(this).disMiss()) {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        if (v == okButton) {
            // contactCount starts from the loaded rows, rises in saveContact for empty slots and
            // falls in DeleteConfirmListener.
            if (AppUtils.contactCount != 0) {
                // Finishing first takes this list off the back stack, so Back from EdgeActivity
                // does not return here.
                finish();
                Intent intent = new Intent(ContactActivity.this, EdgeActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请添加联系人", Toast.LENGTH_LONG).show();
            }
        } else if (v == cancelButton) {
            // Cancel also stops the floating handle service that EdgeActivity starts.
            stopService(new Intent(this, EdgePeopleService.class));
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.i("jyl", "onCreate ContactActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);
        // The ad SDK is set up here, before the SpotManager calls in onResume.
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        contactList = (ListView) findViewById(R.id.listView1);
        // All eight slots are reset to empty contacts on every create. The count matches the eight
        // entries of addIcons and headIcons, which ContactAdapter indexes by position.
        for (index = 0; index < 8; index++) {
            AppUtils.sprites[index] = new Contact();
            AppUtils.sprites[index].line = index;
        }
        database = new ContactProvider(this);
        ArrayList<Contact> saves = database.loadContacts();
        AppUtils.contactCount = saves.size();
        if (saves.size() != 0) {
            for (index = 0; index < saves.size(); index++) {
                AppUtils.sprites[saves.get(index).line] = saves.get(index);
            }
        }
        contactList.setAdapter(new ContactAdapter(this));
        contactList
                .setOnItemClickListener(new ContactItemClickListener(this));
        contactList.setOnItemLongClickListener(new ContactLongClickListener(this));
        okButton = (Button) findViewById(R.id.buttonOK);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.buttonNO);
        cancelButton.setOnClickListener(this);
        // While this flag is true, EdgePeopleService keeps its floating handle hidden.
        AppUtils.appInForeground = true;
    }

    protected void onDestroy() {
        SpotManager.getInstance(this).onDestroy();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // EdgeActivity.onPause clears this flag, so it is set again whenever this screen comes
        // back.
        AppUtils.appInForeground = true;
        // Spot ads are loaded and shown on every resume.
        SpotManager.getInstance(this).loadSpotAds();
        SpotManager.getInstance(this).setSpotOrientation(0);
        SpotManager.getInstance(this).setAnimationType(SpotManager.ANIM_NONE);
        SpotManager.getInstance(this).showSpotAds(this);
    }

    protected void onStop() {
        // SpotManager is told about stop and destroy before the superclass handles them.
        SpotManager.getInstance(this).onStop();
        super.onStop();
    }
}
