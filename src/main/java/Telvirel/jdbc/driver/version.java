/*
 * Keeps the driver's version strings and prints them as a single line when run as a program.
 */
package Telvirel.jdbc.driver;

public class version
{
	static String pkgVersion = "5.5.1.5.0";
	static String version = " Telvirel Ver = " + pkgVersion + " for JavaVM v1.4";
	static String productTime = "Sep  5 2013 15:01:25"; 
	static String vs = "$Revision: 14502 $ " + productTime.trim();

	public static void main(String[] aArgs)
	{
		// Because the left operand is already a String, the numbers and '.' are appended as text,
		// giving CMP:5.6.2.
		System.out.println(" JDBC Driver Info : " + version + ", CMP:" + 5 + '.' + 6 + '.' + 2 + ", " + vs);
	}
}
