/*
 * Exposes a set of operations to the script runtime, each taking a NativeObject as its first
 * argument and forwarding table, index, position, count and animation arguments to it. execute is
 * the entry point: on the Android main thread it dispatches straight away, and on any other thread
 * it posts a MainLooperCall to the main looper, waits, and hands back whatever has been stored in
 * resultValues. dispatchCall validates argument counts and types for each operation, converts
 * numeric arguments from Double to int, and throws LuaError with code 11001 on bad input. The two
 * static helpers give outside code access to the private dispatch and the private result field.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import com.konylabs.libintf.JSLibrary;
import com.konylabs.vm.LuaError;
import com.konylabs.vm.LuaTable;

/**
 * The library is registered under the name returned by getNameSpace, and every call arrives
 * through execute with a function name and a positional argument array.
 */
public class LuaBridgeLibrary extends JSLibrary {
    /**
     * Each lookupKey constant is built once during class initialisation from StringDecoder and
     * XOR-masked characters, so the mask sources must be usable before this class loads. Only
     * lookupKey1 is public.
     */
    public static final String lookupKey1 = StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c657), (char) (XorKeySource.key() ^ 0x8ddd97be));
    private static final String lookupKey10 = StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd97b3), (char) (CipherMask.value() ^ 0x4ef71d93), (char) (CharMaskSource.mask() ^ 0x5d60c6e1));
    private static final String lookupKey11 = StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd9790), (char) (CharMaskSource.mask() ^ 0x5d60c6ce), (char) (DecodeSalt.salt() ^ 0x1311a356));
    private static final String lookupKey12 = StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d69), (char) (CipherMask.value() ^ 0x4ef71d92));
    private static final String lookupKey13 = StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd97aa), (char) (DecodeSalt.salt() ^ 0x1311a3c4), (char) (XorKeySource.key() ^ 0x8ddd97b9));
    private static final String lookupKey14 = StringDecoder.decodePair("", (char) (DecodeSalt.salt() ^ 0x1311a39b), (char) (XorKeySource.key() ^ 0x8ddd97b9));
    private static final String lookupKey2 = StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d95), (char) (DecodeSalt.salt() ^ 0x1311a351));
    private static final String lookupKey3 = StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd9785), (char) (CharMaskSource.mask() ^ 0x5d60c667), (char) (DecodeSalt.salt() ^ 0x1311a353));
    private static final String lookupKey4 = StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a36c), (char) (XorKeySource.key() ^ 0x8ddd97c0), (char) (CipherMask.value() ^ 0x4ef71d93));
    private static final String lookupKey5 = StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c628), (char) (CipherMask.value() ^ 0x4ef71d91));
    private static final String lookupKey6 = StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a3d6), (char) (XorKeySource.key() ^ 0x8ddd9764), (char) (XorKeySource.key() ^ 0x8ddd97bb));
    private static final String lookupKey7 = StringDecoder.decodeTriple("", (char) (CipherMask.value() ^ 0x4ef71d43), (char) (XorKeySource.key() ^ 0x8ddd97a4), (char) (CipherMask.value() ^ 0x4ef71d91));
    private static final String lookupKey8 = StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c6b5), (char) (XorKeySource.key() ^ 0x8ddd972b), (char) (XorKeySource.key() ^ 0x8ddd97b8));
    private static final String lookupKey9 = StringDecoder.decodeTriple("", (char) (CipherMask.value() ^ 0x4ef71d1b), (char) (XorKeySource.key() ^ 0x8ddd9790), (char) (CharMaskSource.mask() ^ 0x5d60c6e2));
    /**
     * Holds the result of the most recent off-thread call. It is written by setResultValues and
     * cleared by execute after it is read. The lock on this instance in execute keeps concurrent
     * background callers from taking each other's results. dispatchCall also returns this field
     * as-is for operations that produce no value of their own.
     */
    private Object[] resultValues = null;

    /**
     * The namespace string is decoded again on every call rather than cached in a field.
     */
    public String getNameSpace() {
        return StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd972e), (char) (CharMaskSource.mask() ^ 0x5d60c6ea));
    }

    /**
     * Returns null when a background call stores nothing, so callers must accept a null result.
     * Main-thread calls bypass the lock entirely and return dispatchCall's value directly.
     */
    public Object[] execute(String functionName, Object[] params) {
        Object[] result = null;
        // This check decides the path. Posting from the main thread and then waiting would stall
        // the very looper that must run the task, so that case runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return dispatchCall(functionName, params);
        }
        // Off the main thread: post the call to the main looper and block until it has run.
        synchronized (this) {
            // BlockingTask wraps the MainLooperCall, which receives this library, the name and the
            // arguments so the dispatch can happen on the main thread.
            BlockingTask task = new BlockingTask(new MainLooperCall(this, functionName, params));
            // A new Handler bound to the main looper is created for each call. post only queues
            // the task, so the wait on the next line is what makes execute synchronous.
            new Handler(Looper.getMainLooper()).post(task);
            task.awaitCompletion();
            // Reading and then nulling the field inside the lock means a later call cannot see
            // this call's values. For example, a getter result stored here is returned once, and
            // the next call that stores nothing returns null.
            if (this.resultValues != null) {
                result = this.resultValues;
                this.resultValues = null;
            }
        }
        return result;
    }

    /**
     * Each branch checks that the argument array is long enough, that the first argument is a
     * NativeObject, and that table and numeric arguments have the right types, then calls exactly
     * one NativeObject method. Numbers from the script side arrive as Double and are truncated
     * with intValue, so 2.9 becomes 2 and -1.5 becomes -1. An optional trailing animation argument
     * is picked up only when the array has exactly the length that includes it; a longer array
     * leaves animation null.
     */
    private Object[] dispatchCall(String functionName, Object[] params) {
        // Interning lets each branch compare with == against the decoded names instead of using
        // equals. A name that matches no branch falls through to return resultValues.
        String s = functionName.intern();
        if (s == StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a358), (char) (XorKeySource.key() ^ 0x8ddd97b3), (char) (CharMaskSource.mask() ^ 0x5d60c6e1))) {
            // Needs the object and a table. A third argument is passed as the animation only if
            // the array has exactly three entries.
            if (params == null || params.length < 2) {
                throw new LuaError(StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd971b), (char) (XorKeySource.key() ^ 0x8ddd97b7)), 11001);
            } else if ((params[0] instanceof NativeObject) && (params[1] instanceof LuaTable)) {
                Object animation = null;
                if (params.length == 3) {
                    animation = params[2];
                }
                ((NativeObject) params[0]).applyTable((LuaTable) params[1], animation);
            } else {
                // Reached when enough entries exist but the first is not a NativeObject or the
                // second is not a LuaTable. Every error here uses code 11001, so callers can tell
                // cases apart only by the message.
                throw new LuaError(StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a31e), (char) (DecodeSalt.salt() ^ 0x1311a36f), (char) (XorKeySource.key() ^ 0x8ddd97b9)), 11001);
            }
        } else if (s == StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71de1), (char) (CipherMask.value() ^ 0x4ef71d93))) {
            // Three entries select the index form: object, table and index. Four or more select
            // the position form, with two Doubles after the table and an animation only when there
            // are exactly five entries.
            if (params == null || params.length < 3) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c6d2), (char) (CipherMask.value() ^ 0x4ef71d6c), (char) (CipherMask.value() ^ 0x4ef71d92)), 11001);
            } else if (!(params[0] instanceof NativeObject)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd9712), (char) (XorKeySource.key() ^ 0x8ddd97bc)), 11001);
            } else if (params.length == 3) {
                if ((params[1] instanceof LuaTable) && (params[2] instanceof Double)) {
                    ((NativeObject) params[0]).applyTableAtIndex((LuaTable) params[1], ((Double) params[2]).intValue());
                } else {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c688), (char) (DecodeSalt.salt() ^ 0x1311a380), (char) (DecodeSalt.salt() ^ 0x1311a351)), 11001);
                }
            } else if (!(params[1] instanceof LuaTable) || !(params[2] instanceof Double) || !(params[3] instanceof Double)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71dc1), (char) (CipherMask.value() ^ 0x4ef71d93)), 11001);
            } else {
                Object animation = null;
                if (params.length == 5) {
                    animation = params[4];
                }
                ((NativeObject) params[0]).applyTableAtPosition((LuaTable) params[1], ((Double) params[2]).intValue(), ((Double) params[3]).intValue(), animation);
            }
        } else if (s == StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd977c), (char) (XorKeySource.key() ^ 0x8ddd97b8))) {
            // Same shape as the first branch but calls mergeTable: object, table, and an animation
            // when exactly three entries are given.
            if (params == null || params.length < 2) {
                throw new LuaError(StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd9750), (char) (DecodeSalt.salt() ^ 0x1311a354)), 11001);
            } else if ((params[0] instanceof NativeObject) && (params[1] instanceof LuaTable)) {
                Object animation = null;
                if (params.length == 3) {
                    animation = params[2];
                }
                ((NativeObject) params[0]).mergeTable((LuaTable) params[1], animation);
            } else {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d18), (char) (CipherMask.value() ^ 0x4ef71d97)), 11001);
            }
        } else if (s == StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd97d4), (char) (DecodeSalt.salt() ^ 0x1311a357))) {
            // Mirrors the index and position split above but forwards to the merge methods. For
            // example, {obj, table, 4.0} calls mergeTableAtIndex with 4, while {obj, table, 1.0,
            // 2.0, anim} calls mergeTableAtPosition(table, 1, 2, anim).
            if (params == null || params.length < 3) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a362), (char) (XorKeySource.key() ^ 0x8ddd970d), (char) (CipherMask.value() ^ 0x4ef71d90)), 11001);
            } else if (!(params[0] instanceof NativeObject)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d46), (char) (DecodeSalt.salt() ^ 0x1311a352)), 11001);
            } else if (params.length == 3) {
                if ((params[1] instanceof LuaTable) && (params[2] instanceof Double)) {
                    ((NativeObject) params[0]).mergeTableAtIndex((LuaTable) params[1], ((Double) params[2]).intValue());
                } else {
                    throw new LuaError(StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a378), (char) (XorKeySource.key() ^ 0x8ddd9727), (char) (CipherMask.value() ^ 0x4ef71d94)), 11001);
                }
            } else if (!(params[1] instanceof LuaTable) || !(params[2] instanceof Double) || !(params[3] instanceof Double)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c617), (char) (XorKeySource.key() ^ 0x8ddd97b9)), 11001);
            } else {
                Object animation = null;
                if (params.length == 5) {
                    animation = params[4];
                }
                ((NativeObject) params[0]).mergeTableAtPosition((LuaTable) params[1], ((Double) params[2]).intValue(), ((Double) params[3]).intValue(), animation);
            }
        } else if (s == StringDecoder.decodeTriple("", (char) (CipherMask.value() ^ 0x4ef71dd7), (char) (DecodeSalt.salt() ^ 0x1311a356), (char) (CharMaskSource.mask() ^ 0x5d60c6e1))) {
            // Only the object is required. A second entry, when there are exactly two, is the
            // animation passed to clearAll; otherwise null is passed.
            if (params == null || params.length < 1) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd9712), (char) (CipherMask.value() ^ 0x4ef71d7f), (char) (DecodeSalt.salt() ^ 0x1311a355)), 11001);
            } else if (!(params[0] instanceof NativeObject)) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd976a), (char) (XorKeySource.key() ^ 0x8ddd970b), (char) (DecodeSalt.salt() ^ 0x1311a357)), 11001);
            } else {
                Object animation = null;
                if (params.length == 2) {
                    animation = params[1];
                }
                ((NativeObject) params[0]).clearAll(animation);
            }
        } else if (s == StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c66b), (char) (CipherMask.value() ^ 0x4ef71d92))) {
            // Two entries remove by a single index. Three or more require two Doubles for the
            // position, an optional Double count at index 3 that defaults to 1, and an animation
            // only at exactly five entries. For example, {obj, 0.0, 3.0} calls removeAtPosition(0,
            // 3, 1, null).
            if (params == null || params.length < 2) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd9706), (char) (CharMaskSource.mask() ^ 0x5d60c615), (char) (CharMaskSource.mask() ^ 0x5d60c6e1)), 11001);
            } else if (!(params[0] instanceof NativeObject)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71de8), (char) (DecodeSalt.salt() ^ 0x1311a35f)), 11001);
            } else if (params.length == 2) {
                if (!(params[1] instanceof Double)) {
                    throw new LuaError(StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c6db), (char) (DecodeSalt.salt() ^ 0x1311a35e)), 11001);
                }
                ((NativeObject) params[0]).removeAt(((Double) params[1]).intValue());
            } else if ((params[1] instanceof Double) && (params[2] instanceof Double)) {
                // The count defaults to 1 when not supplied. A supplied count is truncated like
                // the other numbers, so 0.5 gives 0.
                int count = 1;
                if (params.length >= 4) {
                    if (!(params[3] instanceof Double)) {
                        throw new LuaError(StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a342), (char) (CharMaskSource.mask() ^ 0x5d60c649), (char) (DecodeSalt.salt() ^ 0x1311a352)), 11001);
                    }
                    count = ((Double) params[3]).intValue();
                }
                Object animation = null;
                if (params.length == 5) {
                    animation = params[4];
                }
                ((NativeObject) params[0]).removeAtPosition(((Double) params[1]).intValue(), ((Double) params[2]).intValue(), count, animation);
            } else {
                throw new LuaError(StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c695), (char) (CharMaskSource.mask() ^ 0x5d60c6e3)), 11001);
            }
        } else if (s == StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd97e1), (char) (DecodeSalt.salt() ^ 0x1311a357))) {
            // Needs the object, a table and a Double index. A fourth entry, when there are exactly
            // four, is the animation for replaceAtIndex.
            if (params == null || params.length < 3) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (CipherMask.value() ^ 0x4ef71d47), (char) (CharMaskSource.mask() ^ 0x5d60c6c4), (char) (DecodeSalt.salt() ^ 0x1311a353)), 11001);
            } else if ((params[0] instanceof NativeObject) && (params[1] instanceof LuaTable) && (params[2] instanceof Double)) {
                Object animation = null;
                if (params.length == 4) {
                    animation = params[3];
                }
                ((NativeObject) params[0]).replaceAtIndex((LuaTable) params[1], ((Double) params[2]).intValue(), animation);
            } else {
                throw new LuaError(StringDecoder.decodePair("", (char) (DecodeSalt.salt() ^ 0x1311a3a2), (char) (CipherMask.value() ^ 0x4ef71d97)), 11001);
            }
        } else if (s == StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c612), (char) (DecodeSalt.salt() ^ 0x1311a352))) {
            // Removes starting at an index. The count at params[2] defaults to 1, and the
            // animation is read only when there are exactly four entries. For example, {obj, 5.0,
            // 2.0} calls removeFromIndex(5, 2, null).
            if (params == null || params.length < 2) {
                throw new LuaError(StringDecoder.decodePair("", (char) (DecodeSalt.salt() ^ 0x1311a32c), (char) (CipherMask.value() ^ 0x4ef71d94)), 11001);
            } else if (!(params[0] instanceof NativeObject) || !(params[1] instanceof Double)) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d47), (char) (CipherMask.value() ^ 0x4ef71d94)), 11001);
            } else {
                int count = 1;
                if (params.length >= 3) {
                    if (!(params[2] instanceof Double)) {
                        throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd9739), (char) (CipherMask.value() ^ 0x4ef71d6e), (char) (DecodeSalt.salt() ^ 0x1311a350)), 11001);
                    }
                    count = ((Double) params[2]).intValue();
                }
                Object animation = null;
                if (params.length == 4) {
                    animation = params[3];
                }
                ((NativeObject) params[0]).removeFromIndex(((Double) params[1]).intValue(), count, animation);
            }
        } else if (s == StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd978d), (char) (DecodeSalt.salt() ^ 0x1311a31e), (char) (CipherMask.value() ^ 0x4ef71d96))) {
            // Same argument layout as the replace branch, but forwards to insertAtIndex.
            if (params == null || params.length < 3) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d85), (char) (XorKeySource.key() ^ 0x8ddd97b6)), 11001);
            } else if ((params[0] instanceof NativeObject) && (params[1] instanceof LuaTable) && (params[2] instanceof Double)) {
                Object animation = null;
                if (params.length == 4) {
                    animation = params[3];
                }
                ((NativeObject) params[0]).insertAtIndex((LuaTable) params[1], ((Double) params[2]).intValue(), animation);
            } else {
                throw new LuaError(StringDecoder.decodePair("", (char) (DecodeSalt.salt() ^ 0x1311a36c), (char) (CipherMask.value() ^ 0x4ef71d99)), 11001);
            }
        } else if (s == StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c614), (char) (CipherMask.value() ^ 0x4ef71d3c), (char) (CipherMask.value() ^ 0x4ef71d92))) {
            // The two getters do not throw on bad input. If the first argument is missing or not a
            // NativeObject, they fall through to the final return and yield resultValues instead.
            if (params != null && params.length > 0 && params[0] instanceof NativeObject) {
                // The value is wrapped in a one-element array, the shape execute returns to the
                // caller.
                return new Object[]{((NativeObject) params[0]).getPrimaryValue()};
            }
        } else if (s == StringDecoder.decodePair("", (char) (CharMaskSource.mask() ^ 0x5d60c6ac), (char) (XorKeySource.key() ^ 0x8ddd97b9))) {
            if (params != null && params.length > 0 && params[0] instanceof NativeObject) {
                return new Object[]{((NativeObject) params[0]).getSecondaryValue()};
            }
        } else if (s == StringDecoder.decodePair("", (char) (XorKeySource.key() ^ 0x8ddd9764), (char) (DecodeSalt.salt() ^ 0x1311a353))) {
            // Requires the object, a table and two Doubles, with no animation. Entries beyond the
            // fourth are ignored.
            if (params == null || params.length < 4) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (DecodeSalt.salt() ^ 0x1311a3aa), (char) (XorKeySource.key() ^ 0x8ddd9772), (char) (CipherMask.value() ^ 0x4ef71d96)), 11001);
            } else if (!(params[0] instanceof NativeObject)) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c6a3), (char) (CipherMask.value() ^ 0x4ef71d8e), (char) (XorKeySource.key() ^ 0x8ddd97b8)), 11001);
            } else if ((params[1] instanceof LuaTable) && (params[2] instanceof Double) && (params[3] instanceof Double)) {
                ((NativeObject) params[0]).updateAtPosition((LuaTable) params[1], ((Double) params[2]).intValue(), ((Double) params[3]).intValue());
            } else {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (CharMaskSource.mask() ^ 0x5d60c6df), (char) (CipherMask.value() ^ 0x4ef71db9), (char) (DecodeSalt.salt() ^ 0x1311a357)), 11001);
            }
        } else if (s == StringDecoder.decodePair("", (char) (DecodeSalt.salt() ^ 0x1311a31c), (char) (CharMaskSource.mask() ^ 0x5d60c6e1))) {
            // Needs the object and a table. updateAll takes no animation, and extra entries are
            // ignored.
            if (params == null || params.length < 2) {
                throw new LuaError(StringDecoder.decodePair("", (char) (CipherMask.value() ^ 0x4ef71d2c), (char) (DecodeSalt.salt() ^ 0x1311a353)), 11001);
            } else if (!(params[0] instanceof NativeObject) || !(params[1] instanceof LuaTable)) {
                throw new LuaError(StringDecoder.decodeTriple("", (char) (XorKeySource.key() ^ 0x8ddd973a), (char) (CipherMask.value() ^ 0x4ef71d64), (char) (CipherMask.value() ^ 0x4ef71d90)), 11001);
            } else {
                ((NativeObject) params[0]).updateAll((LuaTable) params[1]);
            }
        }
        // Operations that produce nothing return the current field rather than null. On the
        // main-thread path this is whatever the field holds at that moment, which is null after
        // execute has consumed a background result unless setResultValues has run since.
        return this.resultValues;
    }

    /**
     * Stores values for the next read by execute and returns them unchanged, so one call can both
     * record and return a result.
     */
    public static Object[] setResultValues(LuaBridgeLibrary library, Object[] values) {
        library.resultValues = values;
        return values;
    }

    /**
     * Gives outside code access to the private dispatch. Unlike execute, it performs no thread
     * check and takes no lock.
     */
    public static Object[] dispatchFromCaller(LuaBridgeLibrary library, String functionName, Object[] params) {
        return library.dispatchCall(functionName, params);
    }
}
