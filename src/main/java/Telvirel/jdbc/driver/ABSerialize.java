package Telvirel.jdbc.driver;

/**
 * Marker for value classes that read and write themselves on the protocol channel.
 * Each class has its own read/write signature, so no method is shared here.
 */
interface ABSerialize
{
}
