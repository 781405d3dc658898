/*
 * Sorts lists of objects by named fields that are read through reflection. Each pair of field
 * values is compared as strings. Numbers and dates are first zero-padded to a common width so that
 * text order follows value order. sortByFields tries the fields in turn until one of them differs.
 */
package app.city.item;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FieldComparator {

    public static int compareField(String fieldName, boolean asc, Object one, Object two) throws Exception {
        return compareFieldValues(fieldName, asc, one, two);
    }

    /**
     * A null field value makes toString throw, and sortByFields catches that.
     */
    public static <E> int compareFieldValues(String fieldName, boolean asc, E one, E two) throws Exception {
        Object val1 = readField(one, fieldName);
        Object val2 = readField(two, fieldName);
        String strVal1 = val1.toString();
        String strVal2 = val2.toString();
        // numbers and dates are padded to equal length so that string order matches value order
        if ((val1 instanceof Number) && (val2 instanceof Number)) {
            // Example: 5 and 123 give len 3, so they become 005 and 123 and compare correctly.
            // Unpadded, "5" would sort after "123".
            int len = Math.max(strVal1.length(), strVal2.length());
            strVal1 = formatNumber((Number) val1, len);
            strVal2 = formatNumber((Number) val2, len);
            // Two negatives of equal width order by magnitude, so their string order is reversed.
            if (strVal1.startsWith("-") && strVal2.startsWith("-")) {
                // Example: -5 and -12 become -005 and -012, and the swap puts -12 first. A
                // negative paired with a positive needs no swap, because the minus sign sorts
                // before digits.
                String tmp = strVal1;
                strVal1 = strVal2;
                strVal2 = tmp;
            }
        } else if ((val1 instanceof Date) && (val2 instanceof Date)) {
            long time1 = ((Date) val1).getTime();
            long time2 = ((Date) val2).getTime();
            // The width comes from the later time's digit count, and both millisecond values are
            // padded to it.
            int len = Long.toString(Math.max(time1, time2)).length();
            strVal1 = formatNumber(time1, len);
            strVal2 = formatNumber(time2, len);
        }
        // Any other pair, including a mixed Number/Date pair, falls back to plain text order,
        // where "10" sorts before "9".
        return (asc ? strVal1.compareTo(strVal2) : strVal2.compareTo(strVal1));
    }

    public static <E> void sortByFields(List<E> list, final boolean asc, final String... fieldNames) {
        Collections.sort(list, new Comparator<E>() {
            public int compare(E one, E two) {
                int rzt = 0;
                try {
                    for (int i = 0; i < fieldNames.length; i++) {
                        rzt = compareField(fieldNames[i], asc, one, two);
                        if (0 != rzt) break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rzt;
            }

        });
    }

    public static String formatNumber(Number num, int len) {
        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setGroupingUsed(false);
        numFormat.setMaximumIntegerDigits(len);
        numFormat.setMinimumIntegerDigits(len);
        return numFormat.format(num);
    }

    public static Object readField(Object obj, String fieldName) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = obj.getClass().getDeclaredField(fieldName);
        boolean isAccess = field.isAccessible();
        if(!isAccess){
            field.setAccessible(true);
            Object object= field.get(obj);
            field.setAccessible(isAccess);
            return object;
        }
        return field.get(obj);
    }
}
