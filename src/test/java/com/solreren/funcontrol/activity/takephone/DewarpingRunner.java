package com.solreren.funcontrol.activity.takephone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * A JNI library can be loaded by one class loader only, and each Robolectric sandbox has its own: this
 * runner leaves DewarpingJNI to the JVM's class loader, so libDewarping (from java.library.path) is
 * loaded once, whichever test classes use it.
 */
public class DewarpingRunner extends RobolectricTestRunner {
    public DewarpingRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The name must match the JNI class exactly; otherwise each sandbox loads its own copy,
        // and the second loading of the native library fails.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.solreren.DewarpingJNI").build();
    }
}
