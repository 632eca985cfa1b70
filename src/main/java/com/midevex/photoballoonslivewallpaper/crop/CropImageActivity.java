/*
 * Opens the picked photo, cuts the largest centred area with the balloons' 120:150 width-to-height
 * proportion, and shows it full screen in a plain ImageView. The cut stays in croppedBitmap until
 * the save menu item stores it in PhotoHolder.photoBitmap and closes the screen. A photo that
 * cannot be decoded ends the screen with a toast before anything is cut.
 */
package com.midevex.photoballoonslivewallpaper.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.midevex.photoballoonslivewallpaper.PhotoHolder;
import com.midevex.photoballoonslivewallpaper.R;

import java.io.InputStream;

/**
 * Crop screen: shows CropImageData.imageUri cut from its centre to the balloons' photo
 * proportions (the 120 x 150 mask of the large balloon). Save hands the cut photo to the
 * wallpaper through PhotoHolder; Back leaves the old photo.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final int PHOTO_WIDTH = 120, PHOTO_HEIGHT = 150;

    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(CropImageData.imageUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(getApplicationContext(), R.string.crop_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Takes the widest cut that still fits the height at 120:150. For example, 400 x 300 gives
        // min(400, 240) = 240, so 240 x 300 at offset (80, 0); 300 x 600 gives 300 x 375 at offset
        // (0, 112). Integer division only rounds down, so the cut never exceeds the source.
        int cropWidth = Math.min(source.getWidth(), source.getHeight() * PHOTO_WIDTH / PHOTO_HEIGHT);
        int cropHeight = cropWidth * PHOTO_HEIGHT / PHOTO_WIDTH;
        croppedBitmap = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(croppedBitmap);
        setContentView(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting_save) {
            PhotoHolder.photoBitmap = croppedBitmap;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
