package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host, with android.os.Build$VERSION_CODES loaded uninstrumented: instrumenting it adds a
 * non-int field (__robo_data__) that a device's class lacks, and AboutFragment reads every public field of it as an
 * int. Used by the start command's host and by the tests that open the settings screens.
 */
public class HostRunner extends RobolectricTestRunner {
    /**
     * pom.xml names the class to the test JVMs as well: a JVM launcher that puts a pre-instrumented android-all jar
     * in place of the plain one keeps the plain jar for runs whose system properties name org.robolectric.
     */
    static final String NOT_INSTRUMENTED =
            System.getProperty("org.robolectric.doNotInstrumentClass", "android.os.Build$VERSION_CODES");

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass(NOT_INSTRUMENTED).build();
    }
}
