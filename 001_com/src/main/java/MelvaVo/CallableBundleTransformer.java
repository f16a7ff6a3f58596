/*
 * Commons Collections transformer that wraps each AsynchronousCallable in an
 * AsynchronousCallableBundle, paired with a fresh Object. Input of any other type fails the cast
 * with ClassCastException.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;

import org.apache.commons.collections.Transformer;

class CallableBundleTransformer implements Transformer {

    final SeriesLoader owner;

    CallableBundleTransformer(SeriesLoader seriesLoader) {
        owner = seriesLoader;
    }

    public Object transform(Object input) {
        return new AsynchronousCallableBundle(
            (AsynchronousCallable) input,
            new Object()
        );
    }
}
