/*
 * Feeds the contact ListView from AppUtils.sprites, one row per slot. A slot with both name and
 * number shows the name and the contact photo, or that position's head icon when the photo is
 * null. Any other slot shows the add label and that position's add icon. notifyDataSetChanged
 * first copies the saved database rows back into their slots, then lets the list redraw.
 */
package com.lanvolin.s6_edge_people;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolin.s6_edge_people.contacts.Contact;
import com.lanvolin.s6_edge_people.tool.AppUtils;

import java.util.ArrayList;

//List列表适配器
public class ContactAdapter extends BaseAdapter {
	final ContactActivity activity;

	public ContactAdapter(ContactActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		// Rows follow the sprites array, and bindView indexes the activity's eight-entry icon
		// arrays by the same position.
		return AppUtils.sprites.length;
	}

	public Object getItem(int position) {
		return AppUtils.sprites[position];
	}

	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are rebound in full, since bindView sets both the text and the image on
		// every path.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.contacts_row, parent, false);
		}
		// UI绑定数据
		bindView(view, position);

		return (view);
	}

	/**
	 * 数据适配
	 * */
	private void bindView(View view, int position) {
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView name = (TextView) view.findViewById(R.id.str);
		if (AppUtils.sprites[position].name != null
				&& !AppUtils.sprites[position].name.isEmpty()
				&& AppUtils.sprites[position].number != null
				&& !AppUtils.sprites[position].number.isEmpty()) {
			name.setText(AppUtils.sprites[position].name);
			if(AppUtils.sprites[position].photo != null){
				image.setImageBitmap(AppUtils.sprites[position].photo);
			}else{
				// The fallback icon is chosen by position, so each slot keeps its own color.
				image.setImageResource(activity.headIcons[position]);
			}
		} else {
			name.setText(R.string.add_people);
			image.setImageResource(activity.addIcons[position]);
		}
	}

	/**
	 * 重写数据更新
	 * */
	public void notifyDataSetChanged() {
		ArrayList<Contact> saves = activity.database.loadContacts();
		// A deleted slot has no saved row, so it keeps the blank values DeleteConfirmListener gave
		// it.
		if (saves.size() != 0) {
			// This loop reuses the activity's index field as its counter.
			for (activity.index = 0; activity.index < saves.size(); activity.index++) {
				AppUtils.sprites[saves.get(activity.index).line] = saves
						.get(activity.index);
			}
		}
		super.notifyDataSetChanged();
	}
}
