/*
 * Update prompt dialog with confirm and cancel buttons bound to OnConfirmAction and
 * OnCancelAction, and a message area that shows either a TextView or a WebView. The constructor
 * fills in dismiss-only defaults, inflates the layout, binds the views and attaches touch
 * listeners. Those listeners read the action fields only when a touch is released, so the setters
 * can swap actions later. The chaining setters return this and need the views bound by the
 * constructor.
 */
package com.dorvoza.walkweilv.widget.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

public class NewVersionDialog extends Dialog {

	private Context context;
	private TextView cancel_bt,confirm_bt,content_tv,title_text;
	private WebView updateContent;
	private String mContentText;


	public NewVersionDialog(Context context, OnConfirmAction onConfirmAct, OnCancelAction onCancelAct) {
		super(context, R.style.MyDialog);
		this.context = context;
		// A null argument is replaced by an action that only dismisses, so each button still does
		// something.
		if (onConfirmAct != null){
			this.onConfirmAct = onConfirmAct;
		}else{
			this.onConfirmAct = new OnConfirmAction() {
				@Override
				public void confirmAct() {
					dismiss();
				}
			};
		}
		if(onCancelAct!=null){
			this.onCancelAct = onCancelAct;
		}else{
			this.onCancelAct = new OnCancelAction() {
				@Override
				public void cancelAct() {
					dismiss();
				}
			};
		}

		// Must run before initView, because findViewById searches the content view set here.
		setContentView(R.layout.new_version_dialog);

		initView();
		initListener();
		setCanceledOnTouchOutside(false);
	}

	private void initView(){
		cancel_bt = findViewById(R.id.cancel_bt);
		confirm_bt = findViewById(R.id.confirm_bt);
		content_tv = findViewById(R.id.dialog_msg);
		updateContent = findViewById(R.id.updateContent);
		title_text = findViewById(R.id.title_text);
		title_text.setText(context.getResources().getString(R.string.app_name));
	}

	public String getContentText() {
		return mContentText;
	}

	public NewVersionDialog setContentText(String text) {
		// Shows the text area and hides the WebView, so only one message form is visible.
		// setWebViewUrl loads a page but does not switch visibility back.
		content_tv.setVisibility(View.VISIBLE);
		updateContent.setVisibility(View.GONE);
		content_tv.setText(text);
		mContentText = text;
		return this;
	}

	public NewVersionDialog setWebViewUrl(String webUrl) {
		updateContent.loadUrl(webUrl);
		return this;
	}

	public NewVersionDialog setTitle(String title) {
		return this;
	}

	public NewVersionDialog setBtnConfrim(String text) {
		confirm_bt.setText(text);
		return this;
	}

	public NewVersionDialog setBtnCancel(String text) {
		cancel_bt.setText(text);
		return this;
	}

	private void initListener(){
		cancel_bt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both buttons act on ACTION_UP and return true, consuming every touch event.
				// Cancel dismisses the dialog itself after its action, while confirm leaves
				// dismissal to its action.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onCancelAct.cancelAct();
					dismiss();
				}
				return true;
			}
		});
		confirm_bt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onConfirmAct.confirmAct();
				}
				return true;
			}
		});
	}

	private OnConfirmAction onConfirmAct;
	private OnCancelAction onCancelAct;

	/**
	 * Unlike the constructor, these setters store null as given, so a later release on that button
	 * would throw NullPointerException.
	 */
	public void setOnConfirmAct(OnConfirmAction onConfirmAct) {
		this.onConfirmAct = onConfirmAct;
	}

	public void setOnCancelAct(OnCancelAction onCancelAct) {
		this.onCancelAct = onCancelAct;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface OnConfirmAction{
		public void confirmAct();
	}
	public interface OnCancelAction{
		public void cancelAct();
	}
}
