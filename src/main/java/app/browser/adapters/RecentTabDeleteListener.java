/*
 * Removes one recently closed tab when its delete control is tapped. The listener deletes the
 * matching row from the recently_closed table through a SavedTabsDbHelper on the application
 * context. It then removes the tab's saved file from app storage if present, drops the entry from
 * the adapter's list and redraws it. The position is fixed when the listener is built.
 */
package app.browser.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import java.io.File;

import app.browser.database.SavedTabsDbHelper;

public final class RecentTabDeleteListener implements View.OnClickListener
{
	public final ClosedTabAdapter adapter;
	public final int position;

	@Override
	public final void onClick(View view)
	{
		// The application context is used for the database helper so it is not tied to the
		// activity that owns the adapter.
		Context context = adapter.context.getApplicationContext();
		SQLiteOpenHelper dbHelper = new SavedTabsDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tabIdText = String.valueOf(adapter.items.get(position).taskId);
		if (tabIdText != null && !tabIdText.isEmpty())
		{
			// The tab id is written into the SQL text as a quoted value matched against
			// closed_tab_id.
			String query = "DELETE FROM recently_closed WHERE closed_tab_id = \"" + tabIdText + "\"";
			db.execSQL(query);
		}
		dbHelper.close();
		int tabId = adapter.items.get(position).taskId;
		// getFileStreamPath resolves the name inside the app's private files directory; taskId 7
		// maps to a file named "tab7".
		File filePath = adapter.context.getFileStreamPath("tab" + tabId);
		if (filePath.exists())
		{
			filePath.delete();
			timber.log.Timber.d("Tab deleted successfully");
		}
		// Removal uses the position captured when the listener was built, and notifyDataSetChanged
		// then rebinds every row so new listeners carry the shifted positions.
		adapter.items.remove(position);
		adapter.notifyDataSetChanged();
	}

	public RecentTabDeleteListener(ClosedTabAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
}
