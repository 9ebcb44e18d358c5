package Telvirel.jdbc.driver;

/**
 * The driver's exceptions under another name: ex's static exception and test methods.
 */
class ABException extends ex
{
}
