/*
 * Writes a small PNG to the cache dir, asks the SDK through Lua to share it, and answers the share
 * screen with success. The started activity's photos extra shows that the path and description
 * were passed on. Listener 61 then gets the share success report.
 */
package com.sysaro.msdk.thirdSdk.fb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.sysaro.msdk.ui.ScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest extends ScreensTestBase {

    @Test
    public void sharedImageReachesLua() throws Exception {
        File image = new File(host.foreground().getCacheDir(), "castle.png");
        try (FileOutputStream os = new FileOutputStream(image)) {
            // A 4 by 3 bitmap is enough to put a real PNG file on disk.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        host.lua(SDK + "efunShareImage", "{\"path\":\"" + image.getPath() + "\",\"description\":\"my castle\"}");
        // the share screen got the image with its description
        String photo = shadowOf(host.foreground()).peekNextStartedActivityForResult().intent
                .getStringArrayListExtra("photos").get(0);
        // The first photos entry ends with a space and the description, so the description travels
        // in the same string as the image.
        assertTrue(photo, photo.endsWith(" my castle"));
        // An empty extras map with a success result is all the share needs to count as done.
        host.result(true, Collections.<String, String>emptyMap());
        waitFor("lua#61 <- ");
        assertTrue(printed(), printed().contains("lua#61 <- {\"type\":\"share\",\"state\":\"success\"}"));
    }
}
