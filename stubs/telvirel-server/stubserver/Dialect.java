/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: the SQL dialect gaps to H2.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.engine.Mode;
import org.h2.value.DataType;
import org.h2.value.Value;
import org.h2.value.ValueNull;
import org.h2.value.ValueTimestamp;
import org.h2.util.DateTimeUtils;

/**
 * H2 runs in its Oracle compatibility mode. Two things the server accepts differ there:
 * LIMIT, which H2's mode switch allows, and "date - date", which the server gives as a number of
 * days where H2 gives an interval. For the latter, "a - b" between two names outside literals is
 * handed to minus() below, known to H2 as STANDIN_MINUS. A "(a - b)" times constant factors, as
 * in "(end_date - start_date)*24*60", takes the factors into the call, so minutes come out whole
 * as they do from the server's 38-digit numbers.
 */
public final class Dialect
{
    static final String FUNCTION = "STANDIN_MINUS";

    private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"");
    private static final String NAME = "[A-Za-z_][\\w$#]*(?:\\.[A-Za-z_][\\w$#]*)?";
    private static final String NOT_KEYWORD = "(?!(?i:end|null|interval|date|timestamp|time)\\b)";
    private static final String OPERANDS =
        NOT_KEYWORD + "(" + NAME + ")\\s*-\\s*" + NOT_KEYWORD + "(" + NAME + ")";
    private static final Pattern SCALED = Pattern.compile(
        "(?<![\\w$#])\\(\\s*" + OPERANDS + "\\s*\\)((?:\\s*\\*\\s*\\d+(?:\\.\\d+)?)+)(?![\\w.(])");
    private static final Pattern MINUS = Pattern.compile(
        "(?<![\\w$#.])" + OPERANDS + "(?![\\w$#.(])");
    private static final MathContext DIGITS = new MathContext(38);

    private Dialect()
    {
    }

    /** Called once before H2 opens the database. */
    static void allowLimit()
    {
        Mode.getInstance("Oracle").limit = true;
    }

    /** Called once on a connection to the new database. */
    static void install(Connection aConn) throws SQLException
    {
        try (Statement s = aConn.createStatement())
        {
            s.execute("CREATE ALIAS IF NOT EXISTS " + FUNCTION + " FOR '" + Dialect.class.getName() + ".minus'");
        }
    }

    static String rewrite(String aSql)
    {
        StringBuilder sOut = new StringBuilder();
        Matcher sLit = LITERAL.matcher(aSql);
        int sPos = 0;
        while (sLit.find())
        {
            sOut.append(rewritePart(aSql.substring(sPos, sLit.start()))).append(sLit.group());
            sPos = sLit.end();
        }
        return sOut.append(rewritePart(aSql.substring(sPos))).toString();
    }

    private static String rewritePart(String aPart)
    {
        StringBuilder sOut = new StringBuilder();
        Matcher m = SCALED.matcher(aPart);
        int sPos = 0;
        while (m.find())
        {
            String sBefore = aPart.substring(0, m.start()).trim();
            if (sBefore.endsWith("/")) continue; // x / (a - b) * 24 is not x / ((a - b) * 24)
            sOut.append(aPart, sPos, m.start())
                .append("CAST(").append(FUNCTION).append('(').append(m.group(1)).append(", ").append(m.group(2))
                .append(", 1").append(m.group(3)).append(") AS DECFLOAT(38))");
            sPos = m.end();
        }
        sOut.append(aPart.substring(sPos));
        return MINUS.matcher(sOut).replaceAll("CAST(" + FUNCTION + "($1, $2, 1) AS DECFLOAT(38))");
    }

    /**
     * (a - b) * aFactor: for two date-times a - b is in days (with fraction), else it is the plain
     * difference. The result has at most 38 significant digits.
     */
    public static BigDecimal minus(Value a, Value b, BigDecimal aFactor) throws SQLException
    {
        if (a == ValueNull.INSTANCE || b == ValueNull.INSTANCE || aFactor == null)
            return null;
        BigDecimal r;
        if (DataType.isDateTimeType(a.getValueType()) && DataType.isDateTimeType(b.getValueType()))
            r = BigDecimal.valueOf(nanos(a) - nanos(b)).multiply(aFactor)
                .divide(BigDecimal.valueOf(86400_000_000_000L), DIGITS);
        else
            r = a.getBigDecimal().subtract(b.getBigDecimal()).multiply(aFactor).round(DIGITS);
        r = r.stripTrailingZeros();
        return r.scale() < 0 ? r.setScale(0) : r;
    }

    private static long nanos(Value v)
    {
        ValueTimestamp t = (ValueTimestamp)v.convertTo(Value.TIMESTAMP);
        return DateTimeUtils.absoluteDayFromDateValue(t.getDateValue()) * 86400_000_000_000L + t.getTimeNanos();
    }
}
