package stub.server;

import java.io.File;
import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Part of the API server stand-in: Robolectric's runner with the one {@link ApiServer} of this JVM
 * on a free port of this machine. The setting creditquery.api.host points the app's RemoteClient
 * at it before any application is created. The server's package stays outside Robolectric's
 * sandboxes, so every test and the start share the same server and its state.
 */
public class ApiServerRunner extends RobolectricTestRunner {
    private static ApiServer server;

    public ApiServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0, new File(System.getProperty("stub.settings", "stubs/server-settings.json")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("creditquery.api.host", server.baseUrl());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub.server")
                .build();
    }
}
