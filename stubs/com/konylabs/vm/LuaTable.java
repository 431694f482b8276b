// Stand-in for the app platform's LuaTable: a script table with an array part (list) and a keyed
// part (map).
package com.konylabs.vm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaTable {
    public final List<Object> list = new ArrayList<>();
    public final Map<Object, Object> map = new HashMap<>();

    @Override
    public String toString() {
        return map.isEmpty() ? list.toString() : list.isEmpty() ? map.toString() : list + " " + map;
    }
}
