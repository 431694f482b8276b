/*
 * Drives the library the way the platform would. It registers the library under its namespace,
 * then makes a series of calls on one widget and prints the data and count after each. It then
 * makes calls from a second thread while this thread keeps the main looper running. Last, it makes
 * a call with its data left out and prints the LuaError code.
 */
package app.bridge;

import static app.bridge.LuaBridgeLibraryTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.konylabs.libintf.JSLibrary;
import com.konylabs.vm.LuaError;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the app platform's part, and no more: loads the library by its namespace and calls it as a
 * script would. Not part of the normal test run; run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Map<String, JSLibrary> libraries = new HashMap<>();
    private final NativeObject widget = new NativeObject();

    private Object[] call(String token, Object... params) {
        // The library is looked up by namespace on every call, so it must be registered before the
        // first call.
        return libraries.get("\u972e\uc6ea").execute(token, params);
    }

    private void show(String what) {
        System.out.println(what + ": " + call(READ_DATA, widget)[0] + ", count " + call(READ_COUNT, widget)[0]);
    }

    @Test
    public void run() throws InterruptedException {
        LuaBridgeLibrary library = new LuaBridgeLibrary();
        libraries.put(library.getNameSpace(), library);

        call(SET_DATA, widget, table(table(row("apple"), row("pear")), table(row("bread"))));
        show("set two sections");
        // Inserts plum and fig before pear in section 0, giving apple, plum, fig, pear.
        call(ADD_AT, widget, table(row("plum"), row("fig")), 1.0, 0.0);
        show("added two rows at row 1 of section 0");
        call(UPDATE_ROW, widget, row("rye"), 0.0, 1.0);
        show("updated row 0 of section 1");
        call(REMOVE_SECTIONS, widget, 0.0);
        show("removed section 0");

        Thread script = new Thread(() -> {
            call(ADD, widget, table(table(row("milk"))));
            show("added a section from the script's thread " + Thread.currentThread().getName());
        });
        script.start();
        // The script thread's calls wait on work posted to the main looper. So this thread idles
        // the looper and joins briefly in turn until the script thread ends; without idling, the
        // script thread would never finish.
        while (script.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            script.join(10);
        }

        try {
            call(SET_DATA, widget);
        } catch (LuaError e) {
            System.out.println("set the data without the data: LuaError " + e.getCode());
        }
    }
}
