/*
 * Drives the chat input bar from the views the screen binds through the chained bind calls, which
 * only store views and attach listeners. The listeners share state through view visibility alone.
 * The bottom layout holds the add and emoji panels with one shown at a time, and the text field
 * and the hold-to-talk button take turns. Every view a listener touches must be bound before the
 * user can tap, because the listeners read the fields when they fire.
 */
package com.taldario.net.xhchis.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The chat's input bar: the send button shows while there is text (in place of the add button),
 * the add and emoji buttons open their panel in the bottom layout (a second tap closes it), and
 * the microphone button swaps the text field for the hold-to-talk button.
 */
public class ChatUiHelper {
    /**
     * Eighteen emoji fill the six-column grid in three rows, and a tapped position indexes
     * straight into this array.
     */
    private static final String[] EMOJI = {"😀", "😂", "😊", "😍", "😢", "😷", "🙏", "👍", "👌", "💪",
            "🌹", "❤", "😔", "😭", "😡", "🤒", "😴", "👋"};
    private Activity mActivity;
    private LinearLayout mContentLayout, mEmojiLayout, mAddLayout;
    private RelativeLayout mBottomLayout;
    private StateButton mSendBtn;
    private EditText mEditText;
    private ImageView mAddButton, mEmojiButton, mAudioIv;
    private RecordButton mAudioButton;

    /**
     * Each call makes a fresh helper, so nothing is shared between screens.
     */
    public static ChatUiHelper with(Activity activity) {
        ChatUiHelper helper = new ChatUiHelper();
        helper.mActivity = activity;
        return helper;
    }

    public ChatUiHelper bindContentLayout(LinearLayout layout) {
        mContentLayout = layout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton button) {
        mSendBtn = button;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces alone count as no text, so the add button stays in place of send.
                boolean hasText = s.toString().trim().length() > 0;
                mSendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        // Tapping the field closes any open panel and brings the keyboard up.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomLayout(true);
            }
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout layout) {
        mBottomLayout = layout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout layout) {
        mEmojiLayout = layout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout layout) {
        mAddLayout = layout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView button) {
        mAddButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mAddLayout, mEmojiLayout);
            }
        });
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView button) {
        mEmojiButton = button;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to text first means that choosing emoji from voice mode also
                // shows the field the emoji go into.
                showTextInput();
                togglePanel(mEmojiLayout, mAddLayout);
            }
        });
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton button) {
        mAudioButton = button;
        return this;
    }

    public ChatUiHelper bindAudioIv(ImageView imageView) {
        mAudioIv = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips between modes. From voice it returns to the text field without
                // opening the keyboard. From text it first closes the panel and the keyboard, then
                // swaps in the hold-to-talk button.
                if (mAudioButton.getVisibility() == View.VISIBLE) {
                    showTextInput();
                } else {
                    hideBottomLayout(false);
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mAudioButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    /** Fills the emoji panel; a tapped emoji goes into the text field at the cursor. */
    public ChatUiHelper bindEmojiData() {
        GridView grid = new GridView(mActivity);
        grid.setNumColumns(6);
        grid.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, EMOJI));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart is -1 when the field has no cursor, and the clamp then inserts
                // the emoji at the start.
                mEditText.getText().insert(Math.max(0, mEditText.getSelectionStart()), EMOJI[position]);
            }
        });
        mEmojiLayout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void showTextInput() {
        mAudioButton.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
    }

    private void togglePanel(LinearLayout show, LinearLayout other) {
        // hideBottomLayout hides only the outer layout and leaves the inner panel visible, so both
        // checks are needed. For example: open add, tap the field, then tap add again. The bottom
        // layout is now hidden, so the panel reopens instead of closing.
        if (mBottomLayout.getVisibility() == View.VISIBLE && show.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        // The keyboard goes down before the panel takes its place, and the other panel is hidden
        // so that only one shows.
        hideSoftInput();
        other.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /** Closes the bottom panel, opening the keyboard when asked to. */
    public void hideBottomLayout(boolean showSoftInput) {
        mBottomLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            // Focus comes first so that showSoftInput has a focused field to open the keyboard
            // for.
            mEditText.requestFocus();
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(mEditText, 0);
        }
    }

    /**
     * The window token ties the request to the text field's window, and the call works whether or
     * not the keyboard is up.
     */
    public void hideSoftInput() {
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
