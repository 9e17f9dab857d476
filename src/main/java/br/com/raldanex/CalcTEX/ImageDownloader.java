package br.com.raldanex.CalcTEX;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the marketing banner off the main thread and shows it in an ImageView. FG_BANNER is
 * false from the start of a download until its banner is shown; a failed download leaves it false
 * and the view as it was.
 */
class ImageDownloader {
    static Boolean FG_BANNER = false;

    void download(String url, ImageView imageView) {
        FG_BANNER = false;
        new BannerTask(imageView).execute(url);
    }

    private static class BannerTask extends AsyncTask<String, Void, Bitmap> {
        private final ImageView imageView;

        BannerTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try (InputStream in = new URL(urls[0]).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                FG_BANNER = true;
            }
        }
    }
}
