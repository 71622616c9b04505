/*
 * Stand-in for the Flask colour picker (not served by the registry): only the wheel types that
 * the builder takes.
 */
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
