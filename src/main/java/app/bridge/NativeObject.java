/*
 * A list widget that keeps its data as one script table and edits it in place, using the table's
 * array part as the list of items and, when an item is itself a section, that section's array part
 * as its rows. Every method reads the table through the state at call time, so after applyTable
 * swaps the table, all later edits and reads act on the new one. Methods that take a section index
 * assume the item there is a LuaTable and fail with a ClassCastException otherwise. Bad indexes or
 * counts surface as the list's IndexOutOfBoundsException.
 */
package app.bridge;

import com.konylabs.vm.LuaTable;

import java.util.List;

/**
 * The list widget. Its data is the table in its state: the array part holds the items, each a row
 * or, in sectioned data, a section whose array part holds rows. Indexes are 0-based; an animation
 * is accepted and not used.
 */
public class NativeObject {
    private final WidgetState state = new WidgetState();

    /**
     * Starting with an empty table means a fresh widget reads as having no data and a count of
     * 0.0, rather than failing on a null table.
     */
    public NativeObject() {
        state.luaTable = new LuaTable();
    }

    private List<Object> items() {
        return state.luaTable.list;
    }

    /**
     * A section's rows are its own array part, so edits through this list change the section table
     * held in the data.
     */
    private List<Object> rows(int sectionIndex) {
        return ((LuaTable) items().get(sectionIndex)).list;
    }

    public void applyTable(LuaTable data, Object animation) {
        // The caller's table is kept by reference, not copied, so later edits here also show in
        // the table the caller passed in, and getPrimaryValue returns that same object.
        state.luaTable = data;
    }

    public void applyTableAtIndex(LuaTable item, int index) {
        items().set(index, item);
    }

    public void applyTableAtPosition(LuaTable row, int rowIndex, int sectionIndex, Object animation) {
        rows(sectionIndex).set(rowIndex, row);
    }

    public void mergeTable(LuaTable data, Object animation) {
        // Only the array part of data is appended; any keyed entries on data are ignored.
        items().addAll(data.list);
    }

    public void mergeTableAtIndex(LuaTable data, int index) {
        items().addAll(index, data.list);
    }

    public void mergeTableAtPosition(LuaTable data, int rowIndex, int sectionIndex, Object animation) {
        rows(sectionIndex).addAll(rowIndex, data.list);
    }

    public void clearAll(Object animation) {
        items().clear();
    }

    public void removeAt(int index) {
        items().remove(index);
    }

    public void removeAtPosition(int rowIndex, int sectionIndex, int count, Object animation) {
        // Clearing the sublist removes count rows starting at rowIndex; for rows a, b, c with
        // rowIndex 0 and count 2, only c is left.
        rows(sectionIndex).subList(rowIndex, rowIndex + count).clear();
    }

    public void replaceAtIndex(LuaTable section, int index, Object animation) {
        items().set(index, section);
    }

    public void removeFromIndex(int index, int count, Object animation) {
        items().subList(index, index + count).clear();
    }

    public void insertAtIndex(LuaTable section, int index, Object animation) {
        items().add(index, section);
    }

    public LuaTable getPrimaryValue() {
        return state.luaTable;
    }

    public Double getSecondaryValue() {
        // Counts only the top-level items, so for sectioned data this is the number of sections,
        // not rows; two items give 2.0.
        return (double) items().size();
    }

    public void updateAtPosition(LuaTable fields, int rowIndex, int sectionIndex) {
        ((LuaTable) rows(sectionIndex).get(rowIndex)).map.putAll(fields.map);
    }

    public void updateAll(LuaTable fields) {
        // Each item must be a LuaTable; in sectioned data the fields are merged into the section
        // tables, not into their rows.
        for (Object item : items()) {
            ((LuaTable) item).map.putAll(fields.map);
        }
    }
}
