package Telvirel.jdbc.driver;

/**
 * A geometry value with its minimum bounding rectangle.
 */
public interface Geometry
{
    double getMinX();

    double getMinY();

    double getMaxX();

    double getMaxY();

    boolean equals(Geometry obj);
}
