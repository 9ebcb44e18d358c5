package Telvirel.jdbc.driver;

/**
 * Constants shared by the protocol classes.
 */
interface cm
{
    /**
     * Digits for hex dumps of binary values.
     */
    char[] hex = "0123456789ABCDEF".toCharArray();
}
