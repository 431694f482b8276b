// Stand-in for the app platform's JSLibrary: the base class of a script library that the
// platform's script engine loads by its namespace and calls by function name.
package com.konylabs.libintf;

public abstract class JSLibrary {
    public abstract String getNameSpace();

    public abstract Object[] execute(String functionName, Object[] params);
}
