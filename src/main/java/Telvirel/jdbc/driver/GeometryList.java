/*
 * Holds a list of geometries that itself acts as a single Geometry, such as a multipolygon or a
 * collection. The type code passed in fixes its name. resetMBR widens a bounding box each time it
 * is called with a member geometry, and setSize reserves list capacity.
 */
package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.util.ArrayList;


public class GeometryList extends ArrayList implements Geometry
{
    static final long serialVersionUID = 1L;
    protected int    capacity       = 0;
    /**
     * Bounds start at the infinities, so before any resetMBR call getMinX returns positive
     * infinity and getMaxX returns negative infinity.
     */
    protected double maxX           = Double.NEGATIVE_INFINITY;
    protected double maxY           = Double.NEGATIVE_INFINITY;
    protected String mGeometryName  = "GEOMETRY";
    /**
     * getSize returns this fixed 16, not the element count.
     */
    protected int    mGeometrySize  = 16;
    protected byte   mGeometryType  = 0;
    protected double minX           = Double.POSITIVE_INFINITY;
    protected double minY           = Double.POSITIVE_INFINITY;

    GeometryList(byte type) throws SQLException
    {
        this(type, 0);
    }

    GeometryList(byte type, int capacity) throws SQLException
    {
        super(capacity);
        this.capacity = capacity;
        mGeometryType = type;

        // Codes 2 to 7 pick the name; any other code, including 0 and 1, goes to ex.exception with
        // 106 and a fixed message.
        switch (type)
        {
            case 2:
                mGeometryName = "LINESTRING";
                break;
            case 3:
                mGeometryName = "POLYGON";
                break;
            case 4:
                mGeometryName = "MULTIPOINT";
                break;
            case 5:
                mGeometryName = "MULTILINESTRING";
                break;
            case 6:
                mGeometryName = "MULTIPOLYGON";
                break;
            case 7:
                mGeometryName = "GEOCOLLECTION";
                break;
            default:
                ex.exception ((short)106, SQLStates.mFixmsg[42]);
                break;
        }
    }

    public String asText()
    {
        // The prefix is the literal GEOMETRY whatever mGeometryName holds, and the body is
        // ArrayList's own element listing.
        return ("GEOMETRY(" + this.toString() + ')');
    }

    public int compare(Object o1, Object o2)
    {
        return 0;
    }

    /**
     * True only if obj equals every element; an empty list gives true.
     */
    public boolean equals(Geometry obj)
    {
        for (int i = 0; i < this.size(); i++)
            if (!obj.equals((Geometry)this.get(i)))
                return false;

        return true;
    }

    public byte geometryType()
    {
        return mGeometryType;
    }

    public double getMaxX()
    {
        return maxX;
    }

    public double getMaxY()
    {
        return maxY;
    }

    public double getMinX()
    {
        return minX;
    }

    public double getMinY()
    {
        return minY;
    }

    public int getSize()
    {
        return mGeometrySize;
    }

    /**
     * Only widens the stored bounds to cover aGeometry, never shrinks them. The bounds start
     * empty, so the first geometry gives them its own.
     */
    public void resetMBR(Geometry aGeometry)
    {
        // For example, bounds (0,0)-(10,10) and a geometry spanning (-5,2)-(4,12) give
        // (-5,0)-(10,12).
        if (minX > aGeometry.getMinX())
            minX = aGeometry.getMinX();
        if (minY > aGeometry.getMinY())
            minY = aGeometry.getMinY();
        if (maxX < aGeometry.getMaxX())
            maxX = aGeometry.getMaxX();
        if (maxY < aGeometry.getMaxY())
            maxY = aGeometry.getMaxY();
    }

    /**
     * Reserves room and records the capacity; the number of elements does not change.
     */
    void setSize(int inCapacity)
    {
        super.ensureCapacity(inCapacity);
        capacity = inCapacity;
    }
}
