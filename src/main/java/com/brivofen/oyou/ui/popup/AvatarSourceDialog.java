/*
 * Shows a full-width popup with camera, select and cancel buttons for choosing an avatar source.
 * The caller's two click listeners are attached as they are to the camera and select buttons, so
 * dismissing the popup after those taps is left to them. Cancel dismisses the popup, and so does
 * releasing a touch above the button panel.
 */
package com.brivofen.oyou.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivofen.oyou.R;

public class AvatarSourceDialog extends PopupWindow {
    private Context context;
    private Button cameraButton;
    private Button selectButton;
    private Button cancelButton;
    private View view;
    private View.OnClickListener selectListener;
    private View.OnClickListener cameraListener;

    public AvatarSourceDialog(Activity context, View.OnClickListener selectListener, View.OnClickListener cameraListener) {
        super(context);
        this.context = context;
        this.selectListener = selectListener;
        this.cameraListener = cameraListener;
        // Runs after both listeners are stored, because initView attaches them to the buttons.
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_pop_pic, null);

        cameraButton = (Button) view.findViewById(R.id.icon_btn_camera);
        selectButton = (Button) view.findViewById(R.id.icon_btn_select);
        cancelButton = (Button) view.findViewById(R.id.icon_btn_cancel);

        cameraButton.setOnClickListener(cameraListener);
        selectButton.setOnClickListener(selectListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        this.setContentView(view);
        this.setAnimationStyle(R.style.pop_anim_style);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, and the background drawable set next is fully
        // transparent.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dismiss when the touch is released above the popup content
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel top is read on each event, so it follows layout changes. With a top of
                // 300, a release at y 120 dismisses and a release at 400 does not.
                int y = view.findViewById(R.id.ll_pop).getTop();

                int currentY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (currentY < y) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the root receiving
                // the gesture up to ACTION_UP.
                return true;
            }
        });
    }
}
