package com.caldelor.xdy.user;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelor.xdy.AppTestBase;
import com.caldelor.xdy.HomeActivity;
import com.caldelor.xdy.XdyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the signed-in user's tests: a signed-in user, home on a tab, a picture the picker answers with. */
public abstract class UserTestBase extends AppTestBase {

	/** A user signed in earlier: what the sign-in saved, as the app reads it. */
	protected void signedIn(String token, String name) {
		server.putUser(token, name, null);
		XdyApp.instance.prefs.edit().putString("token", token).putString("username", name)
				.putBoolean("is_login", true).commit();
		XdyApp.token = token;
		XdyApp.loggedIn = true;
	}

	protected HomeActivity homeOnTab(int tab) {
		HomeActivity home = home();
		tab(home, tab);
		return home;
	}

	/** A photo of the sign-in platform, served at the returned URL. */
	protected String photo(String path) {
		server.putFile(path, png(40, 40));
		return "http://test.example/joke_new/upload" + path;
	}

	/** A row's text as the list's adapter shows it (row 0 is the list's header). */
	protected static String row(ListView list, int position, int viewId) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(viewId)).getText().toString();
	}

	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Calls the server's API as another client would. */
	protected void call(Object... pairs) throws Exception {
		assertTrue(api(pairs).contains("\"code\":0"));
	}

	/** The picker's answer: a content Uri whose DATA column names a picture file of w x h. */
	protected static Intent picked(int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png(w, h));
		}
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		return new Intent().setData(Uri.parse("content://pictures/" + f.getAbsolutePath()));
	}

	/** The host's picture provider: the file named by the Uri's path. */
	public static class Pictures extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}
}
