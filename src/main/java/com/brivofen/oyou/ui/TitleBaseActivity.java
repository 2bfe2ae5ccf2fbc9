/*
 * Base class for activities with a shared header. initViews finds the optional back icon, right
 * text and title, wires the icon to terminate, and sets the title from the subclass's string
 * resource. Messages appear in one reusable dialog, which onDestroy dismisses if it is still
 * showing.
 */
package com.brivofen.oyou.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.core.BaseActivity;
import com.brivofen.core.BasePresenter;
import com.brivofen.oyou.R;
import com.brivofen.widget.CommonDialog;

/**
 * Desc: 公共标题的activity
 */

public abstract class TitleBaseActivity<T extends BasePresenter> extends BaseActivity<T> {
  protected ImageView ivLeft;
  protected TextView tvRight;
  protected TextView tvTitle;
  private TextView messageView;
  private CommonDialog messageDialog2;

  @Override
  public void showMessageDialog(String message) {
    // The dialog and its text view are created and shown on the first call only. Later calls reuse
    // them and call show only when the dialog is hidden.
    if (messageDialog2 == null) {
      messageDialog2 = new CommonDialog(activity, true);
      View view = getLayoutInflater().inflate(R.layout.dialog_textview, null);
      messageView = (TextView) view.findViewById(R.id.tv_message);
      messageDialog2.setCustomView(view);
      messageDialog2.show();
    }
    messageView.setText(message);
    if (!messageDialog2.isShowing()) messageDialog2.show();
  }

  @Override
  protected void onDestroy() {
    if (messageDialog2 != null && messageDialog2.isShowing()) {
      messageDialog2.dismiss();
    }
    super.onDestroy();
  }

  /**
   * Returns a string resource id, which is passed straight to setText.
   */
  public abstract int getTitleText();

  @Override
  protected void initViews() {
    ivLeft = (ImageView) findViewById(R.id.iv_left);
    // A subclass layout may omit any of these header views, so each is checked for null before
    // use.
    if (ivLeft != null) {
      ivLeft.setOnClickListener(v -> terminate(v));
    }
    tvRight = (TextView) findViewById(R.id.tv_right);
    tvTitle = (TextView) findViewById(R.id.tv_title);
    if (tvTitle != null) {
      tvTitle.setText(getTitleText());
    }
  }
}
