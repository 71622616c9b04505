/*
 * Static helpers whose only state is a process-wide font cache, which createTypefaceFromAsset
 * fills and which the bold and regular getters and drawWatermark reuse. Text helpers turn group
 * ids into occasion names and wrap text in decorations. The clipboard and share helpers strip HTML
 * markup with Html.fromHtml before passing the text on. The bitmap helpers crop, circle and
 * watermark images, and the file helpers move images between URIs, paths and JPEG files.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;

import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens: asset fonts, occasion names, text styles, clipboard and sharing,
 * and the bitmaps of the image editor.
 */
public class MsgUtils {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * The decorations of styles 1 to 11, each a prefix and a suffix around the text. Any other
     * style leaves the text as it is.
     */
    private static final String[][] TEXT_STYLES = {
            {"★ ", " ★"}, {"❤ ", " ❤"}, {"✿ ", " ✿"}, {"『", "』"}, {"« ", " »"}, {"~•~ ", " ~•~"},
            {"♫ ", " ♫"}, {"☾ ", " ☽"}, {"✦✦ ", " ✦✦"}, {"【", "】"}, {"❀ ", " ❀"}
    };

    /**
     * Fonts are read from the assets once and kept for the process.
     */
    public static synchronized Typeface createTypefaceFromAsset(Context context, String assetName) {
        Typeface typeface = typefaces.get(assetName);
        // A missing entry is created and stored under the same lock, so two threads asking for one
        // asset load it once.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            typefaces.put(assetName, typeface);
        }
        return typeface;
    }

    public static Typeface getBoldTypeface(Context context) {
        return createTypefaceFromAsset(context, "droid_bold.ttf");
    }

    public static Typeface getRegularTypeface(Context context) {
        return createTypefaceFromAsset(context, "droid.ttf");
    }

    /**
     * The name of the occasion with this group id, from the occasions array; an id outside it
     * gives an empty name.
     */
    public static String getOccasionName(String groupId) {
        String[] names = MsgApplication.getInstance().getResources().getStringArray(R.array.occasions);
        try {
            // trim lets ' 3 ' pick index 3; null ids and non-numbers also reach the catch, through
            // NullPointerException and NumberFormatException.
            return names[Integer.parseInt(groupId.trim())];
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String applyTextStyle(int style, String text) {
        // Styles count from 1, so style 4 reads row 3 of TEXT_STYLES; the bound uses the array's
        // length, so adding a row adds a style.
        if (style < 1 || style > TEXT_STYLES.length) {
            return text;
        }
        return TEXT_STYLES[style - 1][0] + text + TEXT_STYLES[style - 1][1];
    }

    /**
     * Copies the message as plain text, its markup removed. Returns false when the clipboard
     * cannot be reached.
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Html.fromHtml parses the message as HTML and toString drops the spans, leaving its
            // plain characters; a null clipboard service ends in the catch.
            clipboard.setPrimaryClip(ClipData.newPlainText("message", Html.fromHtml(text).toString()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void shareText(String subject, String text, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The shared body is stripped of markup the same way as the clipboard copy, and the
        // chooser lets the user pick the receiving app each time.
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
        context.startActivity(Intent.createChooser(share, context.getString(R.string.fragment_share_title)));
    }

    /**
     * A copy of the bitmap with the text drawn small and half transparent in its bottom right
     * corner.
     */
    public static Bitmap drawWatermark(Context context, Bitmap source, String watermark) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Text size scales with width but never drops below 12 px: a 480 px wide image gets 20 px
        // text and a 10 px margin from the right and bottom edges.
        paint.setTextSize(Math.max(12f, result.getWidth() / 24f));
        paint.setTypeface(getBoldTypeface(context));
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        canvas.drawText(watermark, result.getWidth() - margin, result.getHeight() - margin, paint);
        return result;
    }

    /**
     * Returns false when the file cannot be written.
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality is 90 of 100. compress's own false result is passed through, and an
            // IOException from opening or closing the file also gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A file path for a picked image: the path itself for a file URI, otherwise a copy of the
     * content in the cache folder.
     */
    public static String getFilePathFromUri(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy always has the same name in the cache folder, so each pick overwrites the
        // previous one and the returned path stays valid only until the next call.
        File copy = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    /**
     * The largest square in the middle of the bitmap, scaled to a side of the smaller of width
     * and height.
     */
    public static Bitmap cropCenterSquare(Bitmap source, int width, int height) {
        int side = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square: a 400 by 300 source gives side 300, cut from x 50, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // The target side is the smaller requested size, so 200 by 100 gives 100. It is at least 1
        // because createScaledBitmap rejects zero or negative sizes.
        int target = Math.max(1, Math.min(width, height));
        return Bitmap.createScaledBitmap(square, target, target, true);
    }

    /**
     * The bitmap's middle square cut to a circle, transparent outside it, with a white ring of
     * the given width when that is above 0.
     */
    public static Bitmap toCircleBitmap(Bitmap source, int borderWidth) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first as a mask; SRC_IN then keeps source pixels only where
        // the circle is, so this order is what makes the cut.
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(Color.WHITE);
            // The stroke is centred on its path, so the radius shrinks by half the width to keep
            // the ring inside: side 100 and width 4 give radius 48, painting from 46 to 50.
            canvas.drawCircle(side / 2f, side / 2f, (side - borderWidth) / 2f, border);
        }
        return result;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
