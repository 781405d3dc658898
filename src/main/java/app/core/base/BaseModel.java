/*
 * Empty base class with no fields or methods, usable as a common supertype.
 */
package app.core.base;

public class BaseModel {}
