/*
 * Robolectric tests of Start_Up and MyScratchView with native graphics, so drawn pixels are real.
 * Each test sets up the activity and keeps the picker intent it sent; pickPhoto answers that
 * intent, pixel renders a whole view into a fresh bitmap and reads one pixel, and touch feeds the
 * view one motion event. The tests check how the photo is scaled and centred, erasing with offset
 * and reveal size, the undo, redo and reset buttons, cancelling, the plain surface and the numbers
 * given to the scratch callback.
 */
package com.ixlevik.background_changer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpTest {
    private final Activity activity = Robolectric.buildActivity(Start_Up.class).setup().get();
    /**
     * Setup ran onCreate, which asked for a photo, so the next started activity is the picker.
     */
    private final Intent picker = shadowOf(activity).getNextStartedActivity();

    /** Answers the image picker with a red 100 x 200 photo. */
    private MyScratchView pickPhoto() throws Exception {
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File photo = File.createTempFile("photo", ".png");
        Bitmap red = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the posted layout run so the view has a size before any pixel is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return (MyScratchView) activity.findViewById(R.id.scratchView);
    }

    private static int pixel(View view, int x, int y) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // A 0 here is a fully transparent pixel, which is how erased or undrawn areas read.
        return screen.getPixel(x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times of 0 and no meta state; the view gets the event directly, not
        // through its parent.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private MyScratchView viewOf100px() {
        MyScratchView view = new MyScratchView(activity);
        // Laying out at 100 x 100 gives a parentless view its size, which drawing and touching
        // need.
        view.layout(0, 0, 100, 100);
        return view;
    }

    @Test
    public void thePhotoIsScaledAndCentredStrokesEraseItAndTheButtonsUndoRedoAndReset() throws Exception {
        MyScratchView view = pickPhoto();
        int height = view.getHeight();
        // The 100 x 200 photo is scaled to the view's height and centred across it: for a 480 x
        // 800 view it is drawn 400 wide, starting at x = 40.
        int left = (view.getWidth() - height / 2) / 2;
        // Each check probes 2 pixels inside or outside the photo's left and right edges, on the
        // middle, bottom or top row.
        assertEquals(0, pixel(view, left - 2, height / 2));
        assertEquals(Color.RED, pixel(view, left + 2, height - 1));
        assertEquals(Color.RED, pixel(view, left + height / 2 - 2, 0));
        assertEquals(0, pixel(view, left + height / 2 + 2, 0));

        int x = view.getWidth() / 2;
        // The default offset moves the erased spot above the finger: a touch at y 250 clears
        // around y 150, more than 12 but less than 18 pixels to the side, and leaves the touched
        // point red.
        touch(view, MotionEvent.ACTION_DOWN, x, 250);
        assertEquals(0, pixel(view, x + 12, 150));
        assertEquals(Color.RED, pixel(view, x + 18, 150));
        assertEquals(Color.RED, pixel(view, x, 250));

        view.setRevealSize(60);
        view.setOffset(0);
        touch(view, MotionEvent.ACTION_DOWN, x, 250);
        touch(view, MotionEvent.ACTION_MOVE, x, 270);
        assertEquals(0, pixel(view, x + 25, 270));
        // Undo takes back the last stroke, redo puts it back, and reset clears every stroke, the
        // first touch included.
        activity.findViewById(R.id.btnUndo).performClick();
        assertEquals(Color.RED, pixel(view, x + 25, 270));
        activity.findViewById(R.id.btnRedo).performClick();
        assertEquals(0, pixel(view, x + 25, 270));
        activity.findViewById(R.id.btnReset).performClick();
        assertEquals(Color.RED, pixel(view, x, 150));
        assertEquals(Color.RED, pixel(view, x + 25, 270));
    }

    @Test
    public void cancellingThePickerClosesTheScreen() {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // With no photo, onActivityResult finishes before any layout is set.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutABitmapTheSurfaceIsGrayOrTheGivenDrawableAndNeverNull() {
        assertEquals(Color.GRAY, pixel(viewOf100px(), 50, 50));
        MyScratchView view = new MyScratchView(activity);
        view.setScratchSurfaceDrawable(new ColorDrawable(Color.BLUE));
        view.layout(0, 0, 100, 100);
        assertEquals(Color.BLUE, pixel(view, 99, 99));
        // Null is refused with a NullPointerException, so the surface can never become null.
        assertThrows(NullPointerException.class, () -> view.setScratchSurfaceDrawable(null));
    }

    @Test
    public void theCallbackIsToldTheErasedAreaAndItsShareOfTheView() {
        MyScratchView view = viewOf100px();
        final float[] told = new float[2];
        view.setOnScratchCallback((percent, area) -> {
            told[0] = percent;
            told[1] = area;
        });
        view.setOffset(0);
        touch(view, MotionEvent.ACTION_DOWN, 10, 50);
        touch(view, MotionEvent.ACTION_MOVE, 60, 50);
        // A stroke along y = 50 from x = 10 to 60 with no offset erases 1500 of the view's 100 x
        // 100 = 10000 pixels, reported as 15 percent.
        assertEquals(15, told[0], 0.01);
        assertEquals(1500, told[1], 0.01);
    }
}
