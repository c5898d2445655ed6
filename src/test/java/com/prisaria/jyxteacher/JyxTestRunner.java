package com.prisaria.jyxteacher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every test: the Apache HTTP client (UploadTask) must come from httpclient, not
 * from the stale copies inside android-all, so the sandbox leaves org.apache.http to the system
 * class loader. The class entry makes this configuration differ from a plain runner's.
 */
public class JyxTestRunner extends RobolectricTestRunner {

    public JyxTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient")
                .build();
    }
}
