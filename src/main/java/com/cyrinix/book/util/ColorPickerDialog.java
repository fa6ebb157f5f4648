package com.cyrinix.book.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the current colour above rows of colours to pick from. Picking one hands it to the
 * listener and closes the dialog; closing it any other way changes nothing.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = {
            0xFF000000, 0xFF404040, 0xFF808080, 0xFFC0C0C0, 0xFFFFFFFF,
            0xFF181818, 0xFF202020, 0xFFB8B8B8, 0xFFF4ECD8, 0xFFFFF8E0,
            0xFF800000, 0xFFE53935, 0xFFFF9800, 0xFFFFEB3B, 0xFF795548,
            0xFF1B5E20, 0xFF43A047, 0xFF0D47A1, 0xFF1E88E5, 0xFF8E24AA };
    private static final int COLUMNS = 5;
    private static final int SWATCH_SIZE = 48;

    private OnColorChangedListener __listener;
    private int __initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        __listener = listener;
        __initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a color");

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        View current = new View(getContext());
        current.setBackgroundColor(__initialColor);
        layout.addView(current, new LinearLayout.LayoutParams(SWATCH_SIZE * COLUMNS, SWATCH_SIZE));

        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                layout.addView(row);
            }
            final int color = COLORS[i];
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    __listener.colorChanged(color);
                    dismiss();
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(SWATCH_SIZE, SWATCH_SIZE));
        }
        setContentView(layout);
    }
}
