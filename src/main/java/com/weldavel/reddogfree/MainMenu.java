/*
 * Lists player profiles from the shared ProfileManager and lets the user create, pick, rename or
 * delete them. Tapping a row sets the manager's current index and opens ProfileHome. The context
 * menu also sets the current index first, so rename and delete act on the pressed row. The create
 * and rename dialogs share the profile_name layout and are each built lazily once. The list is
 * rebuilt on every resume and after each rename or delete.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class MainMenu extends Activity {
	private Dialog newProfileDialog;
	private Dialog renameProfileDialog;
	/**
	 * The name field is cleared on every open, so text from an earlier entry never carries over.
	 */
	private View.OnClickListener newProfileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (newProfileDialog == null) {
				createNewProfileDialog();
			}
			clearNameField();
			newProfileDialog.show();
		}
	};
	private View.OnClickListener aboutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openAbout();
		}
	};
	/**
	 * Uses the row position as the profile index. This relies on the rows being built from
	 * getProfileLabels() in the manager's order.
	 */
	private AdapterView.OnItemClickListener profileItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			GameApplication app = (GameApplication) getApplication();
			ProfileManager mgr = app.components.profiles;
			mgr.setCurrentIndex(position);
			openProfileHome();
		}
	};

	/**
	 * renameProfile takes no index, so it acts on the current profile, which onContextItemSelected
	 * sets before this dialog opens.
	 */
	private void saveRenamedProfile() {
		GameApplication app = (GameApplication) getApplication();
		TextView tb = (TextView) renameProfileDialog.findViewById(R.id.plyName);
		String name = tb.getText().toString();
		app.components.profiles.renameProfile(name);
		refreshProfileList();
	}

	private void createRenameDialog() {
		renameProfileDialog = new Dialog(this);
		renameProfileDialog.setContentView(R.layout.profile_name);
		renameProfileDialog.setTitle("Enter your new name");
		renameProfileDialog.setCancelable(true);
		Button btn = (Button) renameProfileDialog.findViewById(R.id.createProfileBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveRenamedProfile();
				renameProfileDialog.dismiss();
			}
		});
		// Only IME_NULL, the value sent for a hardware Enter key, saves and closes. Other editor
		// actions return false and fall through to default handling.
		OnEditorActionListener listener = new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_NULL) {
					saveRenamedProfile();
					renameProfileDialog.dismiss();
					handled = true;
				}
				return handled;
			}
		};
		EditText editText = (EditText) renameProfileDialog.findViewById(R.id.plyName);
		editText.setOnEditorActionListener(listener);
	}

	/**
	 * Yes deletes whatever profile is current, then rebuilds the list so the removed row
	 * disappears.
	 */
	private void confirmDeleteProfile() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to permanently delete this profile?").setCancelable(true)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					GameApplication app = (GameApplication) getApplication();
					app.components.profiles.deleteProfile();
					refreshProfileList();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * With zero profiles the adapter is set to null and the begin-instructions label replaces the
	 * select prompt. With one or more, the reverse.
	 */
	private void refreshProfileList() {
		boolean hasProfiles = false;
		GameApplication app = (GameApplication) getApplication();
		GameComponents components = app.components;
		if (components.profiles.getCount() > 0) {
			hasProfiles = true;
		}
		ListView list = (ListView) findViewById(R.id.profilesList);
		TextView comp = (TextView) findViewById(R.id.selectProfilePromptLbl);
		comp.setVisibility(hasProfiles ? View.VISIBLE : View.GONE);
		comp = (TextView) findViewById(R.id.beginInstructLbl);
		comp.setVisibility(hasProfiles ? View.GONE : View.VISIBLE);
		if (hasProfiles) {
			list.setAdapter(new ArrayAdapter<CharSequence>(this, R.layout.main_profile_item, components.profiles
				.getProfileLabels()));
		}
		else {
			list.setAdapter(null);
		}
	}

	private void createNewProfileDialog() {
		newProfileDialog = new Dialog(this);
		newProfileDialog.setContentView(R.layout.profile_name);
		newProfileDialog.setTitle("Enter name for new player");
		newProfileDialog.setCancelable(true);
		Button btn = (Button) newProfileDialog.findViewById(R.id.createProfileBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before saving here, while the rename dialog saves first
				// and dismisses after.
				newProfileDialog.dismiss();
				saveNewProfile();
			}
		});
		OnEditorActionListener listener = new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_NULL) {
					newProfileDialog.dismiss();
					saveNewProfile();
					handled = true;
				}
				return handled;
			}
		};
		EditText editText = (EditText) newProfileDialog.findViewById(R.id.plyName);
		editText.setOnEditorActionListener(listener);
	}

	private void openProfileHome() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ProfileHome.class);
		startActivity(intent);
	}

	private void openAbout() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AboutScreen.class);
		startActivity(intent);
	}

	/**
	 * After createProfile, ProfileHome opens at once, without first refreshing this list. onResume
	 * rebuilds it when the user returns.
	 */
	private void saveNewProfile() {
		GameComponents components = ((GameApplication) getApplication()).components;
		EditText editTextName = (EditText) newProfileDialog.findViewById(R.id.plyName);
		String name = editTextName.getText().toString();
		components.profiles.createProfile(name);
		openProfileHome();
	}

	private void clearNameField() {
		EditText editTextName = (EditText) newProfileDialog.findViewById(R.id.plyName);
		editTextName.setText("");
	}

	/**
	 * Item id 0 renames and id 1 deletes. The current index is set to the pressed row before the
	 * id is checked, so even an unrecognised id returning false has already changed the selection.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		GameApplication app = (GameApplication) getApplication();
		GameComponents components = app.components;
		int selectedIndex = menuInfo.position;
		int id = item.getItemId();
		components.profiles.setCurrentIndex(selectedIndex);
		if (id == 0) {
			if (renameProfileDialog == null) {
				createRenameDialog();
			}
			String name = components.profiles.getCurrentName();
			EditText tb = (EditText) renameProfileDialog.findViewById(R.id.plyName);
			tb.setText(name);
			// The whole existing name is preselected, so typing replaces it.
			tb.setSelection(0, name.length());
			renameProfileDialog.show();
		}
		else if (id == 1) {
			confirmDeleteProfile();
		}
		else {
			return false;
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is reset per activity instance, so it is rebuilt against this activity's
		// context.
		newProfileDialog = null;
		setContentView(R.layout.main);
		Button btn = (Button) findViewById(R.id.newProfileBtn);
		btn.setOnClickListener(newProfileClickListener);
		btn = (Button) findViewById(R.id.aboutBtn);
		btn.setOnClickListener(aboutClickListener);
		ListView list = (ListView) findViewById(R.id.profilesList);
		list.setOnItemClickListener(profileItemClickListener);
		// Item ids 0 and 1 added below are the ones onContextItemSelected dispatches on.
		registerForContextMenu(list);
		list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("Profile Options");
				menu.add(0, 0, 0, "Rename Profile");
				menu.add(0, 1, 1, "Delete Profile");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume picks up profiles created, renamed or deleted while other
		// screens were open.
		refreshProfileList();
	}
}
