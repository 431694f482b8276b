/*
 * Mutable style holder; label and hint start null and dirty starts false.
 */
package app.bridge;

import android.view.View;

public class WidgetStyle {
  public View hostView;
  public FontStyle font;
  public boolean dirty;
  public String label = null;
  public String hint = null;
}
