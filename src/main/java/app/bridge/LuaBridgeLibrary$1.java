package app.bridge;

/** The call that execute posts to the main looper: it runs the function there and keeps its result. */
class LuaBridgeLibrary$1 implements Runnable {
    private final LuaBridgeLibrary library;
    private final String functionName;
    private final Object[] params;

    LuaBridgeLibrary$1(LuaBridgeLibrary library, String functionName, Object[] params) {
        this.library = library;
        this.functionName = functionName;
        this.params = params;
    }

    public void run() {
        LuaBridgeLibrary.setResultValues(library, LuaBridgeLibrary.dispatchFromCaller(library, functionName, params));
    }
}
