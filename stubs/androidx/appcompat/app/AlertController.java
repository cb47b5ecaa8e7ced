// Stand-in for AndroidX AppCompat AlertController: holds the dialog's custom
// view (mView, or layout mViewLayoutResId) and its buttons, and builds the dialog content from them: the view, then a button bar.
// A button click calls its listener with (dialog, which), or sends its Message, then dismisses the dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertController {
    /** The custom content view. */
    public View mView;
    /** The custom content layout, used when mView is null (0 = none). */
    public int mViewLayoutResId;
    /** Whether custom spacing was given for the view (kept only). */
    public boolean mViewSpacingSpecified;

    // Slots by which: BUTTON_POSITIVE (-1) at 0, BUTTON_NEGATIVE (-2) at 1, BUTTON_NEUTRAL (-3) at 2.
    private final CharSequence[] texts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];
    private final Message[] messages = new Message[3];
    private final Drawable[] icons = new Drawable[3];
    private final Button[] buttons = new Button[3];
    private final Context context;
    private final Dialog dialog;

    public AlertController(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    private static int slot(int which) {
        int slot = -which - 1;
        if (slot < 0 || slot > 2) {
            throw new IllegalArgumentException("Button does not exist: " + which);
        }
        return slot;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener, Message message, Drawable icon) {
        int slot = slot(which);
        texts[slot] = text;
        listeners[slot] = listener;
        messages[slot] = message;
        icons[slot] = icon;
    }

    /** The button for which, or null before the dialog is created or when it has none. */
    public Button getButton(int which) {
        int slot = -which - 1;
        return slot >= 0 && slot <= 2 ? buttons[slot] : null;
    }

    /** Builds the dialog's content: the custom view, then neutral, negative and positive buttons at the end. */
    public View installContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View content = mView;
        if (content == null && mViewLayoutResId != 0) {
            content = LayoutInflater.from(context).inflate(mViewLayoutResId, root, false);
        }
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END);
        for (final int which : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            final int slot = slot(which);
            if (texts[slot] == null && icons[slot] == null) {
                continue;
            }
            Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
            button.setText(texts[slot]);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[slot], null, null, null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners[slot] != null) {
                        listeners[slot].onClick(dialog, which);
                    } else if (messages[slot] != null) {
                        Message.obtain(messages[slot]).sendToTarget();
                    }
                    dialog.dismiss();
                }
            });
            buttons[slot] = button;
            bar.addView(button);
        }
        if (bar.getChildCount() > 0) {
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }
}
