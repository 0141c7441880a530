/*
 * Checks DevicesUtils' device queries against Robolectric shadows: currency lookup, emoji
 * splitting, the clipboard, network type and state, installed packages, the device id fallback and
 * DNS preloading. Shadows are set up through the application context's system services. Each
 * assertion reads the result straight after the change, except the clipboard, which needs idle()
 * first.
 */
package com.lanrenia.summer.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class DevicesUtilsTest extends AppTest {
    /**
     * A surrogate pair: one code point outside the BMP, which takes two Java chars and four UTF-8
     * bytes.
     */
    private static final String GRIN = "\uD83D\uDE00";

    private Object service(String name) {
        return activity.getApplicationContext().getSystemService(name);
    }

    /**
     * Replaces the active network with a connected one of the given type and subtype. For mobile
     * networks the subtype is what checkNet names; for example, TYPE_MOBILE with NETWORK_TYPE_HSPA
     * gives NETWORK_TYPE_HSPA.
     */
    private void activeNetwork(int type, int subType) {
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void currencyCodeOfACountry() {
        assertEquals("USD", DevicesUtils.getCurrencyCode("US"));
    }

    @Test
    public void emojiRunsAreSplitFromTheFirstCharacterOn() {
        // The input is UTF-8 bytes. The output is a JSON array of runs in input order, each marked
        // isEmoji 1 or 0, whichever kind comes first.
        assertEquals("[{\"text\":\"h\",\"isEmoji\":0},{\"text\":\"" + GRIN + "\",\"isEmoji\":1}]",
                DevicesUtils.dealWithEmoji(("h" + GRIN).getBytes(StandardCharsets.UTF_8)));
        assertEquals("[{\"text\":\"" + GRIN + "\",\"isEmoji\":1},{\"text\":\"hi\",\"isEmoji\":0}]",
                DevicesUtils.dealWithEmoji((GRIN + "hi").getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void storePasteboardPutsTextOrLinkOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        DevicesUtils.storePasteboard("gift code 8812");
        idle();
        assertEquals("gift code 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A text that looks like a link is stored as a URI item rather than as text, so it is read
        // back with getUri.
        DevicesUtils.storePasteboard("https://example.com/invite");
        idle();
        assertEquals("https://example.com/invite", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void networkTypeAndState() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("TYPE_WIFI", DevicesUtils.checkNet());
        assertTrue(DevicesUtils.getNetWorkState());
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("NETWORK_TYPE_HSPA", DevicesUtils.checkNet());
        // A null active network is the error case for both the type query and the state query.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("GET_NET_TYPE_ERROR", DevicesUtils.checkNet());
        assertFalse(DevicesUtils.getNetWorkState());
    }

    @Test
    public void hasPackageKnowsInstalledPackages() {
        assertTrue(DevicesUtils.hasPackage(activity.getPackageName()));
        assertFalse(DevicesUtils.hasPackage("com.example.not.installed"));
    }

    @Test
    public void deviceImeiFallsBackToTheWifiMac() {
        // The permission is granted first. A set device id is returned as it is, and a null id
        // falls back to the Wi-Fi MAC address.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", DevicesUtils.getDeviceImei());
        shadowOf(tm).setDeviceId(null);
        assertEquals("02:00:00:00:00:00", DevicesUtils.getDeviceImei());
    }

    @Test
    public void preLoadDomainsAnswersWhatResolves() {
        // ft.dns.* point at this machine (surefire), where no resolver answers
        String answer = DevicesUtils.preLoadDomains("{\"appId\":\"1\",\"appKey\":\"12345678\",\"domains\":"
                + "[{\"domain\":\"127.0.0.1\"},{\"domain\":\"no-such-host.invalid\",\"cname\":true}]}");
        // Only the domain that resolves appears in the answer, mapped to its address list; the
        // .invalid name is left out.
        assertEquals("{\"127.0.0.1\":[\"127.0.0.1\"]}", answer);
    }
}
