/*
 * Binds the rows of a poll-option list. The item string "add" renders an add button, and every
 * other item renders an editable text field with a clear icon. Option text lives in a map keyed by
 * the row position as a string, seeded from the constructor's options list at keys "0", "1" and so
 * on, and updated as the user types. Each bind swaps the field's text watcher for a fresh one kept
 * in the view tag, so only the latest binding writes into the map, and callers read the collected
 * text through getOptions.
 */
package com.alneto.app.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.util.PhoneUtils;

import com.alneto.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPollOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Maps a position key to its option text; blank entries are removed rather than stored, so the
     * map holds only filled options.
     */
    private HashMap<String, String> options = new HashMap<>();

    public AddPollOptionAdapter(ArrayList<String> data, ArrayList<String> options) {
        super(R.layout.item_add_poll_option, data);
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                // A list of "A" and "B" is stored as "0"→"A" and "1"→"B", matching the row
                // positions used later.
                this.options.put(String.valueOf(i), options.get(i));
            }
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        // This position keys both the stored text and the hint number, and the watcher below
        // captures it.
        final int position = getItemPosition(item);
        if ("add".equals(item)) {
            holder.setVisible(R.id.tv_add, true)
                    .setGone(R.id.et_content, true)
                    .setGone(R.id.iv_clear, true);
        } else {
            holder.setGone(R.id.tv_add, true)
                    .setVisible(R.id.et_content, true)
                    .setVisible(R.id.iv_clear, true);

            EditText editText = holder.getView(R.id.et_content);
            // Drop the watcher left over from the previous binding of this recycled view
            if (editText.getTag() != null) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the watcher currently stored in the tag writes. Typing "Red" at
                    // position 1 stores "1"→"Red", and clearing the field removes key "1".
                    if (this == editText.getTag()) {
                        String text = PhoneUtils.getTextOf(editText);
                        if (!TextUtils.isEmpty(text)) {
                            options.put(String.valueOf(position), text);
                        } else {
                            options.remove(String.valueOf(position));
                        }
                    }
                }
            };
            editText.setTag(textWatcher);
            editText.addTextChangedListener(textWatcher);

            // setText fires the new watcher, so a position with no stored text sets null text and
            // removes that key again.
            if (options != null && options.size() > 0) {
                editText.setText(options.get(String.valueOf(position)));
            }
            // Passes position+1, so row 0 is formatted with 1.
            editText.setHint(getContext().getString(R.string.opinion_format, position+1));
        }

    }

    /**
     * Returns the live map that the watchers keep editing, not a snapshot.
     */
    public HashMap<String, String> getOptions() {
        return options;
    }
}
