package Telvirel.jdbc.driver;

/**
 * Marker for the classes that map between server data types and Java types.
 * No member of it is read at present.
 */
interface ABTypes
{
}
