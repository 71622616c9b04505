/*
 * Stand-in for the Flask colour picker's ColorPickerClickListener (not served by the registry).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
