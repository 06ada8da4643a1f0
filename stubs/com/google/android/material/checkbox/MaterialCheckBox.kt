// Stand-in for Material's MaterialCheckBox: a plain CheckBox.
package com.google.android.material.checkbox

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

/**
 * Only the (Context, AttributeSet) constructor exists. The library class also has a (Context) one
 * and one taking a style attribute.
 */
class MaterialCheckBox(context: Context, attrs: AttributeSet?) : CheckBox(context, attrs)
