/*
 * Collects user feedback. Two option rows, one for the problem type and one for the age range,
 * each open a popup that writes the chosen label into its TextView, and a free-text field takes
 * the message. The listener classes each receive this activity, and a submit listener drives the
 * request. The server's answer comes back through deliver as request id 2. On success the screen
 * closes, and on failure the user stays with the text restored.
 */
package com.melvenia.flytone.txx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenia.flytone.common.net.api.ApiResponse;
import com.melvenia.flytone.common.network.ApiRequester;
import com.melvenia.flytone.common.network.ResultListener;
import com.melvenia.flytone.common.view.OptionsPopup;
import com.melvenia.flytone.txx.R;

public class FeedbackActivity extends Activity implements ResultListener {
	Context context;
	ApiRequester loader;

	TextView questionView;
	TextView ageView;
	TextView descView;
	EditText contentEdit;
	Button submitButton;

	String savedContent;
	private InputMethodManager inputMethodManager;
	/**
	 * Each row pairs a code with its display label. The whole table is handed to OptionsPopup
	 * together with the TextView that should show the choice.
	 */
	String[][] questionOptions = { { "0", "资源少" }, { "1", "内容质量差" },
			{ "2", "机型不适配" }, { "3", "界面不美观" }, { "4", "操作太复杂" },
			{ "5", "其他" } };

	String[][] ageOptions = { { "0", "不告诉你" }, { "1", "18岁以下" },
			{ "2", "18-25岁" }, { "3", "26-35岁" }, { "4", "36-45岁" },
			{ "5", "45岁以上" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loader = new ApiRequester(this);
		setContentView(R.layout.feedback);
		initViews();
	}

	private void initViews() {
		questionView = (TextView) findViewById(R.id.tvQuestion);
		ageView = (TextView) findViewById(R.id.tvAge);
		contentEdit = (EditText) findViewById(R.id.edit_content);
		descView = (TextView) findViewById(R.id.txtDec);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		bindListeners();
	}

	private void bindListeners() {
		((ImageButton) findViewById(R.id.back))
				.setOnClickListener(new FeedbackCloseListener(this));
		((TextView) findViewById(R.id.name)).setText(R.string.feedback);
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
		contentEdit.setOnFocusChangeListener(new FeedbackFocusListener(this));
		contentEdit.setOnKeyListener(new FeedbackKeyListener(this));
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		questionView.setOnClickListener(new FeedbackQuestionListener(this));
		ageView.setOnClickListener(new FeedbackAgeListener(this));
	}

	final void showOptions(String[][] questionOptions, TextView textView,
			View anchor) {
		// The keyboard is hidden first so the popup is not covered by it. The null check skips
		// this step if the service was unavailable.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					contentEdit.getWindowToken(), 0);
		}
		OptionsPopup moptionsView = new OptionsPopup(
				context, questionOptions, R.drawable.drop_bg, textView);
		moptionsView.show(anchor);
	}

	@Override
	public <T> void deliver(int requestId, T response) {
		switch (requestId) {
		case 2:
			feedBackresult(response);
			break;
		default:
			break;
		}

	}

	private void feedBackresult(Object t) {
		ApiResponse res = (ApiResponse) t;

		// The button is re-enabled before any branch, so it is usable again whatever the outcome,
		// including a null response.
		submitButton.setEnabled(true);
		if (res != null) {
			if (res.isSuccess()) {
				/* 更新UI状态 */
				if (res.msg != null && !res.msg.equals("")) {
					Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.txt_submit_success,
							Toast.LENGTH_SHORT).show();
				}

				// The keyboard is hidden before finish() while the edit field still has its window
				// token.
				inputMethodManager.hideSoftInputFromWindow(
						contentEdit.getWindowToken(), 0);
				finish();
			} else {
				// On rejection the field is refilled from savedContent rather than keeping or
				// clearing its text.
				contentEdit.setText(savedContent);

				if (res.msg != null && !res.msg.equals("")) {
					Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.txt_submit_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			/* 弹出提示 */
			Toast.makeText(context, R.string.txt_submit_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}
