/*
 * Empty class in the fund model package with no members.
 */
package app.fund.model;

public class FundPlaceholder {}
