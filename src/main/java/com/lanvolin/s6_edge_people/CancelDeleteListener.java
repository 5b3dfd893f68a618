/*
 * Handles the No button of the delete dialog. Its onClick is empty, so the slot is left as it was
 * and the dialog just closes.
 */
package com.lanvolin.s6_edge_people;

import android.content.DialogInterface;

/**
 * Holds the long-click listener that created it; onClick does not read it.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener{
    final ContactLongClickListener longClickListener;
    
    CancelDeleteListener(ContactLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}
    
	public void onClick(DialogInterface dialog, int which) {
	}
}
