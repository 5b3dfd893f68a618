/*
 * Holds one contact's stored fields, which ContactProvider reads and writes, next to its label
 * bitmap, photo and rendering data.
 */
package com.lanvolin.s6_edge_people.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvolin.s6_edge_people.render.Quad;

public class Contact {

	public String name;
	public String number;
	public Uri photoUri = null;
	public Bitmap labelBitmap;
	public Bitmap photo;
	public Quad model;
	public int textureId;
	public int line;
	public int position;
}
