package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.adsplatform.Served;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.BitmapStore;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theStoreKeepsAnIconAsText() {
        Bitmap icon = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);

        new BitmapStore(context).put("red.png", icon);
        Bitmap kept = new BitmapStore(context).get("red.png");

        assertEquals(4, kept.getWidth());
        assertEquals(3, kept.getHeight());
        assertEquals(Color.RED, kept.getPixel(2, 1));
    }

    @Test
    public void nullEmptyOrBadTextDecodesToNull() {
        assertNull(BitmapUtils.decodeBitmap(null));
        assertNull(BitmapUtils.decodeBitmap(""));
        assertNull(BitmapUtils.decodeBitmap("not base64 !"));
    }

    @Test
    public void anUnresolvedColourIsBlack() {
        assertEquals(Color.WHITE, ColorCompat.getColor(context, android.R.color.white));
        assertEquals(Color.BLACK, ColorCompat.getColor(context, 0));
    }

    @Test
    public void aPackageIsInstalledOnlyWhenTheManagerListsIt() {
        Served.install("com.example.redblocks");

        assertTrue(PackageChecker.isPackageInstalled(context, "com.example.redblocks"));
        assertFalse(PackageChecker.isPackageInstalled(context, "com.example.bluesail"));
        assertFalse(PackageChecker.isPackageInstalled(context, null));
        assertFalse(PackageChecker.isPackageInstalled(null, "com.example.redblocks"));
    }
}
