package com.hjq.base;

import android.content.Context;

/**
 * Dialog that slides up from the bottom of the screen and is dragged down to close.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    /**
     * Uses the bottom-sheet theme that the Material base class picks by default.
     */
    public BottomSheetDialog(Context context) {
        super(context);
    }
}
