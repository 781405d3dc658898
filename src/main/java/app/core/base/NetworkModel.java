/*
 * Empty subclass of CacheStateHolder, so it carries only the inherited state.
 */
package app.core.base;

import app.portal.data.CacheStateHolder;

public class NetworkModel extends CacheStateHolder {}
