/*
 * Persists booleans, strings, ints and Base64-encoded PNG images as key-value pairs in
 * SharedPreferences and reads them back with fixed defaults. Each setter and clear commits
 * synchronously before returning, while removeKey uses apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Works on the private file "com.android.data". A single editor is created once and
 * reused for every write.
 */
public class PrefrencesShared {
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	private Context context;

	public PrefrencesShared(Context ctx) {
		this.context = ctx;
		this.share = this.context.getSharedPreferences("com.android.data", Context.MODE_PRIVATE);
		this.editor = this.share.edit();
	}

	public void setPrefrenceBoolean(String key, boolean value) {
		this.editor.putBoolean(key, value);
		this.editor.commit();
	}

	public boolean getPrefrenceBoolean(String key) {
		return this.share.getBoolean(key, false);
	}

	public void setPrefrenceString(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
	}

	/**
	 * Absent keys yield null here, and false and 0 from the boolean and int getters, so a stored 0
	 * or false can't be told from no entry without containKey.
	 */
	public String getPrefrenceString(String key) {
		return this.share.getString(key, null);
	}

	public void setPrefrenceInt(String key, int value) {
		this.editor.putInt(key, value);
		this.editor.commit();
	}

	public int getPrefrenceInt(String key) {
		return this.share.getInt(key, 0);
	}

	public void clear() {
		this.editor.clear();
		this.editor.commit();
	}

	public void setPrefrenceImage(String key, Bitmap value) {
		this.editor.putString(key, encodeTobase64(value));
		this.editor.commit();
	}

	public Bitmap getPrefrenceImage(String key, Bitmap bm) {
		// The string "0" marks an absent key: if nothing is stored, the caller's bm is returned
		// unchanged; otherwise it is replaced by the decoded image, which is null when the bytes
		// are not an image.
		String imgData = this.share.getString(key, "0");
		if (!imgData.equals("0")) {
			bm = decodeBase64(imgData);
		}
		return bm;
	}

	private static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the image decodes back to the same pixels.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] b = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks. decodeBase64 must use the same
		// flag.
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		Log.d("Image Log:", imageEncoded);
		return imageEncoded;
	}

	public static Bitmap decodeBase64(String input) {
		// Base64.decode throws IllegalArgumentException on malformed input.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	public boolean containKey(String key) {
		return this.share.contains(key);
	}

	public void removeKey(String key) {
		this.editor.remove(key);
		this.editor.apply();
	}
}
