/*
 * Checks each job by calling execute with a token and params, as the platform does, then reading
 * the result back through the READ_DATA and READ_COUNT jobs. The data uses small helper-built
 * tables: rows hold only a name, and sections are tables of rows. The tests cover flat lists and
 * two-level sections, calls made from another thread, and the LuaError raised when arguments are
 * wrong. Numbers are passed as doubles, as a script passes them.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.konylabs.vm.LuaError;
import com.konylabs.vm.LuaTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job through execute, as the platform calls it; tokens as shared/jobs.md lists them. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeLibraryTest {
    /**
     * The function names given to execute. Each is kept as its exact chars, since execute chooses
     * the job by matching these chars.
     */
    static final String SET_DATA = "\ua358\u97b3\uc6e1";
    static final String SET_ITEM = "\u1de1\u1d93";
    static final String ADD = "\u977c\u97b8";
    static final String ADD_AT = "\u97d4\ua357";
    static final String REMOVE_ALL = "\u1dd7\ua356\uc6e1";
    static final String REMOVE_AT = "\uc66b\u1d92";
    static final String REPLACE_SECTION = "\u97e1\ua357";
    static final String REMOVE_SECTIONS = "\uc612\ua352";
    static final String INSERT_SECTION = "\u978d\ua31e\u1d96";
    static final String READ_DATA = "\uc614\u1d3c\u1d92";
    static final String READ_COUNT = "\uc6ac\u97b9";
    static final String UPDATE_ROW = "\u9764\ua353";
    static final String UPDATE_ALL = "\ua31c\uc6e1";

    private final LuaBridgeLibrary library = new LuaBridgeLibrary();
    private final NativeObject widget = new NativeObject();

    static LuaTable row(String name) {
        LuaTable row = new LuaTable();
        row.map.put("name", name);
        return row;
    }

    /**
     * The items go into the array part in the order given, so nesting table calls builds sections
     * of rows.
     */
    static LuaTable table(Object... items) {
        LuaTable table = new LuaTable();
        table.list.addAll(Arrays.asList(items));
        return table;
    }

    private Object[] call(String token, Object... params) {
        return library.execute(token, params);
    }

    /** The names of the rows in the widget's data, or in one of its sections. */
    private List<Object> names(int... section) {
        // The names are read through READ_DATA rather than from the widget directly, so each check
        // also covers what execute returns. With no argument it lists the top-level items; with
        // one index it lists that section's rows.
        LuaTable data = (LuaTable) call(READ_DATA, widget)[0];
        List<Object> names = new ArrayList<>();
        for (Object row : section.length == 0 ? data.list : ((LuaTable) data.list.get(section[0])).list) {
            names.add(((LuaTable) row).map.get("name"));
        }
        return names;
    }

    private void setSections() {
        // Two sections, the first with rows a, b, c and the second with only d.
        call(SET_DATA, widget, table(table(row("a"), row("b"), row("c")), table(row("d"))));
    }

    @Test
    public void namespaceIsTheToken() {
        assertEquals("\u972e\uc6ea", library.getNameSpace());
    }

    @Test
    public void readsDataAndCountOfAnEmptyWidgetThenOfSetData() {
        assertEquals(0.0, call(READ_COUNT, widget)[0]);
        LuaTable data = table(row("a"), row("b"));
        // The trailing "fade" is an animation argument that the job accepts. assertSame then shows
        // that the data table was kept, not copied.
        call(SET_DATA, widget, data, "fade");
        assertSame(data, call(READ_DATA, widget)[0]);
        assertEquals(2.0, call(READ_COUNT, widget)[0]);
    }

    @Test
    public void setsAnItemAtAnIndexAndARowAtAPosition() {
        call(SET_DATA, widget, table(row("a"), row("b")));
        // With one number, SET_ITEM replaces the top-level item at index 1. With two numbers, the
        // first is the row and the second the section, so 2.0, 0.0 replaces c.
        call(SET_ITEM, widget, row("x"), 1.0);
        assertEquals(Arrays.asList("a", "x"), names());
        setSections();
        call(SET_ITEM, widget, row("y"), 2.0, 0.0, "fade");
        assertEquals(Arrays.asList("a", "b", "y"), names(0));
    }

    @Test
    public void addsItemsAtTheEnd() {
        call(SET_DATA, widget, table(row("a")));
        call(ADD, widget, table(row("b"), row("c")));
        assertEquals(Arrays.asList("a", "b", "c"), names());
    }

    @Test
    public void addsItemsAtAnIndexAndRowsAtAPosition() {
        call(SET_DATA, widget, table(row("a"), row("b")));
        call(ADD_AT, widget, table(row("x")), 1.0);
        assertEquals(Arrays.asList("a", "x", "b"), names());
        setSections();
        // Row index comes before section index: rows y and z go before row 0 of section 1, ahead
        // of d.
        call(ADD_AT, widget, table(row("y"), row("z")), 0.0, 1.0);
        assertEquals(Arrays.asList("y", "z", "d"), names(1));
    }

    @Test
    public void removesAll() {
        setSections();
        call(REMOVE_ALL, widget);
        assertEquals(0.0, call(READ_COUNT, widget)[0]);
    }

    @Test
    public void removesAnItemAndRowsAtAPositionKeepingACountBeforeTheAnimation() {
        call(SET_DATA, widget, table(row("a"), row("b"), row("c")));
        call(REMOVE_AT, widget, 1.0);
        assertEquals(Arrays.asList("a", "c"), names());
        setSections();
        // Two numbers remove one row at a row and section. The fourth argument, 2.0, is a count
        // placed before the animation, and it removes rows 0 and 1, leaving c.
        call(REMOVE_AT, widget, 1.0, 0.0);
        assertEquals(Arrays.asList("a", "c"), names(0));
        setSections();
        call(REMOVE_AT, widget, 0.0, 0.0, 2.0, "fade");
        assertEquals(Arrays.asList("c"), names(0));
    }

    @Test
    public void replacesASection() {
        setSections();
        call(REPLACE_SECTION, widget, table(row("x")), 0.0);
        assertEquals(Arrays.asList("x"), names(0));
        // Replacing a section swaps one item for another, so the section count stays at 2.0.
        assertEquals(2.0, call(READ_COUNT, widget)[0]);
    }

    @Test
    public void removesSectionsKeepingACountBeforeTheAnimation() {
        call(SET_DATA, widget, table(table(), table(), table(), table()));
        // With one number, index 3 removes just the last of the four sections. The next call
        // removes 2 sections from index 0, leaving 1.
        call(REMOVE_SECTIONS, widget, 3.0);
        assertEquals(3.0, call(READ_COUNT, widget)[0]);
        call(REMOVE_SECTIONS, widget, 0.0, 2.0, "fade");
        assertEquals(1.0, call(READ_COUNT, widget)[0]);
    }

    @Test
    public void insertsASection() {
        setSections();
        // The new section goes in at index 1, so the section that held d moves to index 2.
        call(INSERT_SECTION, widget, table(row("x")), 1.0);
        assertEquals(Arrays.asList("x"), names(1));
        assertEquals(Arrays.asList("d"), names(2));
    }

    @Test
    public void updatesOneRowsFields() {
        setSections();
        LuaTable fields = row("x");
        fields.map.put("price", 3.0);
        // The fields go to row 0 of section 1, which is d. Its name becomes x, price 3.0 is added,
        // and section 0 stays as it was.
        call(UPDATE_ROW, widget, fields, 0.0, 1.0);
        LuaTable updated = (LuaTable) ((LuaTable) ((LuaTable) call(READ_DATA, widget)[0]).list.get(1)).list.get(0);
        assertEquals(3.0, updated.map.get("price"));
        assertEquals(Arrays.asList("x"), names(1));
        assertEquals(Arrays.asList("a", "b", "c"), names(0));
    }

    @Test
    public void updatesEveryItemsFields() {
        call(SET_DATA, widget, table(row("a"), row("b")));
        call(UPDATE_ALL, widget, row("x"));
        assertEquals(Arrays.asList("x", "x"), names());
    }

    @Test
    public void callFromAnotherThreadRunsOnTheMainLooperAndReturnsItsResult() throws InterruptedException {
        call(SET_DATA, widget, table(row("a"), row("b")));
        // The array gives the lambda a slot it can write the result into, since a local variable
        // it captures can't be reassigned.
        Object[][] result = new Object[1][];
        Thread script = new Thread(() -> {
            library.execute(ADD, new Object[] {widget, table(row("c"))});
            result[0] = library.execute(READ_COUNT, new Object[] {widget});
        });
        script.start();
        while (script.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            script.join(10);
        }
        // 3.0 shows that ADD ran before READ_COUNT and that the count got back to the calling
        // thread.
        assertEquals(3.0, result[0][0]);
    }

    @Test
    public void wrongArgumentsRaiseLuaError11001() {
        // A missing data table, a non-table where rows belong and a non-number count all give the
        // same code, 11001.
        assertEquals(11001, assertThrows(LuaError.class, () -> call(SET_DATA, widget)).getCode());
        assertEquals(11001, assertThrows(LuaError.class, () -> call(ADD_AT, widget, "rows", 1.0)).getCode());
        assertEquals(11001, assertThrows(LuaError.class, () -> call(REMOVE_SECTIONS, widget, 0.0, "two")).getCode());
    }
}
