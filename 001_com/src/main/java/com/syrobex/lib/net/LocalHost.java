package com.syrobex.lib.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Static utility class that retrieves information about the local host.
 */
public final class LocalHost {
    /**
     * Returns the IP address of the local host.
     * 
     * @return The IP address of the local host.
     */
    public static String getAddress() {
        try {
            final InetAddress address = InetAddress.getLocalHost();
            return address.getHostAddress();
        }
        catch (UnknownHostException e) {
            // An unresolvable local host is treated as an impossible state rather than a
            // recoverable error.
            throw new AssertionError("Error getting IP address of local host: " + e);
        }
    }

    /**
     * Returns the fully qualified name of the local host.
     * 
     * @return The fully qualified name of the local host.
     */
    public static String getLongName() {
        try {
            final InetAddress address = InetAddress.getLocalHost();
            return address.getCanonicalHostName();
        }
        catch (UnknownHostException e) {
            throw new AssertionError("Error getting long name of local host: " + e);
        }
    }

    /**
     * Returns the short name of the local host (the portion in front of the dot).
     * 
     * @return The short name of the local host (the portion in front of the dot).
     */
    public static String getShortName() {
        try {
            final InetAddress address = InetAddress.getLocalHost();
            String name = address.getHostName();
            // For example "host.example.org" gives "host"; a name with no dot is returned whole.
            final int dot = name.indexOf('.');
            if (dot == -1) {
                return name;
            }
            else {
                name = name.substring(0, dot);
                return name;
            }
        }
        catch (UnknownHostException e) {
            throw new AssertionError("Error getting short name of local host: " + e);
        }
    }

    private static void println(final String pString) {
        System.out.println(pString);
    }

    /**
     * Prints the IP address, long name and short name of the local host.
     * 
     * @param pArgs There are no parameters for this method.
     */
    public static void main(final String[] pArgs) {
        final String address = getAddress();
        final String longName = getLongName();
        final String shortName = getShortName();
        println("IP address: " + address);
        println("long name : " + longName);
        println("short name: " + shortName);
    }
}
