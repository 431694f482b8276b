// Stand-in for the app platform's LuaError: the error a library raises back into the script,
// with a message and a numeric code.
package com.konylabs.vm;

public class LuaError extends RuntimeException {
    private final int code;

    public LuaError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
