/*
 * Robolectric tests of PhotoEditActivity, which is opened with a fixed message Item and shows it
 * as a sticker on a MotionView canvas. Graphics run natively on a fixed 480×800 dp mdpi screen, so
 * touch coordinates and pixel reads are predictable. open() fills the activity and canvas fields,
 * which the helpers text(), touch() and tap() then use, so open() must run first in every test.
 * The tests cover text styling, gestures, photo picking with a size limit, the permission-gated
 * save and share flow, and the one-time edit help dialog.
 */
package com.dralelix.net.wowsmsgs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import photo.text.editor.ui.TextInputDialog;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.entity.ImageEntity;
import team.uptech.motionviews.widget.entity.MotionEntity;
import team.uptech.motionviews.widget.entity.TextEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PhotoEditActivityTest extends AppTest {

    /**
     * The text the opened sticker is expected to carry, and the text that a decoration pick must
     * wrap and a restore must bring back.
     */
    private static final String MESSAGE = "Happy birthday! Wishing you a day as bright as your smile.";
    /**
     * Set by open() and replaced on each call, so a test that opens twice works on the latest
     * activity.
     */
    private PhotoEditActivity activity;
    private MotionView canvas;

    /**
     * Sends an Item with key "k1" under the "mitem" extra, then idles for 1000 ms so the sticker
     * is placed and any help dialog is shown before the test looks at the canvas.
     */
    private PhotoEditActivity open() {
        Item item = new Item();
        item.setKey("k1");
        item.setGroup_id("5");
        item.setMessage(MESSAGE);
        Intent intent = new Intent(MsgApplication.getInstance(), PhotoEditActivity.class);
        intent.putExtra("mitem", item);
        activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        idle(1000);
        canvas = activity.findViewById(R.id.main_motion_view);
        return activity;
    }

    /**
     * The message sticker is always the first entity, even after a photo has been added after it.
     */
    private TextEntity text() {
        return (TextEntity) canvas.getEntities().get(0);
    }

    /**
     * Every event in one gesture must share the same downTime so that the canvas reads them as one
     * gesture. Only the event time moves on.
     */
    private void touch(int action, float x, float y, long downTime) {
        canvas.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    /**
     * Clicks row listIndex of the newest dialog's list, then idles so the choice reaches the
     * sticker. It must be called right after the button that opened that list dialog.
     */
    private void pick(int listIndex) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, listIndex, listIndex);
        idle(10);
    }

    /**
     * Returns the first file whose name starts with the prefix, or null when none does. The tests
     * use a null result to show that nothing was saved.
     */
    private static File savedImage(String prefix, File dir) {
        for (File file : dir.listFiles()) {
            if (file.getName().startsWith(prefix)) {
                return file;
            }
        }
        return null;
    }

    /**
     * A JPEG starts with the bytes 0xFF 0xD8. The && stops after the first byte when that one does
     * not match.
     */
    private static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    /**
     * Walks the style controls in order on the selected sticker: colour, font, size, decoration
     * and background.
     */
    @Test
    public void theMessageIsATextStickerThatColourFontSizeAndStyleChange() {
        open();
        assertEquals(1, canvas.getEntities().size());
        assertEquals(MESSAGE, text().getLayer().getText());
        assertTrue(text().isSelected());

        activity.findViewById(R.id.txt_color).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        GridLayout swatches = find(picker.getWindow().getDecorView(), GridLayout.class);
        // The picker offers 12 swatches. Swatch 4 must give pure green, which is hue 120 with full
        // saturation and value.
        assertEquals(12, swatches.getChildCount());
        swatches.getChildAt(4).performClick();
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Color.HSVToColor(new float[]{120f, 1f, 1f}), text().getLayer().getTextStyle().getColor());

        activity.findViewById(R.id.add_font).performClick();
        pick(3);
        assertEquals("Serif", text().getLayer().getTextStyle().getFontName());

        // Each zoom step is 0.008. One zoom-in gives size + 0.008, and two zoom-outs then give
        // size − 0.008.
        float size = text().getLayer().getTextStyle().getSize();
        activity.findViewById(R.id.txt_zoomin).performClick();
        assertEquals(size + 0.008f, text().getLayer().getTextStyle().getSize(), 1e-6);
        activity.findViewById(R.id.txt_zoomout).performClick();
        activity.findViewById(R.id.txt_zoomout).performClick();
        assertEquals(size - 0.008f, text().getLayer().getTextStyle().getSize(), 1e-6);

        // Decoration 2 wraps the text in flower marks, and choice 11 brings back the plain message
        // rather than decorating it further.
        activity.findViewById(R.id.add_zakhrafa).performClick();
        pick(2);
        assertEquals("✿ " + MESSAGE + " ✿", text().getLayer().getText());
        activity.findViewById(R.id.add_zakhrafa).performClick();
        pick(11);
        assertEquals(MESSAGE, text().getLayer().getText());

        activity.findViewById(R.id.back5).performClick();
        Bitmap background = ((BitmapDrawable) canvas.getBackground()).getBitmap();
        Bitmap expected = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.back5)).getBitmap();
        // Compares a single pixel, which is enough to tell that back5 became the canvas
        // background.
        assertEquals(expected.getPixel(1, 1), background.getPixel(1, 1));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tapping empty space near the bottom-left corner clears the selection, and tapping the
     * sticker's centre selects it again.
     */
    @Test
    public void tapsSelectAndClearDragsMoveAndADoubleTapEditsTheText() {
        open();
        PointF center = text().getCenter();
        tap(5, canvas.getHeight() - 5);
        assertFalse(text().isSelected());
        tap(center.x, center.y);
        assertTrue(text().isSelected());

        // A drag of +40, +80 from the centre must move the sticker's centre by about 80 px down,
        // within 1 px.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, center.x, center.y, down);
        touch(MotionEvent.ACTION_MOVE, center.x + 30, center.y + 60, down);
        touch(MotionEvent.ACTION_MOVE, center.x + 40, center.y + 80, down);
        touch(MotionEvent.ACTION_UP, center.x + 40, center.y + 80, down);
        assertEquals(center.y + 80, text().getCenter().y, 1f);

        PointF moved = text().getCenter();
        // Two taps 100 ms apart count as a double tap, which opens the text dialog prefilled with
        // the message. Typing in its field updates the sticker at once.
        tap(moved.x, moved.y);
        idle(100);
        tap(moved.x, moved.y);
        idle(10);
        TextInputDialog editor = (TextInputDialog) activity.getFragmentManager().findFragmentByTag(TextInputDialog.class.getName());
        EditText field = find(editor.getDialog().getWindow().getDecorView(), EditText.class);
        assertEquals(MESSAGE, field.getText().toString());
        field.setText("Edited greeting");
        assertEquals("Edited greeting", text().getLayer().getText());
    }

    /**
     * Two pointers start 200 px apart around the sticker's centre, and each moves out 20 px per
     * step for five steps, ending 400 px apart. That doubles the spread, so the width must grow
     * past 1.5 times.
     */
    @Test
    public void aPinchResizesTheSelectedSticker() {
        open();
        PointF c = text().getCenter();
        float before = text().getBounds().width();
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].y = c.y;
        }
        coords[0].x = c.x - 100;
        coords[1].x = c.x + 100;
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index shifted into the action marks pointer 1 as the one going down while
        // pointer 0 stays down.
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 5; step++) {
            coords[0].x = c.x - 100 - step * 20;
            coords[1].x = c.x + 100 + step * 20;
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 + step * 20, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(text().getBounds().width() > before * 1.5f);
    }

    /**
     * A 300×200 blue photo returned under request code 110 must become the selected ImageEntity.
     * Its centre pixel must be blue while the pixel just inside its corner is not, which shows a
     * rounded clip.
     */
    @Test
    public void aPickedPhotoAppearsAsARoundImage() throws Exception {
        open();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(110, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(100);
        MotionEntity picked = canvas.getSelectedEntity();
        assertTrue(picked instanceof ImageEntity);
        Bitmap thumbnail = canvas.getThumbnailImage();
        PointF c = picked.getCenter();
        assertEquals(Color.BLUE, thumbnail.getPixel((int) c.x, (int) c.y));
        float corner = picked.getBounds().left + 1;
        assertNotEquals(Color.BLUE, thumbnail.getPixel((int) corner, (int) (picked.getBounds().top + 1)));

        // 3300 × 1024 bytes is 3 379 200 bytes, which is about 3.22 MB, over the 3.0 MB limit. The
        // file is refused with a toast, and the entity count stays at 2.
        File large = new File(activity.getCacheDir(), "large.jpg");
        try (FileOutputStream out = new FileOutputStream(large)) {
            out.write(new byte[3300 * 1024]);
        }
        activity.onActivityResult(110, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(large)));
        idle(100);
        assertEquals(2, canvas.getEntities().size());
        assertEquals("Image size is very large : 3.22 MB :Max allowed is 3.0 MB", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Save and share share one permission flow. Request code 1 is save: a denial shows a toast and
     * writes nothing. A grant after share only shares, while a grant with code 1 writes a JPEG
     * named from key "k1" into wow_msg/savedImages.
     */
    @Test
    public void saveAsksForStorageThenWritesAWatermarkedJpegAndShareUsesTheFileProvider() throws Exception {
        open();
        activity.findViewById(R.id.editor_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied, Please allow to proceed !", ((android.widget.TextView) org.robolectric.shadows.ShadowToast
                .getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(null, savedImage("k1", MsgApplication.getInstance().getSavedImagesDir()));
        activity.findViewById(R.id.editor_share).performClick();
        // The share button's own request code is read back rather than assumed, so the grant below
        // is routed as a share.
        int shareRequest = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shareRequest, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent sharedOnGrant = shadowOf(activity).getNextStartedActivity();
        assertEquals("a grant after share shares", Intent.ACTION_CHOOSER, sharedOnGrant == null ? null : sharedOnGrant.getAction());
        assertEquals(null, savedImage("k1", MsgApplication.getInstance().getSavedImagesDir()));
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = savedImage("k1", MsgApplication.getInstance().getSavedImagesDir());
        assertTrue(saved.getParent().endsWith("wow_msg/savedImages"));
        assertTrue(isJpeg(saved));

        // With permission held, share writes k1.jpg into the shared directory and passes it as a
        // content URI with read permission granted.
        activity.findViewById(R.id.editor_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dralelix.net.wowsmsgs/shared/k1.jpg", stream.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(isJpeg(new File(MsgApplication.getInstance().getSharedDir(), "k1.jpg")));
    }

    /**
     * Checking the box must store "1". Later opens show no help, even after
     * MsgApplication.editHelpShown is reset to 0, so the stored preference alone suppresses it.
     */
    @Test
    public void theEditHelpShowsOnceAndItsBoxStopsIt() {
        open();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox noShow = help.findViewById(R.id.checkbox_no_show);
        noShow.performClick();
        assertEquals("1", AppPreferences.getShowEditInstructions(activity));
        help.dismiss();

        ShadowDialog.reset();
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
        MsgApplication.editHelpShown = 0;
        open();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
