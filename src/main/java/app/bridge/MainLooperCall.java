package app.bridge;

/** The call that execute posts to the main looper: it runs the function there and keeps its result. */
class MainLooperCall implements Runnable {
    private final LuaBridgeLibrary library;
    private final String functionName;
    private final Object[] params;

    MainLooperCall(LuaBridgeLibrary library, String functionName, Object[] params) {
        this.library = library;
        this.functionName = functionName;
        this.params = params;
    }

    public void run() {
        LuaBridgeLibrary.setResultValues(library, LuaBridgeLibrary.dispatchFromCaller(library, functionName, params));
    }
}
