/*
 * Empty class in the calendar entity package with no fields or methods.
 */
package app.calendar.entity;

public class CalendarStub {
}
