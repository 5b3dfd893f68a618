/*
 * Offers deletion when a filled row is long-pressed. A confirm dialog runs DeleteConfirmListener
 * for that position on Yes and CancelDeleteListener on No.
 */
package com.lanvolin.s6_edge_people;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lanvolin.s6_edge_people.tool.AppUtils;

public class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
	final ContactActivity activity;

	public ContactLongClickListener(ContactActivity activity) {
		this.activity = activity;
	}

	/**
	 * 长按列表项
	 * */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For an empty slot no dialog is shown and false leaves the long press unhandled.
		boolean isDelete = false;
		// 是否联系人，否则不删除操作
		if (AppUtils.sprites[position].name != null
				&& !AppUtils.sprites[position].name.isEmpty()
				&& AppUtils.sprites[position].number != null
				&& !AppUtils.sprites[position].number.isEmpty()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("删除");
			dialog.setMessage("删除联系人");
			dialog.setPositiveButton(R.string.Yes, new DeleteConfirmListener(
					this, position));
			dialog.setNegativeButton(R.string.No, new CancelDeleteListener(
					this));
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
			// True marks the long press as handled once the dialog is shown.
			isDelete = true;
		}
		return isDelete;
	}
}
