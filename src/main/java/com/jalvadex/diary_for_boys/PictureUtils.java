package com.jalvadex.diary_for_boys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;

public class PictureUtils {
    /**
     * Получение масштабированного изображения (Bitmap),
     * подходящего по размерам для размещения на текущей активности
     *
     * @param path  путь к изображению (прим. "/sdcard/photo.jpg")
     * @param destWidth  требуемая ширина фото после масштабирования
     * @param destHeight требуемая высота фото после масштабирования
     */
    public static Bitmap getScaledBitmap(String path, int destWidth, int destHeight) {
        // Читаем размеры изображения на диске
        BitmapFactory.Options options = new BitmapFactory.Options();
        //Позволяет узнать размеры изображения, без выделения памяти под само изображение.
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded here, so the call returns null and fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);

        // A missing or unreadable file gives sizes of -1 or 0, and the factor then stays 1.
        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;

        // Вычисляем на сколько его нужно уменьшить
        int inSampleSize = 1;
        // Если источник больше приемника
        if (srcHeight > destHeight || srcWidth > destWidth) {
            //Альбомная ориентация ?
            if (srcWidth > srcHeight) {
                // вычисляем на сколько мы нужно уменьшить изображение по высоте,
                // округляем до целого, т.к для коэфф. масштабирования нужен тип int.
                inSampleSize = Math.round(srcHeight / destHeight);
            } else {
                // вычисляем на сколько мы нужно уменьшить изображение по ширине,
                // округляем до целого, т.к для коэфф. масштабирования нужен тип int.
                inSampleSize = Math.round(srcWidth / destWidth);
            }
        }

        // Fresh options so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        // Устанавливаем в BitmapFactory вычисленное ранее значение масштабирования.
        options.inSampleSize = inSampleSize;

        // Читаем полученное изображение
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Получение масштабированного изображения (Bitmap),
     * подходящего по размерам для размещения на текущей активности
     *
     * @param path     путь к изображению (прим. "/sdcard/photo.jpg")
     * @param activity текущая активность
     */
    public static Bitmap getScaledBitmap(String path, Activity activity) {
        // Scales toward the full display size in pixels, as the activity window reports it.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return getScaledBitmap(path, size.x, size.y);
    }
    public static void cleanImageView(ImageView imageView, File photoFile) {
        // Only bitmap drawables are recycled; any other drawable, and the file, are left
        // untouched.
        if (!(imageView.getDrawable() instanceof BitmapDrawable))
            return;

        // clean up the view’s image for the sake of memory
        BitmapDrawable b = (BitmapDrawable) imageView.getDrawable();
        // The bitmap is recycled before the view lets go of it, so the view must not draw it
        // again; the drawable is set to null right after.
        b.getBitmap().recycle();
        // Deletes the photo file from disk along with the in-memory image; the result of the
        // deletion is not checked.
        photoFile.delete();
        imageView.setImageDrawable(null);

    }
}
