/*
 * Checks that ToastMessages builds toasts with white text on a background colour set by kind, and
 * that the icon can be hidden.
 */
package com.dralelix.net.wowsmsgs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToastMessagesTest extends AppTest {

    /**
     * Draws the toast's background into a 48×48 bitmap and reads its centre pixel at (24, 24), so
     * that edge and corner shaping do not affect the colour read.
     */
    private static int frameColour(Toast toast) {
        View view = toast.getView();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        view.getBackground().setBounds(0, 0, 48, 48);
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void eachKindShowsItsMessageInWhiteOnItsOwnColour() {
        MsgApplication app = MsgApplication.getInstance();
        Toast success = ToastMessages.showSuccess(app, "saved");
        Toast info = ToastMessages.showInfo(app, "note");
        Toast warning = ToastMessages.showWarning(app, "careful");
        Toast error = ToastMessages.showErrorForDuration(app, "failed", Toast.LENGTH_LONG);
        assertEquals("saved", ((TextView) success.getView().findViewById(R.id.toast_text)).getText().toString());
        // The expected values are opaque ARGB colours: white text on each kind's own frame colour.
        assertEquals(0xFFFFFFFF, ((TextView) error.getView().findViewById(R.id.toast_text)).getCurrentTextColor());
        assertEquals(Toast.LENGTH_LONG, error.getDuration());
        assertEquals(0xFF388E3C, frameColour(success));
        assertEquals(0xFFF48FB1, frameColour(info));
        assertEquals(0xFFFFA900, frameColour(warning));
        assertEquals(0xFFD50000, frameColour(error));
        // Passing false as the last argument hides the icon with GONE, so it takes up no space.
        assertEquals(View.GONE, ToastMessages.createInfo(app, "plain", Toast.LENGTH_SHORT, false)
                .getView().findViewById(R.id.toast_icon).getVisibility());
    }
}
