/*
 * Builds styled Toasts from one shared layout. makeToast inflates the view and gives it a frame
 * background, an optional icon, the toolbar title text style, the regular typeface and the text
 * colour, then sets the view and duration. The error, info, success and warning families each fix
 * an icon and a frame colour with white text and delegate to it; the show variants use
 * LENGTH_SHORT and an icon. None of these methods calls show(), so the caller must.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.net.wowsmsgs.R;

/**
 * Silences the lint warning for inflating with a null parent, which makeToast does because a toast
 * view has no parent to attach to.
 */
@SuppressLint("InflateParams")
public class ToastMessages {

    private static final int colorWhite = Color.parseColor("#FFFFFF");
    private static final int colorRed = Color.parseColor("#D50000");
    /**
     * Eight hex digits are read as ARGB, so this colour is fully opaque.
     */
    private static final int colorPink = Color.parseColor("#fff48fb1");
    private static final int colorGreen = Color.parseColor("#388E3C");
    private static final int colorAmber = Color.parseColor("#FFA900");

    public static Toast makeToast(Context context, String message, Drawable icon, int textColor, int frameColor, int duration, boolean withIcon, boolean shouldTint) {

        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mToast = inflater.inflate(R.layout.toast_layout, null);

        ImageView toast_icon = mToast.findViewById(R.id.toast_icon);
        TextView toast_text = mToast.findViewById(R.id.toast_text);


            // With shouldTint true the frame is tinted to frameColor; with false the plain
            // toast_frame drawable is used and frameColor is ignored. Every wrapper here passes
            // true.
            DrawableUtils.setBackground(mToast, shouldTint
                    ? DrawableUtils.getTintedFrame(context, frameColor)
                    : DrawableUtils.getDrawable(context, R.drawable.toast_frame));


        if (withIcon) {
            // An icon is required whenever withIcon is true; otherwise the icon view is set to
            // GONE so it takes no space.
            if (icon == null) {
                throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
            }
            // The icon becomes the ImageView's background, not its image source.
            DrawableUtils.setBackground(toast_icon, icon);
        } else {
            toast_icon.setVisibility(View.GONE);
        }

        // The typeface and textColor are applied after the appearance so the style cannot replace
        // them.
        try {
            // A failure here is ignored and the text keeps the layout's own style.
            toast_text.setTextAppearance(context, R.style.TextAppearance_Title_Toolbar);
        } catch (Exception e) {
        }

        try {
            // If the typeface cannot be loaded, the view's current typeface stays.
            Typeface type = MsgUtils.getRegularTypeface(context);
            toast_text.setTypeface(type);
        }catch (Exception e){

        }
        toast_text.setTextColor(textColor);
        toast_text.setText(message);

        toast.setView(mToast);
        // Toast accepts LENGTH_SHORT or LENGTH_LONG here; the ForDuration and create methods pass
        // the caller's value through unchanged.
        toast.setDuration(duration);

        return toast;
    }

    public static Toast showError(Context context, String message) {
        return createError(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast showErrorForDuration(Context context, String message, int duration) {
        return createError(context, message, duration, true);
    }

    public static Toast createError(Context context, String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_clear_white_48dp),
                colorWhite,
                colorRed,
                duration, withIcon, true);
    }

    public static Toast showInfo(Context context, String message) {
        return createInfo(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast createInfo(Context context, String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_info_outline_white_48dp),
                colorWhite,
                colorPink,
                duration, withIcon, true);
    }

    public static Toast showSuccess(Context context, String message) {
        return createSuccess(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast showSuccessForDuration(Context context, String message, int duration) {
        return createSuccess(context, message, duration, true);
    }

    public static Toast createSuccess(Context context, String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_check_white_48dp),
                colorWhite,
                colorGreen,
                duration, withIcon, true);
    }

    public static Toast showWarning(Context context, String message) {
        return createWarning(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast createWarning(Context context, String message, int duration, boolean withIcon) {
        return makeToast(context, message,
                DrawableUtils.getDrawable(context, R.drawable.ic_error_outline_white_48dp),
                colorWhite,
                colorAmber,
                duration, withIcon, true);
    }
}
