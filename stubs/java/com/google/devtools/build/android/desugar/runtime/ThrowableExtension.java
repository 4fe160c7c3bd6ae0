// Stand-in for the runtime class that Android's desugar tool injects into builds (no artifact):
// only the printStackTrace the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        // The desugar runtime's version also prints suppressed exceptions where the platform
        // cannot.
        throwable.printStackTrace();
    }
}
