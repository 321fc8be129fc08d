/*
 * Sorts version strings in place by one integer built from their digits and dots: "v12" parses as
 * 12, while a result that still holds a dot, such as "1.2", or that overflows an int parses as 0.
 */
package ia.command;

import java.util.Comparator;
import java.util.List;

public class VersionSorter {

    static String nonDigitPattern = "[^\\d.]";

    public static int parseVersion(String version) {
        String cleanedVersion = version.replaceAll(nonDigitPattern, "");
        if (cleanedVersion.isEmpty())
            return 0;
        
        try {
            return Integer.parseInt(cleanedVersion);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Comparator<String> versionComparator() {

        return Comparator.comparingDouble(
                VersionSorter::parseVersion
        );
    }
    public static List<String> sortVersions(List<String> inputList) {
        inputList.sort(VersionSorter.versionComparator());
 
        return inputList;
    }
}
