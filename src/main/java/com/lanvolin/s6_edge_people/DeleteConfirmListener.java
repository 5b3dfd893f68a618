/*
 * Deletes the contact at the saved position once the user confirms. It removes the database row,
 * lowers contactCount, blanks the slot's name and number, refreshes the list so the add icon comes
 * back, and shows a toast.
 */
package com.lanvolin.s6_edge_people;

import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lanvolin.s6_edge_people.tool.AppUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	private final int position;
    final ContactLongClickListener longClickListener;
    
    DeleteConfirmListener(ContactLongClickListener longClickListener,
			int position) {
		this.longClickListener = longClickListener;
		this.position = position;
	}
    
	public void onClick(DialogInterface dialog, int which) {
		longClickListener.activity.database.deleteLine(position);
		// ContactLongClickListener opens this dialog only for a filled slot, so each confirm
		// matches one counted contact.
		AppUtils.contactCount--;
		// Blank name and number make bindView show the add icon. The photo stays in the slot but
		// is not shown for an empty slot.
		AppUtils.sprites[position].name = "";
		AppUtils.sprites[position].number = "";
		((BaseAdapter)longClickListener.activity.contactList.getAdapter()).notifyDataSetChanged();
		longClickListener.activity.contactList.invalidate();
		Toast.makeText(longClickListener.activity, "删除联系人成功", Toast.LENGTH_LONG).show();
	}
}
