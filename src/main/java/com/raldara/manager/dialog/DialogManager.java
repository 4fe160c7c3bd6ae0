/*
 * Builds and shows themed AlertDialogs, turning integer dialog ids into title and message strings
 * taken from the application instance's resources. Simple dialogs report choices through
 * DialogCallback: onData gets the tapped index for list dialogs, the typed text for the edit-text
 * dialog, and name plus description for the playlist form. The favorites flows chain these
 * dialogs, opening each next dialog from inside the previous callback and ending in a
 * FavFragmentLongClickTabDialogDialogCallback method. Most show calls catch and print exceptions
 * instead of throwing, and the author feedback dialog swaps its button listeners after show so it
 * can stay open on bad input.
 */
package com.raldara.manager.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.core.HostApplication;
import com.raldara.entity.TabComment;
import com.raldara.entity.entities.Playlist;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.List;

/**
 * Stateless helper: every member is static, so callers never create an instance, and each call
 * builds a new dialog with R.style.DialogTheme.
 */
public class DialogManager {

	/**
	 * onOK and onCancel come from two-button dialogs, onData(Object) carries an Integer index or a
	 * String, and onData(Object, Object) is used only by showCreateNewPlaylistDialog; implementers
	 * leave unused methods empty.
	 */
	public interface DialogCallback {
		void onOK();
		void onCancel();
		void onData(Object data);
		void onData(Object data, Object data2);
	}

	/* INFO DIALOGS */

	public final static int INFO_DIALOG_ADDED_TAB_TO_FAVORITES = 101;
	/**
	 * Ids are grouped by hundreds (1xx info, 2xx action, 3xx error), and getTitleForDialog and
	 * getMessageForDialog switch on them, so each value must stay unique across all groups.
	 */
	public final static int INFO_DIALOG_DELETED_TAB_FROM_FAVORITES = 102;

	public final static int INFO_DIALOG_ADDED_TAB_TO_PLAYLIST = 103;
	public final static int INFO_DIALOG_DELETED_TAB_FROM_PLAYLIST = 104;

	public final static int INFO_DIALOG_PLAYLIST_DELETED = 105;
	public final static int INFO_DIALOG_PLAYLIST_CREATED = 106;
	public final static int INFO_DIALOG_PLAYLIST_RENAMED = 107;

	public final static int INFO_DIALOG_RATING_ADDED_TO_TAB = 108;

	/* ACTION DIALOGS */

	public final static int ACTION_DIALOG_CREATE_NEW_PLAYLIST = 201;
	public final static int ACTION_DIALOG_DELETE_PLAYLIST = 202;
	public final static int ACTION_DIALOG_RENAME_PLAYLIST = 203;

	public final static int ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST = 204;
	public final static int ACTION_DIALOG_DELETE_TAB_FROM_FAVORITE = 205;
	public final static int ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST = 206;

	/* ERROR DIALOGS */

	public final static int ERROR_DIALOG_UNAUTHORIZED = 301;
	public final static int ERROR_DIALOG_NETWORK_CONNECTION = 302;
	public final static int ERROR_DIALOG_SERVICE_ERROR = 303;
	public final static int ERROR_DIALOG_PLAYLIST_WITH_NAME_ALREADY_EXISTS = 304;
	public final static int ERROR_DIALOG_NO_ONE_PLAYLIST = 305;

	public final static int ERROR_DIALOG_TAB_ALREADY_EXISTS_IN_PLAYLIST = 306;

	/**
	 * Final results of the favorites flows: which playlist was picked by name, the name typed for
	 * a new playlist, or a confirmed delete.
	 */
	public interface FavFragmentLongClickTabDialogDialogCallback {
		void onDeleteTabFromFavorites();
		void onAddTabToExistingPlaylist(String playlistName);
		void onAddTabToNewPlaylist(String playlistName);
	}

	/**
	 * Returned unshown; the caller owns show and dismiss. Not cancelable, so back and outside taps
	 * cannot close it while work is running.
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog progressDialog =  new ProgressDialog(context, R.style.DialogTheme);
		progressDialog.setMessage(getString(R.string.LOADING_DIALOG_MESSAGE));
		progressDialog.setCancelable(false);

		return progressDialog;
	}

	/**
	 * Same loading message and non-cancelable rule as createProgressDialog, but as a plain
	 * AlertDialog with no spinner; the caller must show and dismiss it.
	 */
	public static AlertDialog createAlertDialogLoader(Context context) {
		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setMessage(getString(R.string.LOADING_DIALOG_MESSAGE));

		return dialogBuilder.create();
	}

