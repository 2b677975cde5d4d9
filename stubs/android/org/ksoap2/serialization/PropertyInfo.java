// Stand-in for ksoap2's PropertyInfo: only the type constants this app passes.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class INTEGER_CLASS = Integer.class;
}
