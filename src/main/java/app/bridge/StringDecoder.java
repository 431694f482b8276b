// Stand-in for the decoder of the hidden strings: it decodes nothing. It joins the prefix and
// the chars into one token and interns it, so that the same chars always give the same String.
package app.bridge;

public final class StringDecoder {
    public static String decodePair(String prefix, char first, char second) {
        return (prefix + first + second).intern();
    }

    public static String decodeTriple(String prefix, char first, char second, char third) {
        return (prefix + first + second + third).intern();
    }
}
