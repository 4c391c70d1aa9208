package com.evvato.netlinx.devicedescriptor.engine.descriptor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

/**
 * This class contains utility methods for descriptor processing
 */
public class DescriptorUtil {


    /**
     * <p>Expands range expressions of the form [X-Y] into a set of integers.  Leading zeroes are irrelevant.
     * Valid inputs are one or more range expressions separated by commas:</p>
     * <ul>
     *     <li>[1-3] will yield set: 1,2,3</li>
     *     <li>[01-03] will yield set: 1,2,3</li>
     *     <li>[1-3],[5-10] will yield set 1,2,3,5,6,7,8,9,10</li>
     * </ul>
     * <p>Parts that are not of this form are ignored.  If the input is null, an empty set is returned</p>
     *
     * @param range expression of one or more unique ranges separated by commas
     * @return set of values, or empty set
     */
    public static Set<Integer> expandRange(String range) {

        // A set, so overlapping ranges such as [1-3],[2-4] yield 1 to 4 once each.
        Set<Integer> collectedNumbers = new HashSet<>();

        // Each comma part must match this pattern as a whole, with no spaces. In "[1-3], [5-6]"
        // the second part is dropped because of the space after the comma.
        Pattern closedRange = Pattern.compile("\\[\\d+-\\d+]");

        if (range != null) {
            Arrays.stream(range.split(","))
                    .forEach(part -> {
                        if (closedRange.matcher(part).matches()) {
                            String[] numberRange = part.replaceAll("\\[|]", "")
                                    .split("-");

                            if (numberRange.length == 2) {
                                // A reversed range such as [5-3] yields nothing. Digits beyond the
                                // int range make parseInt throw NumberFormatException.
                                IntStream.rangeClosed(Integer.parseInt(numberRange[0]), Integer.parseInt(numberRange[1]))
                                        .forEach(collectedNumbers::add);
                            }
                        }
                    });
        }

        return collectedNumbers;
    }

}
