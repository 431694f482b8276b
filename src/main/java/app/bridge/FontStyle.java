package app.bridge;

/** The font that a WidgetStyle names; nothing here calls a member of it. */
public class FontStyle {
}
