/*
 * Converts bitmaps to and from Base64 text holding PNG bytes, so images can be kept as strings.
 * Decoding returns null instead of throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    //always check your image have data before decoding to avoid app crashes
    public static Bitmap decodeBitmap(String encodedBitmap) {
        try {

            if (null == encodedBitmap || encodedBitmap.isEmpty())
                return null;

            byte[] imageByte = Base64.decode(encodedBitmap, Base64.DEFAULT);
            // `decodeByteArray` returns null when the bytes are not an image, so bad input yields
            // null either way.
            return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String encodeBitmap(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
