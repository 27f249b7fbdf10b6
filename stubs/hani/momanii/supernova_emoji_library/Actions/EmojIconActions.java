/*
 * Wires an emoji button to a small popup grid of twelve emoji instead of the library's full emoji
 * keyboard. Tapping the button toggles the popup. Opening it swaps in the keyboard icon and
 * closing it restores the smiley icon. A tapped emoji replaces the field's current selection.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for the emoji keyboard library's actions, which no registry serves: the emoji button
 * opens and closes a small picker of a dozen emoji above the bottom of the root view; a tapped
 * emoji is typed into the field at the cursor.
 */
public class EmojIconActions {

    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F609, 0x1F60E,
            0x1F622, 0x1F621, 0x1F44D, 0x1F44B, 0x1F64F, 0x2764
    };

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;
    private KeyboardListener keyboardListener;
    private int keyboardIcon;
    private int smileyIcon;

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    public EmojIconActions(Context ctx, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton) {
        this.context = ctx;
        this.rootView = rootView;
        this.editText = emojiconEditText;
        this.emojiButton = emojiButton;
    }

    /** Makes the emoji button open the picker, and close it when open. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showPicker();
                }
            }
        });
    }

    /** The button's icon while the picker is open, and while it is closed. */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    private void showPicker() {
        if (popup == null) {
            popup = new PopupWindow(buildGrid(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (smileyIcon != 0) {
                        emojiButton.setImageResource(smileyIcon);
                    }
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardClose();
                    }
                }
            });
        }
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        int fromBottom = rootView.getRootView().getHeight() - (location[1] + rootView.getHeight()) + emojiButton.getHeight();
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, Math.max(fromBottom, emojiButton.getHeight()));
        if (keyboardIcon != 0) {
            emojiButton.setImageResource(keyboardIcon);
        }
        // In this stub the listener is told when the picker opens and closes, not when the soft
        // keyboard does, as it is in the library.
        if (keyboardListener != null) {
            keyboardListener.onKeyboardOpen();
        }
    }

    private View buildGrid() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        for (int codePoint : EMOJI) {
            final String emoji = new String(Character.toChars(codePoint));
            TextView button = new TextView(context);
            button.setText(emoji);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeEmoji(emoji);
                }
            });
            grid.addView(button);
        }
        return grid;
    }

    private void typeEmoji(String emoji) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
