/*
 * Checkbox that sets its typeface from a font file in the app's assets, named by a customFont
 * layout attribute when it is inflated from XML.
 */
package com.zenvalor.portafolio.Utils;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zenvalor.portafolio.R;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gets the custom font attribute value.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox);
        // customFont is the one attribute of R.styleable.CustomCheckBox; a missing attribute gives
        // null.
        String typefaceAssetPath = attributeArray.getString(R.styleable.CustomCheckBox_customFont);
        // With no attribute the name is null and the path becomes fonts/null.ttf; if that asset is
        // absent, loadFont logs and the default font stays.
        loadFont(context, typefaceAssetPath);
        // The TypedArray is recycled only after the name has been read and must not be used
        // afterwards.
        attributeArray.recycle();
    }

    /**
     * Same attribute read as the two-argument constructor; defStyleAttr goes only to the
     * superclass, not to obtainStyledAttributes.
     */
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gets the custom font attribute value.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox);
        String typefaceAssetPath = attributeArray.getString(R.styleable.CustomCheckBox_customFont);
        loadFont(context, typefaceAssetPath);
        attributeArray.recycle();
    }

    /**
     * Built in code, no attributes are read, so the default font stays until loadFont is called.
     */
    public CustomCheckBox(Context context) {
        super(context);
    }

    /**
     * Builds fonts/<name>.ttf, so "Roboto" gives fonts/Roboto.ttf; returns true once the typeface
     * is set, or false after logging any load failure, leaving the current typeface.
     */
    public boolean loadFont(Context context, String typefaceAssetPath) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceAssetPath + ".ttf");
        } catch (Exception e) {
            Log.e("CustomCheckBox", "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
