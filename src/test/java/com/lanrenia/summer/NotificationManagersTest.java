/*
 * Tests the two notification paths with Robolectric's shadow AlarmManager and NotificationManager.
 * LocalNotificationManager posts each message under its own id, while EfunNotificationManager
 * keeps a message list and shows it under the single id 100, either as one big-text message or as
 * an inbox. Each test schedules through the JSON setters, fires every alarm with fireAll, then
 * reads what was posted. fixTime entries carry an hour of day in delayMs instead of a delay.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagersTest extends AppTest {
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void services() {
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Efun message list outlives a single test, so it is emptied before each one.
        EfunNotificationManager.clearNotificationMessages();
    }

    private void fireAll() {
        // Copied before firing, since firing can change the scheduled alarms, and sorted so
        // earlier alarms fire first.
        List<ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
        Collections.sort(due);
        for (ScheduledAlarm alarm : due) {
            alarms.fireAlarm(alarm);
        }
        // Lets work queued by the fired alarms run before the test reads the notifications.
        idle();
    }

    private static int clockOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Clock as HHMM, e.g. 14:05 gives 1405.
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    @Test
    public void localDelayedNotificationIsPostedWhenItsAlarmFires() {
        long before = System.currentTimeMillis();
        LocalNotificationManager.setNotification("{\"id\":3,\"title\":\"Energy\",\"message\":\"full\",\"delayMs\":60000}");
        // Measured from before the call, so a 60000 ms delay must land within the next second.
        long delay = alarms.peekNextScheduledAlarm().triggerAtTime - before;
        assertTrue(delay >= 60000 && delay < 61000);
        fireAll();
        Notification posted = shadowOf(notifications).getNotification(3);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("full", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void localFixTimeAlarmIsAtThatHourTomorrowOnceItHasPassedAndCancelNotificationRemovesIt() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For fixTime, delayMs holds the hour of day; the current hour has already started, so the
        // alarm moves to that hour tomorrow, e.g. hour 9 gives clock 900 and a time later than
        // now.
        LocalNotificationManager.setNotification("{\"id\":4,\"category\":\"fixTime\",\"title\":\"Boss\",\"message\":\"up\",\"delayMs\":" + hour + "}");
        assertEquals(hour * 100, clockOf(alarms.peekNextScheduledAlarm().triggerAtTime));
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        // Cancelling id 4 leaves no alarm at all.
        LocalNotificationManager.cancelNotification(4);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void localNotificationsScheduledApartBothFireAndCancelNotificationRemovesOnlyItsOwn() {
        LocalNotificationManager.setNotification("{\"id\":5,\"title\":\"First\",\"message\":\"aaa\",\"delayMs\":1000}");
        LocalNotificationManager.setNotification("{\"id\":6,\"title\":\"Second\",\"message\":\"bbb\",\"delayMs\":2000}");
        assertEquals(2, alarms.getScheduledAlarms().size());
        fireAll();
        // Cancelling 5 after both fired leaves 6 shown with its own title.
        LocalNotificationManager.cancelNotification(5);
        assertNull(shadowOf(notifications).getNotification(5));
        assertEquals("Second", shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void receiverDelayedNotificationShowsWhatWasScheduledLastAndCancelAllRemovesIt() {
        EfunNotificationManager.setNotification("{\"id\":7,\"title\":\"Guild\",\"message\":\"war at 7\",\"delayMs\":5000}");
        // Same id scheduled twice: only the later text, war at 8, is shown.
        EfunNotificationManager.setNotification("{\"id\":7,\"title\":\"Guild\",\"message\":\"war at 8\",\"delayMs\":5000}");
        fireAll();
        // Efun posts under id 100, not the message id 7, using the big-text style.
        Notification posted = shadowOf(notifications).getNotification(100);
        assertEquals("Guild", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("war at 8", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        EfunNotificationManager.cancelAll();
        // cancelAll clears both what is shown and the stored messages.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(EfunNotificationManager.getNotificationMessages().isEmpty());
    }

    @Test
    public void receiverFixTimeRepeatsDailyAtThatHourFromTomorrowOnceItHasPassed() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Upper-case FIXTIME is accepted too; the alarm repeats daily from the next time that hour
        // comes round.
        EfunNotificationManager.setNotification("{\"id\":8,\"category\":\"FIXTIME\",\"title\":\"Gift\",\"message\":\"daily\",\"delayMs\":" + hour + "}");
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(hour * 100, clockOf(alarm.triggerAtTime));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    @Test
    public void receiverCancelNotificationStopsTheRepeatingAlarmAndRemovesWhatIsShown() {
        // Only the id, title and text of this call are checked below.
        EfunNotificationManager.setRepeatingNotification(9, 1000, "Repeat", "every", "", 60000, 0, 0, 0, "", "", 0, "");
        fireAll();
        assertEquals("Repeat", shadowOf(notifications).getNotification(100).extras.getString(Notification.EXTRA_TITLE));
        EfunNotificationManager.cancelNotification(9);
        assertNull(alarms.peekNextScheduledAlarm());
        // Cancelling by message id also removes what is shown under id 100.
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void receiverSeveralMessagesShowAsOneInbox() {
        EfunNotificationManager.setNotification("{\"id\":1,\"title\":\"A\",\"message\":\"first\",\"delayMs\":1000}");
        EfunNotificationManager.setNotification("{\"id\":2,\"title\":\"B\",\"message\":\"second\",\"delayMs\":2000}");
        fireAll();
        Notification posted = shadowOf(notifications).getNotification(100);
        // Two messages become one inbox notification: the title counts them, the lines keep
        // schedule order, and number is 2.
        assertEquals("2 new messages:", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        List<CharSequence> lines = Arrays.asList(posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("[first, second]", lines.toString());
        assertEquals(2, posted.number);
        EfunNotificationManager.cancelNotification(1);
        // Cancelling id 1 drops only that message from the stored list.
        assertEquals(1, EfunNotificationManager.getNotificationMessages().size());
    }
}
