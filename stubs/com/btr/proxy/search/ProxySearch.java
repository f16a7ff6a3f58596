// Stand-in for proxy-vole's ProxySearch (com.btr.proxy.search), which is not served by a registry.
// It hands on to java.net.ProxySelector: the Java, operating system, browser and IE strategies
// use the JVM's default selector (system properties, and the OS settings when
// java.net.useSystemProxies is set); the environment strategy reads http_proxy, https_proxy and
// no_proxy. The strategies are asked in the order they were added.
package com.btr.proxy.search;

import com.btr.proxy.util.Logger;
import com.btr.proxy.util.Logger.LogLevel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxySearch {

    public enum Strategy {
        JAVA, OS_DEFAULT, BROWSER, IE, FIREFOX, KDE, GNOME, ENV_VAR
    }

    /** Taken once, before any selector of this search can have been installed as the default. */
    private static final ProxySelector JVM_DEFAULT = ProxySelector.getDefault();

    private final List<Strategy> mStrategies = new ArrayList<Strategy>();

    public void addStrategy(Strategy strategy) {
        mStrategies.add(strategy);
    }

    /**
     * Returns a selector asking each strategy in turn and taking the first answer that is not a
     * direct connection.
     */
    public ProxySelector getProxySelector() {
        final ProxySelector jvmDefault = JVM_DEFAULT;
        final List<Strategy> strategies = new ArrayList<Strategy>(mStrategies);
        return new ProxySelector() {
            public List<Proxy> select(URI uri) {
                for (Strategy strategy : strategies) {
                    List<Proxy> proxies = strategy == Strategy.ENV_VAR ? selectFromEnvironment(uri)
                            : jvmDefault == null ? null : jvmDefault.select(uri);
                    if (proxies != null && !proxies.isEmpty() && proxies.get(0).type() != Proxy.Type.DIRECT) {
                        Logger.log(ProxySearch.class, LogLevel.TRACE, "Proxy for {0} found by {1}: {2}", uri,
                                strategy, proxies);
                        return proxies;
                    }
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                Logger.log(ProxySearch.class, LogLevel.WARNING, "Proxy connection to {0} failed: {1}", address, e);
            }
        };
    }

    private static List<Proxy> selectFromEnvironment(URI uri) {
        String host = uri.getHost();
        String noProxy = System.getenv("no_proxy");
        if (host == null || (noProxy != null && matchesNoProxy(host, noProxy))) {
            return null;
        }
        String setting = "https".equalsIgnoreCase(uri.getScheme()) ? System.getenv("https_proxy")
                : System.getenv("http_proxy");
        if (setting == null || setting.trim().length() == 0) {
            return null;
        }
        URI proxyUri = URI.create(setting.contains("://") ? setting.trim() : "http://" + setting.trim());
        if (proxyUri.getHost() == null) {
            return null;
        }
        int port = proxyUri.getPort() < 0 ? 80 : proxyUri.getPort();
        return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(proxyUri.getHost(), port)));
    }

    private static boolean matchesNoProxy(String host, String noProxy) {
        for (String entry : noProxy.split(",")) {
            String suffix = entry.trim();
            if (suffix.length() > 0 && (host.equalsIgnoreCase(suffix) || host.toLowerCase().endsWith(
                    (suffix.startsWith(".") ? suffix : "." + suffix).toLowerCase()))) {
                return true;
            }
        }
        return false;
    }
}
