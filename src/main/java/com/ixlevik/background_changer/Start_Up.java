package com.ixlevik.background_changer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Erase screen: asks for a photo, then shows it in a MyScratchView laid over a background, with
 * Undo, Redo and Reset buttons. Cancelling the picker closes the screen.
 */
public class Start_Up extends Activity {
    private static final int PICK_PHOTO = 1;
    private MyScratchView scratchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("Start_Up", "The photo could not be read", e);
            }
        }
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.start_up);
        scratchView = (MyScratchView) findViewById(R.id.scratchView);
        // Before layout: the view reads the bitmap only when its size changes.
        scratchView.setBitmap(bitmap);
    }

    public void undo(View button) {
        scratchView.undo();
    }

    public void redo(View button) {
        scratchView.redo();
    }

    public void resetView(View button) {
        scratchView.resetView();
    }
}