	/**
	 * onData receives the tapped position as an Integer index into values; tapping the third entry
	 * passes 2.
	 */
	public static void showListDialog(final Context context, final int dialogId,
			List<String> values, final DialogCallback callback) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(DialogManager.getTitleForDialog(dialogId));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, values);
		dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing before the callback lets the callback open another dialog without two
				// being stacked.
				dialog.dismiss();
				if(callback != null) {
					callback.onData(which);
				}
			}
		});

		// A failure while showing, such as a context whose window is gone, is printed and the
		// dialog is simply not shown instead of crashing the caller.
		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Info ids have no case in getTitleForDialog, so every info dialog gets the default title; the
	 * message comes from getMessageForDialog.
	 */
	public static void showInfoDialog(final Context context, final int dialogId) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(DialogManager.getTitleForDialog(dialogId));
		dialogBuilder.setMessage(DialogManager.getMessageForDialog(dialogId));

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows caller-supplied text with no title and no buttons; the user closes it with back or an
	 * outside tap.
	 */
	public static void showTextDialog(final Context context, final String textMessage) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setMessage(textMessage);

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes string resource ids instead of dialog ids, so no lookup through getTitleForDialog or
	 * getMessageForDialog happens.
	 */
	public static void showQuickDialog(Context context, int titleId, int messageId) {
		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(titleId);
		dialogBuilder.setMessage(messageId);

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the resource-id overload but with ready strings.
	 */
	public static void showQuickDialog(Context context, String title, String message) {
		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelable with no cancel listener, so closing by back or outside tap calls neither onOK nor
	 * onCancel; only the two buttons reach the callback.
	 */
	public static void showActionDialog(final Context context,
			final int dialogId, final DialogCallback callback) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(DialogManager.getTitleForDialog(dialogId));
		dialogBuilder.setMessage(DialogManager.getMessageForDialog(dialogId));

		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onOK();
				}
			}
		});
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onCancel();
				}
			}
		});

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onData receives the tapped row as an Integer index into options, which callers use to pick
	 * from the same array.
	 */
	public static void showMultiActionDialog(final Context context, String[] options,
			final DialogCallback callback) {
		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);

		dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onData(which);
				}
			}
		});

		dialogBuilder.setCancelable(true);

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the options overload, but the items are looked up from dialogId through
	 * getStringArrayDialog.
	 */
	public static void showMultiActionDialog(final Context context,
			final int dialogId, final DialogCallback callback) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setItems(getStringArrayDialog(dialogId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onData(which);
				}
			}
		});

		dialogBuilder.setCancelable(true);

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onData gets the text exactly as typed, which may be empty; callers decide whether to accept
	 * it.
	 */
	public static void showEditTextActionDialog(final Context context, final int dialogId,
			final DialogCallback callback) {
		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(DialogManager.getTitleForDialog(dialogId));
		dialogBuilder.setMessage(DialogManager.getMessageForDialog(dialogId));

		final EditText edit = new EditText(context);
		edit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Padding comes from a dimension resource in pixels, so it scales with screen density.
		int padding_default = context.getResources().getDimensionPixelSize(R.dimen.mg_padding_default);
		edit.setPadding(padding_default, padding_default, padding_default, padding_default);
		edit.setLines(1);

		dialogBuilder.setView(edit);

		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onData(edit.getText().toString());
				}
			}
		});
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.onCancel();
				}
			}
		});

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs 50 ms later so the keyboard request comes after the dialog window is attached; if
		// show failed above, this still runs against a field that isn't on screen.
		edit.postDelayed(() -> {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, 0);
		}, 50);
	}

	/**
	 * playlist is read only when dialogId is ACTION_DIALOG_RENAME_PLAYLIST; other ids create an
	 * empty form, so playlist may be null for them. Save calls onData(name, description), both
	 * Strings and possibly empty.
	 */
	public static void showCreateNewPlaylistDialog(Activity activity, int dialogId, Playlist playlist, final DialogCallback callback) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		// The same form serves both edit and create; only the title and the prefilled fields
		// differ.
		dialogBuilder.setTitle(dialogId == ACTION_DIALOG_RENAME_PLAYLIST ? R.string.edit_playlist : R.string.create_new_plaaylist);

		// Inflated with a null root because the dialog supplies the parent once setView attaches
		// it.
		View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_create_new_playlist, null);
		final EditText nameET = dialogLayout.findViewById(R.id.name);
		final EditText descriptionET = dialogLayout.findViewById(R.id.description);
		if (dialogId == ACTION_DIALOG_RENAME_PLAYLIST) {
			nameET.setText(playlist.getName());
			descriptionET.setText(playlist.getDescription());
		}

		dialogBuilder.setView(dialogLayout);

		dialogBuilder.setPositiveButton(R.string.save, (dialog, which) -> {
			dialog.dismiss();
			if(callback != null) {
				callback.onData(nameET.getText().toString(), descriptionET.getText().toString());
			}
		});
		dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
			dialog.dismiss();
			if(callback != null) {
				callback.onCancel();
			}
		});

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
		nameET.postDelayed(() -> {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(nameET, 0);
		}, 50);
	}

	/**
	 * Shows a feedback form about an author; valid text is sent with tabDataNetworkClient on a new
	 * thread, and each button path logs a different value to analytics.
	 */
	public static void showAuthorFeedbackDialog(Activity activity, long descriptorId, String authorName, TabDataNetworkClient tabDataNetworkClient) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);

		View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_author_feedback, null);
		final EditText feedbackET = dialogLayout.findViewById(R.id.feedback);
		final TextView feedbackDescriptionET = dialogLayout.findViewById(R.id.description);
		final TextInputLayout textInputLayout = (TextInputLayout) dialogLayout.findViewById(R.id.text_input_layout);

		dialogBuilder.setView(dialogLayout);

		// htmlEncode makes markup characters in the name show literally instead of being parsed by
		// Html.fromHtml; String.valueOf turns a null name into the text null.
		String sourceString = "<b>" + TextUtils.htmlEncode(String.valueOf(authorName)) + "</b> "  ;
		feedbackDescriptionET.setText(Html.fromHtml(getString(R.string.author_feedback_description_1) + " " + sourceString + " " + getString(R.string.author_feedback_description_2)));
		// Empty handlers only make the builder create the three buttons; the real click listeners
		// are set on the Button views after show, when getButton can return them.
		dialogBuilder.setPositiveButton(R.string.send, (dialog, which) -> {

		});
		dialogBuilder.setNegativeButton(R.string.author_feedback_negative_button, (dialog, which) -> {

		});
		dialogBuilder.setNeutralButton(R.string.author_feedback_neutral_button, (dialog, which) -> {

		});
		AlertDialog dialog = dialogBuilder.create();

		// for analytics
		HostApplication.getInstance().analytics.logAuthorFeedbackPressed(3);

		dialog.show();

		// getButton returns null for a button that does not exist, hence the checks; setting the
		// view listener replaces the dialog's default handling, so each handler must dismiss on
		// its own.
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (negativeButton != null) {
			negativeButton.setTextColor(Color.BLACK);
			negativeButton.setOnClickListener(v -> {
				// Only the negative path marks the dialog as shown here; the neutral path just
				// logs and dismisses.
				AppUtils.setAuthorDialogWasShown();
				HostApplication.getInstance().analytics.logAuthorFeedbackPressed(1);  // for analytics
				dialog.dismiss();
			});
		}

		Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		if (neutralButton != null) {
			neutralButton.setTextColor(Color.BLACK);
			neutralButton.setOnClickListener(v -> {
				HostApplication.getInstance().analytics.logAuthorFeedbackPressed(2);    // for analytics
				dialog.dismiss();
			});
		}

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (positiveButton != null) {
			positiveButton.setTextColor(Color.parseColor("#0199F9"));
			positiveButton.setOnClickListener(v -> {
				// Text shorter than 10 characters sets an error on the TextInputLayout and leaves
				// the dialog open; for example a six-letter word logs 0 and shows the error, while
				// ten letters go through.
				if (feedbackET.getText().length() < 10) {
					textInputLayout.setError(activity.getString(R.string.author_feedback_text_error));

					HostApplication.getInstance().analytics.logAuthorFeedbackPressed(0);  // for analytics
				} else {
					dialog.dismiss();
					// Marked as shown before sending, so the flag is set even if the send later
					// fails.
					AppUtils.setAuthorDialogWasShown();

					// The network call runs off the main thread so the UI does not block; on
					// success the flag is set again and a long toast confirms the send.
					Thread t = new Thread(() -> tabDataNetworkClient.sendComment(descriptorId, 0, feedbackET.getText().toString(), 16, new TabDataNetworkClient.TabCommentSendCallback() {
						@Override
						public void onSuccess(TabComment comment) {
							AppUtils.setAuthorDialogWasShown();
							Toast.makeText(activity, R.string.author_feedback_send_succes, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onError(Status status) {

						}
					}, true, true));
					t.start();
				}
			});
		}

		// The keyboard send action clicks the positive button, so it goes through the same length
		// check; returning true consumes the action.
		feedbackET.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				return true;
			}
			return false;
		});
	}

	/**
	 * Same layout as showInfoDialog; the first four error ids share the error title, while the
	 * last two fall to the default title.
	 */
	public static void showErrorDialog(Context context,
			final int dialogId) {

		AlertDialog.Builder dialogBuilder =
				new AlertDialog.Builder(context, R.style.DialogTheme);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(DialogManager.getTitleForDialog(dialogId));
		dialogBuilder.setMessage(DialogManager.getMessageForDialog(dialogId));

		try {
			dialogBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only three playlist action ids and four error ids have cases here; every other id, info ids
	 * included, falls to the default title.
	 */
	private static String getTitleForDialog(int dialogId) {
		String title = "";

		switch (dialogId) {

			/* ACTION DIALOGS */

		case ACTION_DIALOG_CREATE_NEW_PLAYLIST:
			title = getString(R.string.ACTION_DIALOG_CREATE_NEW_PLAYLIST_TITLE);
			break;

		case ACTION_DIALOG_DELETE_PLAYLIST:
			title = getString(R.string.ACTION_DIALOG_DELETE_PLAYLIST_TITLE);
			break;

		case ACTION_DIALOG_RENAME_PLAYLIST:
			title = getString(R.string.ACTION_DIALOG_RENAME_PLAYLIST_TITLE);
			break;

			/* ERROR DIALOGS */

		case ERROR_DIALOG_UNAUTHORIZED:
			title = getString(R.string.ERROR_DIALOG_TITLE);
			break;

		case ERROR_DIALOG_NETWORK_CONNECTION:
			title = getString(R.string.ERROR_DIALOG_TITLE);
			break;

		case ERROR_DIALOG_SERVICE_ERROR:
			title = getString(R.string.ERROR_DIALOG_TITLE);
			break;

		case ERROR_DIALOG_PLAYLIST_WITH_NAME_ALREADY_EXISTS:
			title = getString(R.string.ERROR_DIALOG_TITLE);
			break;

		default:
			title = getString(R.string.DIALOG_DEFAULT_TITLE);
			break;
		}

		return title;
	}

	private static String[] getStringArrayDialog(int dialogId) {

		String[] arrayString = new String[] { };

		return arrayString;
	}

	/**
	 * No default case, so an id not listed leaves the message as the empty string and the dialog
	 * shows a title only.
	 */
	private static String getMessageForDialog(int dialogId) {
		String message = "";

		switch (dialogId) {

		/* INFO DIALOGS */

		case INFO_DIALOG_ADDED_TAB_TO_FAVORITES:
			message = getString(R.string.INFO_DIALOG_ADDED_TAB_TO_FAVORITES_MESSAGE);
			break;

		case INFO_DIALOG_DELETED_TAB_FROM_FAVORITES:
			message = getString(R.string.INFO_DIALOG_DELETED_TAB_FROM_FAVORITES_MESSAGE);
			break;

		case INFO_DIALOG_ADDED_TAB_TO_PLAYLIST:
			message = getString(R.string.INFO_DIALOG_ADDED_TAB_TO_PLAYLIST_MESSAGE);
			break;

		case INFO_DIALOG_DELETED_TAB_FROM_PLAYLIST:
			message = getString(R.string.INFO_DIALOG_DELETED_TAB_FROM_PLAYLIST_MESSAGE);
			break;

		case INFO_DIALOG_PLAYLIST_DELETED:
			message = getString(R.string.INFO_DIALOG_PLAYLIST_DELETED_MESSAGE);
			break;

		case INFO_DIALOG_PLAYLIST_CREATED:
			message = getString(R.string.INFO_DIALOG_PLAYLIST_CREATED_MESSAGE);
			break;

		case INFO_DIALOG_PLAYLIST_RENAMED:
			message = getString(R.string.INFO_DIALOG_PLAYLIST_RENAMED_MESSAGE);
			break;

		case INFO_DIALOG_RATING_ADDED_TO_TAB:
			message = getString(R.string.INFO_DIALOG_RATING_ADDED_TO_TAB_MESSAGE);
			break;

			/* ACTION DIALOGS */

		case ACTION_DIALOG_CREATE_NEW_PLAYLIST:
			message = getString(R.string.ACTION_DIALOG_CREATE_NEW_PLAYLIST_MESSAGE);
			break;

		case ACTION_DIALOG_DELETE_PLAYLIST:
			message = getString(R.string.ACTION_DIALOG_DELETE_PLAYLIST_MESSAGE);
			break;

		case ACTION_DIALOG_RENAME_PLAYLIST:
			message = getString(R.string.ACTION_DIALOG_RENAME_PLAYLIST_MESSAGE);
			break;

		case ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST:
			message = getString(R.string.ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST);
			break;

		case ACTION_DIALOG_DELETE_TAB_FROM_FAVORITE:
			message = getString(R.string.ACTION_DIALOG_DELETE_TAB_FROM_FAVORITE);
			break;

		case ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST:
			message = getString(R.string.ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST);
			break;

			/* ERROR DIALOGS */

		case ERROR_DIALOG_UNAUTHORIZED:
			message = getString(R.string.ERROR_DIALOG_UNAUTHORIZED_MESSAGE);
			break;

		case ERROR_DIALOG_NETWORK_CONNECTION:
			message = getString(R.string.ERROR_DIALOG_NETWORK_CONNECTION_MESSAGE);
			break;

		case ERROR_DIALOG_SERVICE_ERROR:
			message = getString(R.string.ERROR_DIALOG_DEFAULT_ERROR_MESSAGE);
			break;

		case ERROR_DIALOG_PLAYLIST_WITH_NAME_ALREADY_EXISTS:
			message = getString(R.string.ERROR_DIALOG_TITLE);
			break;

		case ERROR_DIALOG_NO_ONE_PLAYLIST:
			message = getString(R.string.ERROR_DIALOG_NO_ONE_PLAYLIST);
			break;

		case ERROR_DIALOG_TAB_ALREADY_EXISTS_IN_PLAYLIST:
			message = getString(R.string.ERROR_DIALOG_TAB_ALREADY_EXISTS_IN_PLAYLIST);
			break;
		}

		return message;
	}

	/**
	 * Reads through the application instance rather than a caller context, so the title and
	 * message lookups work with no Activity passed in.
	 */
	private static String getString(int resId) {

		return HostApplication.getInstance().getString(resId);
	}

	/**
	 * Also read through the application instance; used for the fixed option lists in the favorites
	 * flows.
	 */
	private static String[] getStringArray(int resId) {
		return HostApplication.getInstance().getResources().getStringArray(resId);
	}

	/**
	 * First menu: position 0 asks to confirm removal from favorites, any other position opens the
	 * choose-or-create playlist menu, which leads to the picker or the name dialog.
	 */
	public static void showFavLongClickTabDialog(final Context context, final String[] existingPlaylists, final FavFragmentLongClickTabDialogDialogCallback callback) {
		showMultiActionDialog(context,
				getStringArray(R.array.ACTION_MULTI_DIALOG_I1_DELETE_FROM_FAV_I2_ADD_TO_PL),
				new DialogCallback() {
					@Override
					public void onOK() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onData(Object data) {
						// Unboxes the Integer that showMultiActionDialog passes to onData.
						int pos = (int) data;
						if (pos == 0) {
							showActionDialog(context, ACTION_DIALOG_DELETE_TAB_FROM_FAVORITE,
									new DialogCallback() {

										@Override
										public void onOK() {
											if (callback != null) {
												callback.onDeleteTabFromFavorites();
											}
										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onData(Object data) {

										}

										@Override
										public void onData(Object data, Object data2) {

										}
									});
						} else {
							showMultiActionDialog(context,
									getStringArray(R.array.ACTION_MULTI_DIALOG_I1_CHOOSE_PLAYLIST_I2_CREATE_PLAYLIST),
									new DialogCallback() {
										@Override
										public void onOK() {

										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onData(Object data) {
											int pos = (int) data;

											if (pos == 0) {
												// With no playlists an error dialog is shown instead
												// of an empty picker, and the callback is not
												// called.
												if (existingPlaylists.length == 0) {
													showErrorDialog(context, ERROR_DIALOG_NO_ONE_PLAYLIST);
												} else {
													showMultiActionDialog(context, existingPlaylists, new DialogCallback() {
														@Override
														public void onOK() {

														}

														@Override
														public void onCancel() {

														}

														@Override
														public void onData(Object data) {
															int pos = (int) data;
															if (callback != null) {
																// The picker shows existingPlaylists itself, so the
																// tapped index maps straight back to the playlist
																// name.
																callback.onAddTabToExistingPlaylist(existingPlaylists[pos]);
															}
														}

														@Override
														public void onData(Object data, Object data2) {

														}
													});
												}
											} else {
												showEditTextActionDialog(context,
														ACTION_DIALOG_CREATE_NEW_PLAYLIST, new DialogCallback() {

															@Override
															public void onOK() {

															}

															@Override
															public void onCancel() {

															}

															@Override
															public void onData(Object data) {
																String playlistName = (String) data;

																// An empty name ends the flow silently;
																// TextUtils.isEmpty checks only null and zero
																// length, so a name of spaces still passes.
																if (!TextUtils.isEmpty(playlistName)) {
																	if (callback != null) {
																		callback.onAddTabToNewPlaylist(playlistName);
																	}
																}
															}

															@Override
															public void onData(Object data, Object data2) {

															}
														});
											}
										}

										@Override
										public void onData(Object data, Object data2) {

										}
									});
						}
					}

					@Override
					public void onData(Object data, Object data2) {

					}
				});
	}

	/**
	 * item is a menu item id: add_to_playlist starts at the choose-or-create menu, the two remove
	 * ids go straight to delete confirmation, and any other id does nothing.
	 */
	public static void showFavPopupClickTabDialog(final Context context, final String[] existingPlaylists, final FavFragmentLongClickTabDialogDialogCallback callback, int item) {
		if (item == R.id.add_to_playlist) { // add_to_playlist
			showMultiActionDialog(context,
					getStringArray(R.array.ACTION_MULTI_DIALOG_I1_CHOOSE_PLAYLIST_I2_CREATE_PLAYLIST),
					new DialogCallback() {
						@Override
						public void onOK() {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onData(Object data) {
							// Position 0 picks an existing playlist; any other position creates a
							// new one.
							int pos = (int) data;

							if (pos == 0) {
								if (existingPlaylists.length == 0) {
									showErrorDialog(context, ERROR_DIALOG_NO_ONE_PLAYLIST);
								} else {
									showMultiActionDialog(context, existingPlaylists, new DialogCallback() {
										@Override
										public void onOK() {

										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onData(Object data) {
											// Unboxes the picked index, which maps straight into
											// existingPlaylists because that array is what the
											// picker shows.
											int pos = (int) data;
											if (callback != null) {
												callback.onAddTabToExistingPlaylist(existingPlaylists[pos]);
											}
										}

										@Override
										public void onData(Object data, Object data2) {

										}
									});
								}
							} else {
								showEditTextActionDialog(context,
										ACTION_DIALOG_CREATE_NEW_PLAYLIST, new DialogCallback() {

											@Override
											public void onOK() {

											}

											@Override
											public void onCancel() {

											}

											@Override
											public void onData(Object data) {
												// Same empty-name rule as the long-click flow: only
												// a non-empty name reaches onAddTabToNewPlaylist.
												String playlistName = (String) data;

												if (!TextUtils.isEmpty(playlistName)) {
													if (callback != null) {
														callback.onAddTabToNewPlaylist(playlistName);
													}
												}
											}

											@Override
											public void onData(Object data, Object data2) {

											}
										});
							}
						}

						@Override
						public void onData(Object data, Object data2) {

						}
					});
		} else if (item == R.id.remove_from_favorites || item == R.id.remove_from_personal) {
			// Both remove ids share one confirmation, and only OK calls onDeleteTabFromFavorites.
			showActionDialog(context, ACTION_DIALOG_DELETE_TAB_FROM_FAVORITE,
					new DialogCallback() {

						@Override
						public void onOK() {
							if (callback != null) {
								callback.onDeleteTabFromFavorites();
							}
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onData(Object data) {

						}

						@Override
						public void onData(Object data, Object data2) {

						}
					});
		}
	}

}
