/*
 * Floating panel of four text buttons shown over a text selection. createControlPanel inflates the
 * layout into the given root once per activity and wires the buttons to this listener. Each click
 * runs a named reader action (copy, or selectionBookmark with no argument, "2" or "3") and then
 * hides the active popup. move only re-centres the panel on screen.
 */
package com.ixleria.android.kooreader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.kooreader.kooreader.KooReaderApp;
import com.cyviro.honeybee.R;

class SelectionPopup extends PopupPanel implements View.OnClickListener {
	final static String ID = "SelectionPopup";

	private FrameLayout fl;
	private TextView tv1,tv2,tv3,tv4;

	SelectionPopup(KooReaderApp application) {
		super(application);
	}

	@Override
	public void createControlPanel(KooReader activity, RelativeLayout root) {
		// Reuses the existing window when it belongs to the same activity; a different activity
		// inflates a fresh panel into its own root.
		if (myWindow != null && activity == myWindow.getContext()) {
			return;
		}
		activity.getLayoutInflater().inflate(R.layout.selection_panel, root);
		myWindow = (SimplePopupWindow)root.findViewById(R.id.selection_panel);
		fl = (FrameLayout) myWindow.findViewById(R.id.panel_fl_body);

		tv1 = (TextView) myWindow.findViewById(R.id.panel_tv1);
		tv2 = (TextView) myWindow.findViewById(R.id.panel_tv2);
		tv3 = (TextView) myWindow.findViewById(R.id.panel_tv3);
		tv4 = (TextView) myWindow.findViewById(R.id.panel_tv4);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
	}

	/**
	 * Attaches this click listener to the view with the given id and stores the action id as its
	 * content description.
	 */
	private void setupButton(int id, String actionId) {
		final View button = myWindow.findViewById(id);
		button.setOnClickListener(this);
		button.setContentDescription(actionId);
	}

	/**
	 * Both selection coordinates are ignored: the panel always fills the width and is centred
	 * horizontally and vertically.
	 */
	public void move(int selectionStartY, int selectionEndY) {
		if(myWindow == null){
			return;
		}

		final RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
			);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		((View)myWindow.getParent()).getHeight();

		// The panel is always centered vertically, regardless of the selection position
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		myWindow.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		// The four text-button cases break and reach the shared hide after the switch; the share,
		// close and default cases hide the popup themselves and return.
		switch (id){
			case R.id.panel_tv1://复制
				Application.runAction("selectionCopyToClipboard");
				break;
			case R.id.panel_tv2://想法
				Application.runAction("selectionBookmark");
				break;
			case R.id.panel_tv3://划线
				Application.runAction("selectionBookmark","2");
				break;
			case R.id.panel_tv4://下划
				Application.runAction("selectionBookmark","3");
				break;
			case R.id.selection_panel_share:
				Application.runAction("selectionShare");
				Application.hideActivePopup();
				return;
			case R.id.selection_panel_close:
				Application.runAction("selectionClear");
				Application.hideActivePopup();
				return;
			default:
				Application.hideActivePopup();
				return;
		}
		Application.hideActivePopup();
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	protected void update() {
	}
}
