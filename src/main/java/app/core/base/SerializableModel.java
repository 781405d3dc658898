/*
 * Empty base whose only effect is making subclasses Java-serializable.
 */
package app.core.base;

import java.io.Serializable;

public class SerializableModel implements Serializable {}
