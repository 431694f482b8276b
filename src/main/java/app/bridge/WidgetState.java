/*
 * Plain mutable holder of one widget's flags, style, layout helper, Lua tables and root view; it
 * has no methods, so callers set every field directly.
 */
package app.bridge;

import android.view.View;

import com.konylabs.vm.LuaTable;

public class WidgetState {
  /**
   * With no initializer this starts false, as enabled does.
   */
  public boolean visible;
  public boolean enabled;
  public boolean focused = false;
  public boolean selected = false;
  public boolean pressed = false;
  public boolean checked = false;
  public boolean animating = false;
  public int position = 0;
  
  public WidgetStyle style;
  public LayoutHelper layoutHelper;
  public LuaTable luaTable;
  public LuaTable children;
  public LuaTable props;
  public LuaTable events;
  public int mode;
  
  public View rootView;
  
  public Object userData;
}
