package com.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the barcode scanner screen (library not served here). A camera scanner is a
 * device, so the code is typed into a field instead; OK returns it as the String extra "barCode"
 * with RESULT_OK. Leaving with back returns RESULT_CANCELED and no code.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_BAR_CODE = "barCode";

    private EditText codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        codeField = new EditText(this);
        codeField.setId(View.generateViewId());
        codeField.setSingleLine(true);
        codeField.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(codeField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode(codeField.getText().toString());
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** Returns code as the scan result and closes the screen. */
    public void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BAR_CODE, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
