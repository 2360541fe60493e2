/**
 * Identifies a handset family from the microedition.platform system property and maps it to a
 * numeric group code. detectPlatform refills the modelCodes table, then checks the property for
 * "Nokia" or "Sony". For Nokia it scans the table in index order, and the index of the first entry
 * found inside the property picks one of four group codes through the select helpers. The result
 * is returned and also kept in the shared static detectedCode, so repeated calls overwrite the
 * same state.
 */
final class PlatformDetector {
    /**
     * Set back to -5 by resetDefaults on every Nokia or Sony match; nothing else in this class
     * reads or writes it.
     */
    public static int primaryCode = -5;
    public static int secondaryCode = -6;
    /**
     * Holds the code chosen by the last successful match. It starts at 0 and keeps its previous
     * value when no branch sets it.
     */
    public static int detectedCode = 0;

    /**
     * Chosen by where the matched model sits in modelCodes: indexes 0–40 give 11, 41–70 give 12,
     * 71–90 give 13, and 91–108 give 14.
     */
    public static int firstGroupCode = 11;
    public static int secondGroupCode = 12;
    public static int thirdGroupCode = 13;
    public static int fourthGroupCode = 14;
    public static int sonyCode = 22;
    /** Every slot must be filled, because detectPlatform reads the whole table. */
    public static String modelCodes[] = new String[109];

    /**
     * Group membership depends only on position, so inserting or moving an entry shifts it across
     * the index boundaries tested in detectPlatform. Several strings repeat (for example "6610" at
     * 0, 39 and 40), and only the lowest index ever matches.
     */
    private static void initModelCodes() {
        /*0*/
        modelCodes[0] = "6610";
        modelCodes[1] = "6230";
        modelCodes[2] = "7210";
        modelCodes[3] = "7200";
        modelCodes[4] = "6220";
        modelCodes[5] = "6225";
        modelCodes[6] = "7250";
        modelCodes[7] = "5140";
        modelCodes[8] = "2610";
        modelCodes[9] = "3220";

        modelCodes[10] = "6030";
        modelCodes[11] = "7260";
        modelCodes[12] = "6020";
        modelCodes[13] = "6021";
        modelCodes[14] = "6822";
        modelCodes[15] = "6235";
        modelCodes[16] = "2650";
        modelCodes[17] = "3100";
        modelCodes[18] = "3105";
        modelCodes[19] = "3108";

        /*20*/
        modelCodes[20] = "3120";
        modelCodes[21] = "3125";
        modelCodes[22] = "3200";
        modelCodes[23] = "3300";
        modelCodes[24] = "5100";
        modelCodes[25] = "6100";
        modelCodes[26] = "6108";
        modelCodes[27] = "6200";
        modelCodes[28] = "6585";
        modelCodes[29] = "6800";

        /*30*/
        modelCodes[30] = "2626";
        modelCodes[31] = "2355";
        modelCodes[32] = "3205";
        modelCodes[33] = "6810";
        modelCodes[34] = "6820";
        modelCodes[35] = "6560";
        modelCodes[36] = "6220";
        modelCodes[37] = "6810";
        modelCodes[38] = "6820";
        modelCodes[39] = "6610";

        /*40*/
        modelCodes[40] = "6610";

        modelCodes[41] = "6101";
        modelCodes[42] = "6650";
        modelCodes[43] = "7600";
        modelCodes[44] = "6651";
        modelCodes[45] = "6170";
        modelCodes[46] = "7270";
        modelCodes[47] = "3155";
        modelCodes[48] = "6060";
        modelCodes[49] = "6102";

        /*50*/
        modelCodes[50] = "6103";
        modelCodes[51] = "6070";
        modelCodes[52] = "7360";
        modelCodes[53] = "6080";
        modelCodes[54] = "6125";
        modelCodes[55] = "6111";
        modelCodes[56] = "6155";
        modelCodes[57] = "6255";
        modelCodes[58] = "6136";
        modelCodes[59] = "3110";

        /*60*/
        modelCodes[60] = "6086";
        modelCodes[61] = "6085";
        modelCodes[62] = "2865";
        modelCodes[63] = "5200";
        modelCodes[64] = "6151";
        modelCodes[65] = "2855";
        modelCodes[66] = "6165";
        modelCodes[67] = "6152";
        modelCodes[68] = "3152";
        modelCodes[69] = "6101";

        /*70*/
        modelCodes[70] = "6101";

        modelCodes[71] = "6600";
        modelCodes[72] = "6620";
        modelCodes[73] = "7610";
        modelCodes[74] = "6260";
        modelCodes[75] = "6670";
        modelCodes[76] = "3230";
        modelCodes[77] = "6630";
        modelCodes[78] = "6680";
        modelCodes[79] = "6681";

        /*80*/
        modelCodes[80] = "6682";
        modelCodes[81] = "N70";
        modelCodes[82] = "N72";
        modelCodes[83] = "3650";
        modelCodes[84] = "3600";
        modelCodes[85] = "3620";
        modelCodes[86] = "3660";
        modelCodes[87] = "7650";
        modelCodes[88] = "Gage";
        modelCodes[89] = "6600";

        /*90*/
        modelCodes[90] = "6600";

        modelCodes[91] = "6233";
        modelCodes[92] = "6131";
        modelCodes[93] = "6300";
        modelCodes[94] = "6133";
        modelCodes[95] = "6265";
        modelCodes[96] = "7390";
        modelCodes[97] = "5300";
        modelCodes[98] = "7373";
        modelCodes[99] = "6288";

        /*100*/
        modelCodes[100] = "6126";
        modelCodes[101] = "6234";
        modelCodes[102] = "6275";
        modelCodes[103] = "6282";
        modelCodes[104] = "6270";
        modelCodes[105] = "7370";
        modelCodes[106] = "6280";
        modelCodes[107] = "6131";
        modelCodes[108] = "6131";
    }

