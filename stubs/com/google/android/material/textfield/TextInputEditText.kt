// Stand-in for Material's TextInputEditText: a plain EditText.
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * Only the (Context, AttributeSet) constructor exists. The library class also has a (Context) one
 * and one taking a style attribute.
 */
class TextInputEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
