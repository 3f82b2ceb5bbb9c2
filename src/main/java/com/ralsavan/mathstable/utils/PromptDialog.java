/*
 * Builds a one-button prompt from the dialog_prompt layout: the constructor inflates it, finds the
 * title, content and button views, and sends button clicks to the OnPositiveListener set last.
 * Each setter returns the dialog, so calls chain before show(). setDialogTheme gives the title
 * text and a rounded button background the same colour. The button closes nothing by itself; the
 * listener receives the dialog and decides what happens.
 */
package com.ralsavan.mathstable.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralsavan.mathstable.R;

/**
 * A dialog with a title, a line of text and one button, drawn in the operation's colour. It stays
 * open until its button is pressed, unless setCancel or setCancelTouch allow more.
 */
public class PromptDialog extends Dialog {

    private TextView txt_title, txt_content, btn_positive;
    /**
     * Read only inside show(), so setAnimationEnable must be called before show() to have any
     * effect.
     */
    private boolean isAnimation;
    private OnPositiveListener onPositiveListener;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        // Back does not close the dialog; setCancel turns that back on.
        setCancelable(false);
        txt_title = findViewById(R.id.txt_prompt_title);
        txt_content = findViewById(R.id.txt_prompt_content);
        btn_positive = findViewById(R.id.btn_prompt_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (onPositiveListener != null) {
                    onPositiveListener.onClick(PromptDialog.this);
                }
            }
        });
    }

    public PromptDialog setAnimationEnable(boolean isAnimation) {
        this.isAnimation = isAnimation;
        return this;
    }

    /**
     * colorRes is a colour resource id, such as an entry of Constants.getStartColor().
     */
    public PromptDialog setDialogTheme(int colorRes) {
        // colorRes must be a colour resource id; an unknown id makes Resources throw
        // NotFoundException.
        int color = getContext().getResources().getColor(colorRes);
        txt_title.setTextColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(15);
        btn_positive.setBackgroundDrawable(gd);
        return this;
    }

    public PromptDialog setTitleText(String title) {
        txt_title.setText(title);
        return this;
    }

    public PromptDialog setContentText(String content) {
        txt_content.setText(content);
        // An empty string hides the content view so only the title and button remain; null would
        // throw at isEmpty().
        txt_content.setVisibility(content.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PromptDialog setCancel() {
        setCancelable(true);
        return this;
    }

    public PromptDialog setCancelTouch() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * The text and the listener are set together, and a later call replaces both.
     */
    public PromptDialog setPositiveListener(String text, OnPositiveListener onPositiveListener) {
        btn_positive.setText(text);
        this.onPositiveListener = onPositiveListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show() and animates the title's parent view with R.anim.scale.
        if (isAnimation) {
            ((View) txt_title.getParent()).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale));
        }
    }
}
