/*
 * initialize stores the title, colours, selected colour, column count and size in the fragment
 * arguments, so they survive the fragment being recreated. onCreateDialog reads them back to build
 * the grid. Each swatch calls back into this dialog, which dismisses itself and forwards the
 * colour. The listener is kept only in a field, not in the arguments, so a recreated fragment has
 * none until it is set again.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A grid of colour swatches in rows of `columns`. Picking one closes the dialog and reports
 * the colour. size 1 gives large swatches, any other value small ones.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private static final int SIZE_LARGE = 1;

    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * Must be called before the dialog is shown. onCreateDialog uses requireArguments, which
     * throws when no arguments were set.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        setArguments(args);
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // colors is a precondition: the loop below reads its length.
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        // A column count of 0 or less is treated as 1, which also keeps i % columns from dividing
        // by zero.
        int columns = Math.max(1, args.getInt(KEY_COLUMNS));
        float density = getResources().getDisplayMetrics().density;
        // Swatch edge in dp converted to px. With density 2, size 1 gives 128 px and any other
        // size gives 96 px.
        int swatchSize = (int) ((args.getInt(KEY_SIZE) == SIZE_LARGE ? 64 : 48) * density);
        int margin = (int) (8 * density);

        LinearLayout grid = new LinearLayout(getActivity());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER_HORIZONTAL);
        grid.setPadding(margin, margin, margin, margin);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // A new row starts at every multiple of columns. With 3 columns, colours 0 to 2 fill
            // the first row and colours 3 to 5 the second.
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), colors[i], colors[i] == selected, this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setView(grid)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        dismiss();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
