package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picked image off the main thread. execute(sourcePath, destinationDirectory,
 * deleteSource, maxSide): the image is sampled and scaled so its longer side is at most maxSide
 * pixels, written as a JPEG into the destination directory, and the source file is deleted when
 * deleteSource is "true" (it is a temporary copy). The result, or null on failure, goes to
 * onSampledImageAsyncPostExecute.
 */
public class ImageCompression extends AsyncTask<String, Void, File> {

    public interface SampledImageAsyncResp {
        void onSampledImageAsyncPostExecute(File file);
    }

    private final SampledImageAsyncResp listener;

    public ImageCompression(SampledImageAsyncResp listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        try {
            File source = new File(params[0]);
            int maxSide = Integer.parseInt(params[3]);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                return null;
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > maxSide) {
                float scale = (float) maxSide / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }

            File directory = new File(params[1]);
            directory.mkdirs();
            File result = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(result)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            if (Boolean.parseBoolean(params[2])) {
                source.delete();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        listener.onSampledImageAsyncPostExecute(file);
    }
}
