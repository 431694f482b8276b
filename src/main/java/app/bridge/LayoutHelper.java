package app.bridge;

/** The layout helper that a WidgetState names; nothing here calls a member of it. */
public class LayoutHelper {
}
