// Stand-in for a key source of the hidden strings: it applies no key, so every name keeps
// the chars written in the code. Nothing here decodes a name.
package app.bridge;

public final class CharMaskSource {
    public static int mask() {
        return 0;
    }
}