    /**
     * Runs before the Nokia and Sony branches set a code, so both fields leave those branches at
     * -5 and -6.
     */
    private static void resetDefaults() {
        primaryCode = -5;
        secondaryCode = -6;
    }

    private static void selectFirstGroup() {
        detectedCode = firstGroupCode;
    }

    private static void selectSecondGroup() {
        detectedCode = secondGroupCode;
    }

    private static void selectFourthGroup() {
        detectedCode = fourthGroupCode;
    }

    private static void selectThirdGroup() {
        detectedCode = thirdGroupCode;
    }

    private static void selectSonyCode() {
        detectedCode = sonyCode;
    }

    // Returns the group code of the first matching Nokia model, else -1.
    public static int detectPlatform() {
        // The table is refilled on every call, so any outside writes to modelCodes are overwritten
        // before the scan.
        initModelCodes();
        // The property must be set, because calling indexOf on a null value throws
        // NullPointerException.
        String microedition_platform = System.getProperty("microedition.platform");
        if (microedition_platform.indexOf("Nokia") != -1) {
            resetDefaults();
            for (int i = 0; i < modelCodes.length; i++) {
                // Uses a substring test in table order, and the first hit wins. For example,
                // "Nokia6600/..." matches no entry below index 71, hits "6600" at 71 and yields
                // 13.
                if (microedition_platform.indexOf(modelCodes[i]) != -1) {
                    if ((i >= 0) && (i < 41)) {
                        selectFirstGroup();
                    } else if ((i > 40) && (i < 71)) {
                        selectSecondGroup();
                    } else if ((i > 70) && (i < 91)) {
                        selectThirdGroup();
                    } else if ((i > 90) && (i < modelCodes.length)) {
                        selectFourthGroup();
                    }
                    // Returning here stops a later duplicate or overlapping string from replacing
                    // the group. If no entry matches, the loop ends and the method returns -1.
                    return detectedCode;
                }
            }
        } else if (microedition_platform.indexOf("Sony") != -1) {
            resetDefaults();
            // This branch stores 22 in detectedCode, but the method still returns -1, so callers
            // must read the field to see the Sony code.
            selectSonyCode();
        } else if (microedition_platform.indexOf("j2me") != -1) {
        }
        // Reached for Sony, for "j2me" and other platforms, and for Nokia platforms whose string
        // contains no table entry.
        return -1;
    }
}
