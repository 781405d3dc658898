package app.util2;

public class VersionComparator {

    /**
     * Compares two version strings to determine which is newer.
     *
     * @param currentVersion   the version to compare from
     * @param comparisonVersion the version to compare against
     * @return 1 if currentVersion is newer, 0 if equal, -1 if comparisonVersion is newer
     */
    public static int compareVersions(String currentVersion, String comparisonVersion) {
        // If versions are identical, return 0
        if (currentVersion.equals(comparisonVersion)) {
            // "1.0" and "1.00" differ as strings but still compare as 0 below.
            return 0;
        }

        // Split versions into component parts by dots
        String[] currentVersionParts = currentVersion.split("\\.");
        String[] comparisonVersionParts = comparisonVersion.split("\\.");

        int parcontrast = 0;
        // Compare version components numerically, one by one
        int minLength = Math.min(currentVersionParts.length, comparisonVersionParts.length);
        int i = 0;
        for (i = 0; i < minLength; i++) {
            // Parts compare as integers, so "1.10" vs "1.9" gives 10 - 9 and returns 1. A
            // non-numeric or empty part, as in "1.0-beta", throws NumberFormatException.
            parcontrast = Integer.parseInt(currentVersionParts[i]) - Integer.parseInt(comparisonVersionParts[i]);
            // If we encounter a non-zero difference, versions are not equal
            if (parcontrast != 0) {
                break;
            }
        }

        // If all common components are identical,
        if (parcontrast == 0) {
            // check if one version has additional non-zero components
            for (int j = i; j < currentVersionParts.length; j++) {
                if (Integer.parseInt(currentVersionParts[j]) > 0) {
                    // If we find a non-zero component in currentVersion's remaining parts,
                    // the current version is considered newer
                    return 1;
                }
            }
            // Check if comparisonVersion has any additional non-zero components
            for (int k = i; k < comparisonVersionParts.length; k++) {
                if (Integer.parseInt(comparisonVersionParts[k]) > 0) {
                    // If we find a non-zero component in comparisonVersion's additional parts,
                    // the comparison version is considered newer
                    return -1;
                }
            }
            // If no additional non-zero components are found, versions are equal
            return 0;
        } else {
            // If we have a non-zero difference between components,
            // the version with the larger component is considered newer
            return parcontrast > 0 ? 1 : -1;
        }
    }
}
