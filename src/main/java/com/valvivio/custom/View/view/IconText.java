/*
 * An icon-and-label widget with a normal and a selected look. The attribute constructor reads the
 * text, both drawables, both text colors, the text size, the gap above the text, the icon size and
 * the initial selection from the IconText styleable. Then init inflates the layout, applies the
 * look chosen by isselect and sizes the children. setStatus later switches between the two looks,
 * and setIcon and setText replace the image and label directly.
 */
package com.valvivio.custom.View.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivio.custom.R;

public class IconText extends LinearLayout {

    private String text;
    private Drawable nomalicon;
    private Drawable selecticon;
    private Boolean isSelect = false;
    private int mytextcolornol;
    private int mytextcolorsel;

    private TextView tv_money;
    private ImageView iv_icon;
    private float textsize;
    private float textmargin;
    private float iconsize;

    /**
     * When built from code, no attributes are read, so init runs with the field defaults: no text
     * or drawables, color 0 and text size 0.
     */
    public IconText(Context context) {
        super(context);
        init();
    }

    public IconText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIcon(int imageResId) {
        iv_icon.setImageResource(imageResId);
    }

    public void setIcon(Bitmap bitmap) {
        iv_icon.setImageBitmap(bitmap);
    }

    public void setText(String text) {
        tv_money.setText(text);
    }


    public IconText(Context context, AttributeSet attrs, int defStyle) {
        // super is called without defStyle, which is passed only to obtainStyledAttributes.
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconText, defStyle, 0);
        text = a.getString(R.styleable.IconText_mytext);
        nomalicon = a.getDrawable(R.styleable.IconText_mynomalicon);
        selecticon = a.getDrawable(R.styleable.IconText_myselecticon);
        isSelect = a.getBoolean(R.styleable.IconText_isselect, false);
        // Defaults are in pixels: text size 10, top margin 2 and icon size 0, which means the icon
        // keeps its size from the layout.
        textsize = a.getDimension(R.styleable.IconText_mytextsize, 10);
        mytextcolornol = a.getColor(R.styleable.IconText_mytextcolornol, Color.BLACK);
        mytextcolorsel = a.getColor(R.styleable.IconText_mytextcolorsel, Color.BLACK);
        textmargin = a.getDimension(R.styleable.IconText_mytextmargin, 2);
        iconsize = a.getDimension(R.styleable.IconText_iconsize, 0);
        // Recycled once all values are copied into fields, before init uses them.
        a.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_icontext, this);
        iv_icon = findViewById(R.id.iv_icon);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText(text);
        if (isSelect) {
            iv_icon.setImageDrawable(selecticon);
            tv_money.setTextColor(mytextcolorsel);
        } else {
            iv_icon.setImageDrawable(nomalicon);
            tv_money.setTextColor(mytextcolornol);
        }

        // Set in raw pixels because getDimension has already converted the attribute.
        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) textmargin, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tv_money.setLayoutParams(layoutParams);

        // A zero iconsize leaves the icon's layout parameters as inflated; otherwise the icon
        // becomes a square of that many pixels, truncated to int.
        if (iconsize!=0){
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams((int)iconsize,(int)iconsize);
            iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            iv_icon.setLayoutParams(iconLayoutParams);
        }
    }

    /**
     * Changes only the icon and the text color; isSelect keeps its initial value.
     */
    public void setStatus(Boolean b) {
        if (b) {
            iv_icon.setImageDrawable(selecticon);
            tv_money.setTextColor(mytextcolorsel);
        } else {
            iv_icon.setImageDrawable(nomalicon);
            tv_money.setTextColor(mytextcolornol);
        }
    }

    public String getText() {
        return tv_money.getText().toString();
    }
}
