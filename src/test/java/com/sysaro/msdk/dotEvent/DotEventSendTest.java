/*
 * A plain JUnit test, run without Robolectric, of DotEventSend.getSign. An extra key outside the
 * signed set (openId) leaves the sign unchanged, a changed user_id changes it, and the sign is 32
 * characters long.
 */
package com.sysaro.msdk.dotEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class DotEventSendTest {

    @Test
    public void theSignCoversTheListedKeysOnly() {
        JsonObject event = Json.object().add("event_id", "0-001").add("event_content", "launch_game").add("user_id", "7");
        String sign = DotEventSend.getSign(event);

        // Parsing the string form gives a new object for each variant, so the original event stays
        // unchanged between calls.
        assertEquals(sign, DotEventSend.getSign(Json.parse(event.toString()).asObject().add("openId", "8")));
        assertNotEquals(sign, DotEventSend.getSign(Json.parse(event.toString()).asObject().set("user_id", "8")));
        assertEquals(32, sign.length());
    }
}
