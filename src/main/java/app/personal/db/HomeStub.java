/*
 * Empty class in the personal db package with no members.
 */
package app.personal.db;

public class HomeStub {
}
