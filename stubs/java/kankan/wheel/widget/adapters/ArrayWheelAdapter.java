/*
 * Stand-in for the android-wheel widget (kankan.wheel), which no registry serves: a small working
 * replacement written for this project with the members its code calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The items of a wheel: one text row per array element. */
public class ArrayWheelAdapter<T> {

    protected Context context;

    private final T[] mItems;
    private final Typeface mTypeface;
    private int mTextColor = 0xFF101010;
    private int mTextSize = -1;

    public ArrayWheelAdapter(Context context, T[] items) {
        this(context, items, null);
    }

    public ArrayWheelAdapter(Context context, T[] items, Typeface typeface) {
        this.context = context;
        mItems = items;
        mTypeface = typeface;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public CharSequence getItemText(int index) {
        // An index outside the items gives an empty string in this stub, while android-wheel's
        // adapter gives null there.
        return index >= 0 && index < mItems.length ? String.valueOf(mItems[index]) : "";
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /** Text size in pixels. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /** The row of an item (an empty row outside the items). */
    public View getItem(int index, View convertView, ViewGroup parent) {
        final TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(textView);
        textView.setText(getItemText(index));
        return textView;
    }

    protected void configureTextView(TextView textView) {
        textView.setTextColor(mTextColor);
        textView.setGravity(Gravity.CENTER);
        if (mTextSize > 0) {
            // The size is applied in pixels here, while android-wheel passes its size to
            // TextView.setTextSize, which reads it in scaled pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        if (mTypeface != null) {
            textView.setTypeface(mTypeface);
        }
    }
}
