/*
 * Serves files to other apps through a content provider whose only working operation is openFile.
 * The query, insert, update, delete and getType methods return fixed empty results. openFile uses
 * the URI path directly as a filesystem path and opens that file read-only, whatever mode the
 * caller asks for.
 */
package com.cyviro.honeybee.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MyProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor parcelFileDescriptor = null;
		File file = new File(uri.getPath());

		try {
			// 这里不是数据库，所以没有读文件还是写入文件这一说，所以一律当作读文件处理
			// 当传入的mode有"w"也会以只读的方式打开
			parcelFileDescriptor = ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			// A missing file is reported to the caller.
			throw e;
		}
		// The descriptor is not null here, because a failed open has already thrown.
		return parcelFileDescriptor;
	}

}
