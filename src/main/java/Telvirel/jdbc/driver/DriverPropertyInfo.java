package Telvirel.jdbc.driver;

/**
 * A driver property; a property with a list of allowed values gets them as its choices.
 */
public class DriverPropertyInfo extends java.sql.DriverPropertyInfo
{
    public DriverPropertyInfo(String aName, String aValue)
    {
        super(aName, aValue);
    }

    public DriverPropertyInfo(String aName, String[] aChoices)
    {
        super(aName, null);
        choices = aChoices;
    }
}
