/*
 * Handles a failed rating request by acting on the HTTP code in the given Status as soon as it is
 * constructed. For 422 and 411 it replaces the status message with the server's error.message when
 * the body has one, then reports onError. For 428 it parses a list of reasons from the error body
 * and shows a dialog. In that dialog the user picks a reason, and when that reason requires it,
 * writes a comment of at least ten words before onRetry is reported. A cancel reports onCancel,
 * and any other code is passed straight to onError.
 */
package com.raldara.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingResponseProcess {

	private Context context;
	private Status status;
	private Callback callback;
	private int rating;

	private String message;
	private List<Reason> reasons;

	/**
	 * run() is called from the constructor, so the callback may fire, or the dialog may appear,
	 * before the constructor returns; the context must be able to host a dialog.
	 */
	public RatingResponseProcess(Context context, Status status, int rating, Callback callback) {
		this.status = status;
		this.callback = callback;
		this.context = context;
		this.rating = rating;
		run();
	}

	private void run() {
		switch (status.code) {
			case 422:
				UgLogger.logShit("UNPROCESSABLE_ENTITY");
				// If the body has no readable error.message, the status keeps its original
				// message.
				String message = getErrorMessageFromBody();
				if (message != null) {
					status.message = message;
				}
				callback.onError(status);
				break;
			case 411:
				UgLogger.logShit("LOW_RATING_WITHOUT_COMMENT");
				message = getErrorMessageFromBody();
				if (message != null) {
					status.message = message;
				}
				callback.onError(status);
				break;
			case 428:
				UgLogger.logShit("LOW_RATING_WITHOUT_REASON");
				reasons = new ArrayList<>();
				// A null result means the body could not be parsed, so an internal-error status is
				// reported instead of an empty dialog.
				List<Reason> tempReasons = fromJson(status.errorBody);
				if (tempReasons != null) {
					reasons.addAll(tempReasons);
					ReasonDialog dialog = new ReasonDialog(context, reasons, rating);
					dialog.show();
				} else {
					callback.onError(new Status(ServerResponse.createINTERNAL()));
				}
				break;
			default:
				UgLogger.logShit("JUST_ERROR");
				callback.onError(status);
				break;
		}
	}

	/**
	 * Expects {"error": {"type": ..., "message": [{"id", "text", "require_explanation"}, ...]}}.
	 * Any missing field or malformed JSON makes the whole result null, so a partial list is never
	 * returned. As a side effect, the error type is stored in the message field.
	 */
	private List<Reason> fromJson(String body) {
		List<Reason> data = new ArrayList<Reason>();
		try {
			JSONObject mainObject = new JSONObject(body);
			JSONObject errorObject = mainObject.getJSONObject("error");

			message = errorObject.getString("type");
			JSONArray messages = errorObject.getJSONArray("message");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject reasonObject = messages.getJSONObject(i);
				Reason reason = new Reason();
				reason.id = reasonObject.getInt("id");
				reason.message = reasonObject.getString("text");
				// Only the value 1 marks a reason as needing a comment; any other integer means no
				// comment is needed.
				reason.needComment = (reasonObject.getInt("require_explanation") == 1);
				data.add(reason);
			}

		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Returns null on any parse failure, so callers must keep their own message in that case.
	 */
	private String getErrorMessageFromBody() {
		String returnedMessage = null;
		try {
			JSONObject mainObject = new JSONObject(status.errorBody);
			JSONObject errorObject = mainObject.getJSONObject("error");

			returnedMessage = errorObject.getString("message");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnedMessage;
	}

	public interface Callback {
		void onRetry(int reasonId, String comment);

		void onCancel();

		void onError(Status status);
	}

	/**
	 * Informational alert; the OK button only closes it.
	 */
	private void showAlert(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
		 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 }
		 })
		 .show();

	}

	/**
	 * Inner class, so it reads and clears the outer callback directly; clearing it makes later
	 * clicks or a cancel report nothing.
	 */
	public class ReasonDialog extends Dialog {

		private List<Reason> data = new ArrayList<>();
		private Reason selectedReason;

		private View reasonContainer;
		private View commentContainer;
		private EditText commentEdit;
		private View requeredView;
		private TextView reasonText;
		private TextView explanationReasonText;

		/**
		 * The reasons are copied, so later changes to the caller's list do not affect the rows.
		 */
		public ReasonDialog(Context context, List<Reason> reasons, int rating) {
			super(context, R.style.AppTheme_Dialog);
			if (reasons != null) {
				this.data.addAll(reasons);
			}
			setTitle("Rating tab");
			setContentView(R.layout.rating_dialog_reason_layout);
			ListView list = (ListView) findViewById(R.id.list);

			reasonContainer = findViewById(R.id.reasonContainer);
			commentContainer = findViewById(R.id.commentContainer);

			commentEdit = (EditText) findViewById(R.id.commentEditText);
			requeredView = findViewById(R.id.requeredView);

			// Starts on the reason list; the comment area is shown only after a reason that needs
			// a comment is chosen.
			reasonContainer.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.GONE);
			requeredView.setVisibility(View.GONE);

			reasonText = (TextView) findViewById(R.id.reason_text);
			reasonText.setText(context.getString(R.string.rating_details_description, rating));

			explanationReasonText = (TextView) findViewById(R.id.explanation_reason_text);
			explanationReasonText.setText(context.getString(R.string.rating_details_description, rating));

			RatingReasonsAdapter ratingReasonsAdapter = new RatingReasonsAdapter(data);
			list.setAdapter(ratingReasonsAdapter);

			list.setOnItemClickListener((parent, view, position, id) -> {
				selectedReason = data.get(position);
				if (!selectedReason.needComment) {
					if (callback != null) {
						callback.onRetry(selectedReason.id, "");
					}
					// Nulled before dismiss so that no later event reports a second result for
					// this rating.
					callback = null;
					dismiss();
				} else {
					reasonContainer.setVisibility(View.GONE);
					commentContainer.setVisibility(View.VISIBLE);
				}
			});

			findViewById(R.id.btnRate).setOnClickListener(view -> {
				String comment = commentEdit.getText().toString().trim();
				// Counts words by splitting on single spaces, e.g. "too short" gives 2; runs of
				// spaces produce empty tokens that also count.
				int words = comment.split(" ").length;
				if (selectedReason.needComment && comment.length() == 0) {
					requeredView.setVisibility(View.VISIBLE);
				} else {
					// A non-empty comment under 10 words keeps the dialog open behind an alert,
					// e.g. a 9-word comment is rejected and a 10-word one is sent.
					if (words < 10) {
						showAlert(context.getString(R.string.add_explanation),
						 context.getString(R.string.at_least_10_words));
					} else {
						if (callback != null) {
							callback.onRetry(selectedReason.id, comment);
						}
						callback = null;
						dismiss();
					}
				}
			});

			// Back press or an outside tap reports onCancel, unless onRetry already cleared the
			// callback.
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (callback != null) {
						callback.onCancel();
					}
				}
			});

		}
	}

	/**
	 * Each list row shows the reason's text, and the row id is the server's reason id.
	 */
	public class RatingReasonsAdapter extends BaseAdapter {

		public List<Reason> data = new ArrayList<Reason>();

		public RatingReasonsAdapter(List<Reason> data) {
			if (data != null) {
				this.data.addAll(data);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Reason getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The inflated row root is used directly as the TextView, so the layout's root
				// must be a TextView.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_context_menu_list_item, null, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView;
				holder.position = position;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).message);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			int position;
		}


	}

	/**
	 * One server-provided reason: its id is sent back through onRetry, and needComment decides
	 * whether a comment is asked for.
	 */
	public class Reason {
		int id;
		boolean needComment;
		String message;
	}

}
