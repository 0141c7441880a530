/*
 * Drives the app under Robolectric the way a device and its user would. start() clears SDK statics
 * left by an earlier run, starts StandInServer and builds AppActivity; the stack of activity
 * controllers mirrors the back stack, with its top as the foreground. Every action, whether a tap,
 * typing, a Lua or SDK call, an alarm or a network change, ends in pump(). That method idles the
 * main looper, builds the activities and services the app started and tears down finished ones,
 * repeating until a pass changes nothing. screen() renders the foreground views, then the dialogs,
 * toasts and notifications not yet reported, as text.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.time.CountTimerManager;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.util.FTUtil;
import com.talnora.twszqy.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import server.StandInServer;

/**
 * The host's part under Robolectric: starts the game activity as Android would, starts the
 * activities the app starts, and does what the user and the game's Lua do.
 */
public class Host {
    /**
     * Activity controllers with the newest on top; the bottom one is AppActivity, which pump()
     * never pops.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many toasts screen() has already reported, used as an index into Robolectric's list of
     * shown toasts.
     */
    private int toastsSeen;
    /**
     * Notifications screen() has already reported, compared by identity so that each object is
     * reported once.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The host from the last start(); the next start() removes its activities from
     * ActivityCollector.
     */
    private static Host sLast;
    /** Connections the host has handed a service's binder to, once it ran. */
    private static final Set<ServiceConnection> sConnected = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Starts the app as a new process: what an earlier start in this JVM left in the SDK's statics is forgotten. */
    public static Host start() {
        if (sLast != null) {
            // Unregisters the earlier run's activities, so ActivityCollector holds only those of
            // this start.
            for (ActivityController<? extends Activity> c : sLast.stack) ActivityCollector.removeActivity(c.get());
        }
        // Resets the singleton managers and FTUtil's user and config statics so the new run begins
        // as a fresh process would; getUserEntityList().clear() empties only the in-memory list,
        // not the saved file.
        ObserverManager.getInstance().OnDestroy();
        CountTimerManager.getInstance().onDestroy();
        FTUtil.getUserEntityList().clear();
        FTUtil.setUserEntity(null);
        FTUtil.setLogoutUserEntity(null);
        FTUtil.setAppConfigEntity(null);
        StandInServer.start();
        // the device's media player: every sound file plays for 1.5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        Host host = new Host();
        // setup() runs create, start, post-create and resume and makes the activity visible;
        // pump() then runs what onCreate posted and builds any activity or service it started.
        host.stack.push(Robolectric.buildActivity(AppActivity.class).setup());
        host.pump();
        sLast = host;
        return host;
    }

    public Activity foreground() {
        return stack.peek().get();
    }

