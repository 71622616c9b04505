/*
 * Stand-in for the Flask colour picker's OnColorSelectedListener (not served by the registry).
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
