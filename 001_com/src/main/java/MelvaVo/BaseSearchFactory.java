/*
 * Abstract base for search factories; it adds nothing to SearchFactory.
 */
package MelvaVo;

import DataModels.SearchFramework.SearchFactory;

abstract class BaseSearchFactory implements SearchFactory {

    public BaseSearchFactory() {
    }
}
