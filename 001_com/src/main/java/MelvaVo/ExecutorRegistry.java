/*
 * Hands out one BoundedExecutor per load target, so prefetch queues tasks for the same target
 * together. Local-storage series share one key, PACS locations are keyed by host name, and other
 * locations by their class.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.HashMap;
import java.util.Map;

class ExecutorRegistry {
    private static final Object LOCAL_KEY = new Object();
    private final Map executors;

    ExecutorRegistry() {
        executors = new HashMap();
    }

    final BoundedExecutor getExecutor(Series2 series, AbstractSeries source) {
    	Object key = executorKey(series, source);
        // An executor is created lazily on the first request for a key and reused afterwards. The
        // plain HashMap is not synchronized.
        if(!executors.containsKey(key))
            executors.put(key, new BoundedExecutor(8));
        return (BoundedExecutor)executors.get(key);
    }

    private Object executorKey(Series2 series, AbstractSeries source) {
        if(MammographyViewFactory.isLocalStorage(series))
            return LOCAL_KEY;
        if(source instanceof PacsSeriesLocation)
            return ((PacsSeriesLocation)source).getHostName();
        else
            return source.getClass();
    }
}
