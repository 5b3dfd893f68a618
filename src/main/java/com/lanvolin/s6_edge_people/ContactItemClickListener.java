/*
 * Opens the system contact picker when a row is tapped. The row position is passed as the request
 * code, which onActivityResult uses as the slot to fill; tapping row 2 comes back with request
 * code 2.
 */
package com.lanvolin.s6_edge_people;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactActivity activity;

    //新建
    public ContactItemClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    //跳转联系人
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, position);
    }
}
