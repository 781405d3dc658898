/*
 * Empty subclass of CacheStateHolder that adds nothing to the inherited state.
 */
package app.personal.db;

import app.portal.data.CacheStateHolder;

public class HomeBase extends CacheStateHolder {
}