    /** Runs the main looper, builds the activities that were started and tears down finished ones. */
    public void pump() {
        // Repeats until a whole pass changes nothing, because a new activity may start another
        // one, start a service or finish itself while it is being set up.
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) continue; // another app's screen: answered by result()
                try {
                    Class<? extends Activity> clz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // The current top is only paused, not stopped, before the new activity is set
                    // up above it.
                    stack.peek().pause();
                    stack.push(Robolectric.buildActivity(clz, next).setup());
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            // The size > 1 test keeps the bottom activity even when it finishes. A finished top is
            // paused, stopped and destroyed, and the one below it resumes.
            while (stack.size() > 1 && foreground().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
                changed = true;
            }
        }
    }

    /** Runs a service the app started and hands its binder to those that bind it, and to those bound before it ran. */
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Builds a new service instance for each start intent, creating it and giving it
            // startId 1 with no flags.
            Service service = Robolectric.buildService(clz, intent).create().startCommand(0, 1).get();
            IBinder binder = service.onBind(intent);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Registers the binder so that Robolectric answers a later bindService for this
            // component with it.
            app.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(intent.getComponent()), intent.getComponent(), binder);
            // Robolectric reports a bind as a start too: each connection is handed the binder once
            for (ServiceConnection connection : app.getBoundServiceConnections()) {
                // sConnected is static, so a connection that was handed a binder once is never
                // handed another, even by a later start in this JVM; connections already unbound
                // are skipped.
                if (!app.getUnboundServiceConnections().contains(connection) && sConnected.add(connection)) {
                    connection.onServiceConnected(intent.getComponent(), binder);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the app with the home button and comes back to it. */
    public void home() {
        stack.peek().pause().stop();
        // Runs what onPause and onStop posted before the activity comes back through restart,
        // start and resume.
        pump();
        stack.peek().restart().start().resume();
        pump();
    }

    /** Lets background threads finish for ms of real time while the looper runs in step. */
    public void waitMs(long ms) {
        // This is a wall-clock deadline, and the do-while makes even ms = 0 take one 20 ms step.
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Sleeping 20 ms gives background threads real time, and idleFor moves the looper's
            // clock by the same 20 ms so its delayed work keeps pace; a wait of 100 thus runs
            // about five steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pump();
        } while (System.currentTimeMillis() < end);
    }

    /** The view with that id name: in the dialog on top if one shows it, else in the foreground activity. */
    public View view(String idName) {
        Activity activity = foreground();
        // getIdentifier gives 0 when the app has no such id, and then the framework's own ids are
        // tried.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android"); // an AlertDialog's button1, button2
        View found = null;
        // Each showing dialog that holds the id replaces the earlier match, so the last one in
        // ShadowDialog's list wins, and any dialog wins over the activity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View v = dialog.getWindow().getDecorView().findViewById(id);
                if (v != null) found = v;
            }
        }
        if (found == null) found = activity.getWindow().getDecorView().findViewById(id);
        if (found == null) throw new IllegalArgumentException("no view " + idName + " on the screen");
        return found;
    }

    /** Taps a view; on a text with links, taps link number index (0 first); on a list, row number index. */
    public void tap(String idName, int index) {
        View v = view(idName);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // getChildAt counts from the first visible row: with row 3 first on screen, index 5 is
            // child 2. A row that is not laid out gives a null view, yet the click still carries
            // its position and id.
            list.performItemClick(list.getChildAt(index - list.getFirstVisiblePosition()), index, list.getItemIdAtPosition(index));
            pump();
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            if (links.length > 0) {
                // Link number index must exist, or the array access fails; a spanned text with no
                // links falls through to a plain click.
                links[index].onClick(v);
                pump();
                return;
            }
        }
        // a touch on a view that takes no clicks goes to the first parent that does
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        pump();
    }

    public void tap(String idName) {
        tap(idName, 0);
    }

    /**
     * Replaces the whole text of an EditText; any other view type fails the cast.
     */
    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        pump();
    }

    public void back() {
        // The default onBackPressed finishes the activity, and pump() then pops it and resumes the
        // one below.
        foreground().onBackPressed();
        pump();
    }

    /** Answers the last startActivityForResult to another app's screen (sign-in, share). */
    public void result(boolean ok, Map<String, String> extras) {
        // ArrayDeque iterates from the last push, so the topmost activity with a pending request
        // is the one answered, and each call answers only one request.
        for (ActivityController<? extends Activity> controller : stack) {
            ShadowActivity shadow = shadowOf(controller.get());
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            if (asked == null) continue;
            Intent data = new Intent();
            for (Map.Entry<String, String> e : extras.entrySet()) data.putExtra(e.getKey(), e.getValue());
            // receiveResult matches the request by its intent and calls onActivityResult with that
            // request's code; all extras are strings.
            shadow.receiveResult(asked.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            pump();
            return;
        }
        throw new IllegalStateException("no screen is waiting for a result");
    }

    /** A static call on the game's own classes, as the engine's Lua bridge makes it; returns what the method returns. */
    public Object lua(String classDotMethod, String args) throws Exception {
        if (!classDotMethod.matches("com\\.(lanrenia|prirebex|sysaro|ixtano)\\..*")) {
            throw new IllegalArgumentException("not a class of the game: " + classDotMethod);
        }
        // The last dot splits the class from the method: com.sysaro.msdk.util.FTUtil.loadConfig
        // names class com.sysaro.msdk.util.FTUtil and method loadConfig.
        int dot = classDotMethod.lastIndexOf('.');
        Class<?> clz = Class.forName(classDotMethod.substring(0, dot));
        return call(clz, null, classDotMethod.substring(dot + 1), args);
    }

    /** A call on SYSARO.getInstance() as the game's Java makes it. */
    public Object sdk(String method, String args) throws Exception {
        return call(SYSARO.class, SYSARO.getInstance(), method, args);
    }

    /**
     * Picks the first public method, in getMethods() order, that has the name, the right
     * static-ness and as many plain parameters as there are script words, then invokes it and
     * pumps. Exceptions thrown by the method arrive wrapped in InvocationTargetException.
     */
    private Object call(Class<?> clz, Object target, String name, String args) throws Exception {
        String rest = args == null ? "" : args.trim();
        for (Method m : clz.getMethods()) {
            if (!m.getName().equals(name) || (target == null) != Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] types = m.getParameterTypes();
            List<String> words = new ArrayList<>();
            // A parameter that accepts an Activity, such as Context or Object, gets the foreground
            // activity, and an interface parameter gets a printing listener; every other parameter
            // needs one word.
            for (Class<?> t : types) if (!t.isAssignableFrom(Activity.class) && !t.isInterface()) words.add("");
            // When exactly one word is wanted, the whole rest goes in, spaces and all. Otherwise
            // the rest is split on whitespace and an empty rest gives no words, so "1 2 3" for a
            // method wanting two words skips that method.
            String[] given = words.size() == 1 ? new String[] {rest} : rest.isEmpty() ? new String[0] : rest.split("\\s+");
            if (given.length != words.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, w = 0; i < types.length; i++) {
                values[i] = types[i].isAssignableFrom(Activity.class) ? foreground()
                        : types[i].isInterface() ? listener(types[i]) : convert(types[i], given[w++]);
            }
            Object answer = m.invoke(target, values);
            pump();
            return answer;
        }
        throw new NoSuchMethodException(clz.getName() + "." + name + " with those arguments");
    }

    /** The game's listener for an interface parameter: prints each call it gets, as `listener TYPE.METHOD(ARGS)`. */
    private static Object listener(Class<?> type) {
        // equals, hashCode and toString are answered here rather than printed, so the proxy
        // behaves sensibly in sets and maps.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "listener " + type.getSimpleName();
            }
            StringJoiner shown = new StringJoiner(", ", "(", ")");
            for (Object a : args == null ? new Object[0] : args) {
                // Numbers, text, booleans and null print by value, and other objects by class
                // name, as in onResult(0, ok, Bundle).
                shown.add(a == null || a instanceof Number || a instanceof CharSequence || a instanceof Boolean
                        ? String.valueOf(a) : a.getClass().getSimpleName());
            }
            System.out.println("listener " + type.getSimpleName() + "." + method.getName() + shown);
            Class<?> back = method.getReturnType();
            // A primitive return gets its zero value, read from a fresh one-element array, such as
            // false or 0; void and object returns give null.
            return back.isPrimitive() && back != void.class ? Array.get(Array.newInstance(back, 1), 0) : null;
        });
    }

    private static Object convert(Class<?> type, String word) {
        // Parse failures throw NumberFormatException, and a boolean is true only for the word true
        // in any case. Any other type, String included, gets the word unchanged.
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == byte[].class) return word.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return word;
    }

    /** Fires the alarms that are due; returns how many. */
    public int alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) foreground().getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Whether an alarm is due is judged against the wall clock, not the looper's clock;
            // later alarms are neither fired nor counted.
            if (a.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(a);
                fired++;
            }
        }
        pump();
        return fired;
    }

    /** Turns the network on or off and sends the connectivity change broadcast. */
    public void net(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network reads as offline to callers of ConnectivityManager.
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump();
    }

    /** What is shown: the foreground activity's visible views, then dialogs, toasts and notifications since the last call. */
    public String screen() {
        StringBuilder out = new StringBuilder(foreground().getClass().getName()).append('\n');
        // Starts at the content view, so the window decor is left out; dialogs, by contrast, are
        // described from their decor view.
        describe(foreground().findViewById(android.R.id.content), "  ", out);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the last call are listed; toastsSeen then moves to the end so
        // they are not repeated.
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            out.append("toast \"").append((Object) ReflectionHelpers.getField(shadowOf(toast), "text")).append("\"\n");
        }
        toastsSeen = toasts.size();
        NotificationManager nm = (NotificationManager) foreground().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add is false for a notification already reported, which is then skipped.
            if (!notificationsSeen.add(n)) continue;
            out.append("notification \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        return out.toString();
    }

    private static void describe(View v, String indent, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? idName(v) : "-";
        out.append(indent).append(name).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v.getContentDescription() != null) {
            out.append(" \"").append(v.getContentDescription()).append('"');
        }
        if (v instanceof Checkable) out.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }

    private static String idName(View v) {
        try {
            // An id made in code has no resource entry, so the lookup throws and the view prints
            // as -.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }
}
