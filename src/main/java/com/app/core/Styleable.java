package com.app.core;

import com.zenvalor.portafolio.R;

/**
 * Attribute sets read by the font views. Index 0 is the font name (app:customFont).
 */
public class Styleable {
    public static final int[] CustomTextView = {R.attr.customFont};
    public static final int[] CustomCheckBox = {R.attr.customFont};
}
