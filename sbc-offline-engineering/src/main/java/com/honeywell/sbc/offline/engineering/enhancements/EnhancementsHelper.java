/*
 * Enriches imported control points from CSV point definitions stored beside a .saia5pj project
 * file. loadPointDefinitionCsvFile must run first. It clears the shared static state, records the
 * delimiter and charset, and groups the rows of PointDefinition.csv by Fbox name. Per-device
 * group-to-Fbox mapping files are read on the first lookup and then cached. Callers take a row
 * index from getRowIndex, may translate the point name with getPointNameInEn, and pass both to
 * doEnhancements. doEnhancements renames the point and applies the row's extension, slot and
 * property columns to it.
 */
package com.honeywell.sbc.offline.engineering.enhancements;

import static com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil.log;

import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.point.BSbcLinearConversion;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.point.conv.BReversePolarityConversion;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;

/**
 * Keeps all of its state in static fields, so it has no instances and each lookup sees the data
 * left by the most recent load.
 */
@SuppressWarnings("squid:S1874")
public final class EnhancementsHelper {

    /** The {@link BCsvFileSettings}. */
    private static BCsvFileSettings csvFileSettings;

    /** The path directory. */
    private static String pathDirectory;

    /** The groupFboxMapping. */
    private static HashMap<String, ArrayList<String[]>> groupFboxMappingByDevice = new HashMap<>();

    /** The rows by Fbox name. */
    private static HashMap<String, ArrayList<String[]>> rowsByFbox = new HashMap<>();

    /** The Indexes of point name columns in file. */
    private static ArrayList<Integer> columnIndexesLang = new ArrayList<>();

    /** The INdex of Fbox name columns in file. */
    private static int columnIndexFbox = -1;

    /** The Index English point name column in file. */
    private static int columnIndexEn = -1;

    /** The Index of first propteties column in file. */
    private static int columnIndexPropStart = -1;

    /** The constant of the Csv file name with point definition used for enhancements. */
    private static final String CSVPOINTDEFINITIONFILENAME = "PointDefinition.csv";

    /** The constant for the values per LinearConversion. */
    private static final int LINEARCONVERSION_NUM_PARA = 2;

    /** The constant for extension. */
    private static final String KEY_EXT = "ext=";

    /** The constant for autoparent. */
    private static final String KEY_AUTO_PARENT = "@autoparent@";

    /** The constant for path. */
    private static final String KEY_PATH = "@path";

    /** The constant for slot. */
    private static final String KEY_SLOT = "slot=";

    /** The constant for parent. */
    private static final String PARENT = "parent";

    /** The constant for .parent. */
    private static final String DOTPARENT = ".parent";

    private EnhancementsHelper() {

    }

    /**
     * Resolves the ORD to a local file and looks for PointDefinition.csv in the same directory,
     * but only when the file is a .saia5pj project file. Returns null when the file type differs,
     * the CSV is absent, or resolving fails. Failures are logged only at FINER, so a missing CSV
     * is silent at normal log levels.
     */
    private static File findCsvFile(BOrd inputLocationOrd) {
        try {
            File inputLocation = BFileSystem.INSTANCE.pathToLocalFile(((BIFile) inputLocationOrd.get()).getFilePath());
            if (inputLocation.getName().endsWith(".saia5pj")) {
                // Find the .csv file
                pathDirectory = inputLocation.getAbsolutePath();
                // Strips the file name to keep the project directory. The directory is stored even
                // when the CSV is missing, because the per-device mapping files are later resolved
                // beneath it.
                pathDirectory = pathDirectory.substring(0, pathDirectory.lastIndexOf(File.separatorChar));
                File csvFile = new File(pathDirectory + File.separator + CSVPOINTDEFINITIONFILENAME);
                if (csvFile.exists()) {
                    return csvFile;
                }
            }
        } catch (Exception ex) {
            if (log.isLoggable(Level.FINER)) {
                String msg = String.format(
                        "Could not find Csv File, import will be exectued without enhancements! - %s",
                        ex.getMessage());
                log.log(Level.FINER, msg);
            }
        }
        return null;
    }

    /**
     * Records column positions from the header row, matching names case-insensitively. Every LANG=
     * column is collected as a name column. If OBJECT or PROPERTIES appears more than once, the
     * last occurrence wins, since later matches overwrite the index.
     */
    private static void parseHeader(String[] columns) {

        for (int i = 0; i < columns.length; i++) {
            if ("OBJECT".equalsIgnoreCase(columns[i])) {
                columnIndexFbox = i;
            } else if (columns[i].toUpperCase(Locale.ENGLISH).startsWith("LANG=")) {
                columnIndexesLang.add(i);
                if ("LANG=EN".equalsIgnoreCase(columns[i])) {
                    columnIndexEn = i;
                }
            } else if ("PROPERTIES".equalsIgnoreCase(columns[i])) {
                columnIndexPropStart = i;
            }
        }
    }

    /**
     * Reads the header, then stores each data row under its Fbox name in rowsByFbox. File order is
     * kept, so a row's position in its list serves as the row index used by the public lookups.
     */
    private static void readPointDefinitionCsvFile(BufferedReader bufferedReader, final BCsvFileSettings csvFileSettings)
            throws IOException {

        // First row has the column titles
        String firstLine = bufferedReader.readLine();
        if (firstLine != null) {
            parseHeader(tokenize(firstLine, csvFileSettings.getCsvDelimiter()));
        }
        // Without an OBJECT column no row can be given an Fbox, so nothing is stored and every
        // later lookup finds no rows.
        if (columnIndexFbox == -1) {
            return;
        }

        String currentLine;
        // Holds the Fbox name across iterations, so rows whose OBJECT cell is empty belong to the
        // last named Fbox above them.
        String fbox = "";
        while ((currentLine = bufferedReader.readLine()) != null) {
            // minimum check, row must contain delimiter!
            if (currentLine.indexOf(csvFileSettings.getCsvDelimiter()) == -1) {
                continue;
            }
            try {
                String[] stringTokens = tokenize(currentLine, csvFileSettings.getCsvDelimiter());
                if (stringTokens[columnIndexFbox].length() > 0) {
                    fbox = stringTokens[columnIndexFbox];
                }
                // Rows before the first non-empty OBJECT cell have no Fbox and are dropped.
                if (fbox.length() > 0) {
                    ArrayList<String[]> rows = rowsByFbox.computeIfAbsent(fbox, k -> new ArrayList<>());
                    rows.add(stringTokens);
                }
            } catch (Exception ex) {
                // A row too short to reach the OBJECT column raises an index error. It is logged
                // and only that row is skipped.
                log.log(Level.WARNING, "Warning loading Csv File! Row will be ignored! " + ex.getMessage());
            }
        }
    }

    /**
     * Entry point that must run before the lookups. It stores the settings that the lazy mapping
     * reads also use, then resets the maps, language columns and column indexes, so data from an
     * earlier load is not mixed in.
     */
    public static void loadPointDefinitionCsvFile(final BOrd inputLocationOrd, final BCsvFileSettings csvFileSettings) {

        EnhancementsHelper.csvFileSettings = csvFileSettings;

        // clean up any data leftover from the previous load
        groupFboxMappingByDevice = new HashMap<>();
        rowsByFbox = new HashMap<>();
        columnIndexesLang = new ArrayList<>();
        columnIndexFbox = -1;
        columnIndexEn = -1;
        columnIndexPropStart = -1;

        // With no CSV the maps stay empty. getRowIndex then returns -1, and doEnhancements only
        // renames points.
        File csvFile = findCsvFile(inputLocationOrd);
        if (csvFile == null) {
            return;
        }

        String charsetName = csvFileSettings.getCharset();
        // An empty charset name falls back to the platform default. A non-empty name must be one
        // that Charset.forName accepts; otherwise the exception is caught below and nothing is
        // read.
        if (Objects.nonNull(charsetName) && charsetName.length() == 0) {
            charsetName = Charset.defaultCharset().displayName();
        }

        // Read errors are logged as SEVERE and not rethrown. Rows stored before the error stay in
        // rowsByFbox.
        try (BufferedReader bufferedReader = Files.newBufferedReader(csvFile.toPath(), Charset.forName(charsetName))) {
            readPointDefinitionCsvFile(bufferedReader, csvFileSettings);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error loading Csv File! " + ex.getMessage());
        }
    }

    /**
     * Appends every row that contains the delimiter to the given list, only tokenized. The first
     * two cells are later read as the group path and the Fbox name.
     */
    private static void readGroupFboxMappingCsvFile(BufferedReader bufferedReader, final ArrayList<String[]> mapping)
            throws IOException {

        // No header line for this file.
        // Put the whole file into the list `mapping`
        String currentCsvLine;
        while ((currentCsvLine = bufferedReader.readLine()) != null) {
            try {
                if (currentCsvLine.indexOf(csvFileSettings.getCsvDelimiter()) == -1) {
                    continue;
                }
                String[] stringTokens = tokenize(currentCsvLine, csvFileSettings.getCsvDelimiter());
                mapping.add(stringTokens);
            } catch (Exception ex) {
                log.log(Level.WARNING, "Warning loading Csv File! Row will be ignored! " + ex.getMessage());
            }
        }
    }

    /**
     * Loads pathDirectory/<device>/<device>.csv into the device's mapping list, using the
     * delimiter and charset from the last point-definition load.
     */
    private static void loadGroupFboxMappingCsvFile(final String device) {

        // The list is registered before the file check. A device without a mapping file is
        // therefore cached with an empty list, and its file is not looked for again until the next
        // load.
        ArrayList<String[]> mapping = groupFboxMappingByDevice.computeIfAbsent(device, k -> new ArrayList<>());

        // Example: device "Ctrl1" in project directory D reads D/Ctrl1/Ctrl1.csv.
        File csvFile = new File(
                pathDirectory + File.separator + device + File.separator + device + ".csv");
        if (!csvFile.exists()) {
            return;
        }

        String charsetName = csvFileSettings.getCharset();
        if (Objects.nonNull(charsetName) && charsetName.length() == 0) {
            charsetName = Charset.defaultCharset().displayName();
        }

        try (BufferedReader bufferedReader = Files.newBufferedReader(csvFile.toPath(), Charset.forName(charsetName))) {
            readGroupFboxMappingCsvFile(bufferedReader, mapping);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error loading Csv File! " + ex.getMessage());
        }
    }

    /**
     * Returns the LANG=EN cell. Returns an empty string when the header had no such column or the
     * row is too short to reach it.
     */
    private static String getPointNameInEn(final String[] columns) {

        if (columnIndexEn > -1 && columnIndexEn < columns.length) {
            return columns[columnIndexEn];
        }
        return "";
    }

    /**
     * True when the point name equals, case-sensitively, the cell in any LANG= column, so a point
     * named in any language finds its row.
     */
    private static boolean isPointRow(final String orgPoint, final String[] columns) {

        for (int i = 0; i < columnIndexesLang.size(); i++) {
            int columnIndex = columnIndexesLang.get(i);
            if (columnIndex > -1 && columnIndex < columns.length && columns[columnIndex].equals(orgPoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: "Heating.Pump1.Status" gives "Heating.Pump1"; a name without a dot gives an empty
     * string.
     */
    private static String getGroupPath(final String orgPointName) {

        int index = orgPointName.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        return orgPointName.substring(0, index);
    }

    /**
     * Maps a point's group path to an Fbox name through the device's mapping rows, loading them on
     * first use. Returns an empty string when the name has no group part or no row's first cell
     * equals it. The first matching row wins, and its second cell is the Fbox name.
     */
    private static String findFboxName(final String device, final String orgPointName) {

        // check whether groupFboxMapping for device already exists
        // if not found then load it dynamically
        ArrayList<String[]> mapping = groupFboxMappingByDevice.get(device);
        if (mapping == null) {
            loadGroupFboxMappingCsvFile(device);
            mapping = groupFboxMappingByDevice.get(device);
        }

        String groupPath = getGroupPath(orgPointName);
        if (groupPath.length() == 0) {
            return "";
        }
        for (int i = 0; i < mapping.size(); i++) {
            if (mapping.get(i)[0].equals(groupPath)) {
                return mapping.get(i)[1];
            }
        }

        return "";
    }

    /**
     * Finds the position of the row naming this point in any language, counted within its Fbox's
     * row list. Example: "Heating.Pump1.Status" maps group "Heating.Pump1" to an Fbox, then
     * searches that Fbox's rows for "Status". Returns -1 when no Fbox or row matches, or on any
     * error, which is logged.
     */
    public static int getRowIndex(final String device, final String orgPointName) {
        try {
            String fbox = findFboxName(device, orgPointName);
            if (fbox.length() == 0) {
                return -1;
            }
            String point = orgPointName.substring(orgPointName.lastIndexOf('.') + 1);
            ArrayList<String[]> rows = rowsByFbox.get(fbox);
            if (rows != null) {
                // The first matching row is returned. The index only has meaning together with the
                // same device and group path.
                for (int r = 0; r < rows.size(); r++) {
                    String[] columns = rows.get(r);
                    if (isPointRow(point, columns)) {
                        return r;
                    }
                }
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error getting row index! " + ex.getMessage());
        }
        return -1;
    }

    /**
     * Replaces the last name segment with the row's English name and keeps the group prefix. The
     * row index must come from getRowIndex for the same device and name. Example:
     * "Heating.Pump1.Status" with English cell "State" becomes "Heating.Pump1.State". Any miss or
     * error returns the name unchanged.
     */
    public static String getPointNameInEn(int rowIndex, final String device, final String orgPointName) {
        try {
            if (rowIndex == -1) {
                return orgPointName;
            }

            String fbox = findFboxName(device, orgPointName);
            ArrayList<String[]> rows = rowsByFbox.get(fbox);
            if (rows == null || rowIndex <= -1 || rowIndex >= rows.size()) {
                return orgPointName;
            }

            // nameIndex is 0 when the name has no dot, so the whole name is replaced.
            int nameIndex = orgPointName.lastIndexOf('.') + 1;
            String point = getPointNameInEn(rows.get(rowIndex));
            if (point.length() > 0) {
                return orgPointName.substring(0, nameIndex) + point;
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error getting point name! " + ex.getMessage());
        }
        return orgPointName;
    }

    /**
     * Sets the point's display name to the last segment of displayName when that differs from the
     * unescaped slot name. It then applies the row's columns from PROPERTIES onward.
     * getPointNameInEn keeps the group prefix, so findFboxName resolves the same Fbox from
     * displayName as getRowIndex did from the original name. Errors are logged and end processing
     * of the remaining columns.
     */
    public static void doEnhancements(final BControlPoint ctrlPoint, int rowIndex, final String device,
            final String displayName) {
        try {
            String fbox = findFboxName(device, displayName);
            int nameIndex = displayName.lastIndexOf('.') + 1;
            String pname = SlotPath.unescape(ctrlPoint.getName());
            String dname = displayName.substring(nameIndex);
            if (!pname.equals(dname)) {
                // rename displayName, if not the same
                BComplex parent = ctrlPoint.getParent();
                if (parent != null && parent instanceof BComplex) {
                    ((BComponent) parent).setDisplayName(ctrlPoint.getPropertyInParent(), BFormat.make(dname), null);
                }
            }

            ArrayList<String[]> rows = rowsByFbox.get(fbox);
            // Nothing beyond the rename happens unless the Fbox has rows, the row index is valid
            // and a PROPERTIES column exists.
            if (rows == null || rowIndex == -1 || rowIndex >= rows.size() || columnIndexPropStart == -1) {
                return;
            }
            String[] columns = rows.get(rowIndex);
            int c = columnIndexPropStart;
            // Each handler returns the next column to read. An ext= column, or a slot= column of
            // complex type, consumes all remaining columns. Plain properties after it are
            // therefore set on the new extension or slot, not on the point. Empty cells are
            // skipped.
            while (c < columns.length) {
                if (isExtension(columns[c])) {
                    c = addExtension(ctrlPoint, columns, c);
                } else if (isSlot(columns[c])) {
                    c = addSlot(ctrlPoint, columns, c);
                } else if (isProperty(columns[c])) {
                    setProperty(ctrlPoint, columns[c]);
                    c++;
                } else {
                    c++;
                }
            }

        } catch (Exception ex) {
            log.log(Level.SEVERE, "Error doing enhancements! " + ex.getMessage());
        }
    }

    /**
     * A property column is any non-empty cell that is not an ext= or slot= entry; both prefixes
     * are matched case-insensitively.
     */
    private static boolean isProperty(final String value) {
        if (value.length() == 0) {
            return false;
        }
        return !isExtension(value) && !isSlot(value);
    }

    private static boolean isExtension(final String value) {
        return value.toLowerCase(Locale.ENGLISH).startsWith(KEY_EXT);
    }

    private static boolean isSlot(final String value) {
        return value.toLowerCase(Locale.ENGLISH).startsWith(KEY_SLOT);
    }

    /**
     * Applies one Name='value' entry to comp, lowercasing the first letter of the name to form the
     * slot name, which is then escaped. A Child:Name='value' prefix first walks into the child
     * slot, recursively, so several prefixes reach nested components. A ':' after the =' mark, as
     * in Time='12:30', belongs to the value and is not a child prefix. A cell without =' throws,
     * which ends the caller's column loop.
     */
    private static void setProperty(final BComplex comp, String value) throws IOException {

        int index = value.indexOf(':');
        if (index != -1 && index < value.indexOf("='")) { // House444:-48:VDCOffHC='0'
            // must be slot, even if there are no more :, value could be 127:255
            // standard slot property ==> forward to embedded slot
            String child = value.substring(0, 1).toLowerCase(Locale.ENGLISH) + value.substring(1, index);
            // Example: "Out:Value='1'" sets slot "value" to 1 on the child "out" of comp.
            setProperty((BComplex) comp.get(SlotPath.escape(child)), value.substring(index + 1));
            return;
        }

        index = value.indexOf("='");
        String propName = value.substring(0, 1).toLowerCase(Locale.ENGLISH) + value.substring(1, index);
        // Starts at the opening quote and removes every quote, so Name='a' yields a. Quotes inside
        // the value are removed too.
        String propValue = value.substring(index + 1).replace("'", "");
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINEST, "Property Name in setProperty is " + propName + " and Property Value is " + propValue);
        }
        // A null value means the type is unsupported, the lookup failed or the text did not parse.
        // The property is then left unchanged.
        BValue v = createPropertyValue(comp, propName, propValue);
        if (v != null) {
            comp.set(SlotPath.escape(propName), v);
        } else {
            String msg = String.format("Error setting property %s! - value = %s", propName, propValue);
            log.log(Level.SEVERE, msg);
        }
    }

    /**
     * Converts the text according to the type of the property already present on comp, so only
     * existing properties can be set. Parse errors are caught and logged, and null is returned.
     */
    private static BValue createPropertyValue(final BComplex comp, final String propName, final String propValue) {

        String type = "";
        try {
            type = comp.getProperty(SlotPath.escape(propName)).getType().getTypeInfo().toString();
            switch (type) {
                case "baja:Facets":
                    return createFacets(comp, propName, propValue);
                case "baja:Format":
                    return createBFormat(comp, propValue);
                case "baja:String":
                    return BString.make(propValue);
                case "baja:RelTime":
                    return createRelTime(propValue);
                case "baja:Double":
                    return BDouble.make(Double.parseDouble(propValue));
                case "baja:Boolean":
                    return BBoolean.make(Boolean.parseBoolean(propValue));
                case "driver:ProxyConversion":
                    return createProxyConversion(propValue);
                case "baja:DynamicEnum":
                    return createDynamicEnum(comp, propName, propValue);
                default:
                    String msg = String.format("Unsupported property type %s!", type);
                    log.log(Level.SEVERE, msg);
                    break;
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE, String.format("Error could not set property %s! - property value=%s type=%s - %s",
                    propName, propValue, type, ex.getMessage()));
        }
        return null;
    }

    /**
     * Combines one Key=value entry with the property's current facets, lowercasing the first
     * letter of the key. units is looked up as a unit, min and max parse as doubles, precision and
     * radix parse as integers, and any other key is stored as a string. Example: "Precision=2"
     * gives key precision with integer 2.
     */
    private static BFacets createFacets(final BComplex comp, final String propName, final String propValue) {

        String k = propValue.substring(0, propValue.indexOf('='));
        k = k.substring(0, 1).toLowerCase(Locale.ENGLISH) + k.substring(1);
        String v = propValue.substring(propValue.indexOf('=') + 1);

        if (k.equals("units")) {
            return BFacets.make((BFacets) comp.get(SlotPath.escape(propName)), BFacets.make("units", BUnit.getUnit(v)));
        }
        if (k.equals("min") || k.equals("max")) {
            return BFacets.make((BFacets) comp.get(SlotPath.escape(propName)),
                    BFacets.make(k, BDouble.make(Double.parseDouble(v))));
        }
        if (k.equals("precision") || k.equals("radix")) {
            return BFacets.make((BFacets) comp.get(SlotPath.escape(propName)),
                    BFacets.make(k, BInteger.make(Integer.parseInt(v))));
        }
        return BFacets.make((BFacets) comp.get(SlotPath.escape(propName)), BFacets.make(k, v));
    }

    /**
     * Walks up from comp to the nearest BControlPoint ancestor, writing one parent step per level,
     * and adds the point's %parent...displayName% entry to pathLevels. Returns the number of
     * steps, which the folder pass uses as its starting depth. Returns -1, adding nothing, when no
     * control point is above comp. Example: an extension directly under the point adds
     * %parent.displayName% and returns 1.
     */
    private static int createBFormatPathAddPoint(BComplex comp, final ArrayList<String> pathLevels,
            final String varDisplayName) {
        // path to point
        BComplex parent = comp;
        int parentCount = 0;
        StringBuilder v = new StringBuilder("%");
        do {
            parent = parent.getParent();
            if (parent == null) {
                break;
            }
            if (parentCount == 0) {
                v.append(PARENT);
            } else {
                v.append(DOTPARENT);
            }
            parentCount++;
        } while (!(parent instanceof BControlPoint));

        if (parent == null) {
            return -1; // error looking for path to point
        }
        v.append(".");
        v.append(varDisplayName);
        pathLevels.add(v.toString());

        return parentCount;
    }

    /**
     * Walks nextParentLevel + 1 levels up from comp, one more than the previous call, and adds an
     * entry for the component it reaches. The point device extension level is counted but not
     * added. Returns -1 at a BDevice (after adding it) or when the walk runs past the root.
     * Otherwise returns the depth reached, so the next call climbs one level higher.
     */
    private static int createBFormatPathAddFolder(BComplex comp, final ArrayList<String> pathLevels,
            final int nextParentLevel, final String varDisplayName) {
        // path to device
        BComplex parent = comp;
        int parentCount = 0;
        StringBuilder v = new StringBuilder("%");
        do {
            parent = parent.getParent();
            if (parent == null) {
                break;
            }
            if (parentCount == 0) {
                v.append(PARENT);
            } else {
                v.append(DOTPARENT);
            }
        } while (++parentCount <= nextParentLevel);

        if (parent == null) {
            return -1; // error looking for path to device
        }

        // skip the point device extension level
        if (!(parent instanceof BPointDeviceExt)) {
            v.append(".");
            v.append(varDisplayName);
            pathLevels.add(v.toString());
        }

        if (parent instanceof BDevice) {
            return -1; // that's all, we have reached the device
        }

        return parentCount;
    }

    /**
     * Builds a format that lists the display names from the device down to the point, separated by
     * spaces and followed by the text after the display-name variable. Example: for an extension
     * under point P in folder F of device D, the levels are P, F and D, with the points extension
     * skipped. They are composed as "%parent.parent.parent.parent.displayName%
     * %parent.parent.displayName% %parent.displayName%".
     */
    private static BFormat createBFormatPath(final BComplex comp, final String propValue) {
        // "/-D" omits the device level, "/-P" omits the point level

        int pos = propValue.indexOf('@', propValue.toLowerCase(Locale.ENGLISH).indexOf(KEY_PATH) + 1);
        // Skips past the '@' that closes the @path marker, so remaining starts with the
        // display-name variable and the trailing text.
        String remaining = propValue.substring(pos + 1);

        String varDisplayName = "displayName%";
        pos = remaining.indexOf('%');
        if (pos > -1) {
            int closingPos = remaining.indexOf('%', pos + 1);
            // Example: remaining "%displayName% rest" gives varDisplayName "displayName%" and
            // remaining " rest". The leading % comes from the builders in the path helpers.
            varDisplayName = remaining.substring(pos + 1, closingPos + 1);
            remaining = remaining.substring(closingPos + 1);
        }

        ArrayList<String> pathLevels = new ArrayList<>();
        int nextParentLevel = -1;
        // The point level is tried first. Each folder call then climbs one level higher, until the
        // device is reached or the walk fails.
        do {
            if (nextParentLevel == -1) {
                nextParentLevel = createBFormatPathAddPoint(comp, pathLevels, varDisplayName);
            } else {
                nextParentLevel = createBFormatPathAddFolder(comp, pathLevels, nextParentLevel, varDisplayName);
            }
        } while (nextParentLevel != -1);

        boolean withoutDevice = propValue.toLowerCase(Locale.ENGLISH).indexOf("/-d") != -1;
        boolean withoutPoint = propValue.toLowerCase(Locale.ENGLISH).indexOf("/-p") != -1;
        // pathLevels runs from the point at index 0 to the last level reached. The flags drop the
        // last entry, which is the device when the walk reached one, or the first entry. With no
        // levels found, startIndex is -1 and only the trailing text remains.
        int startIndex = pathLevels.size() - 1;
        if (withoutDevice) {
            startIndex--;
        }
        int endIndex = 0;
        if (withoutPoint) {
            endIndex++;
        }
        // compose path
        StringBuilder val = new StringBuilder();
        for (int i = startIndex; i >= endIndex; i--) {
            val.append(pathLevels.get(i));
            if (i > endIndex) {
                val.append(" ");
            }
        }
        val.append(remaining);
        return BFormat.make(val.toString());
    }

    private static BFormat createBFormat(final BComplex comp, final String propValue) {

        // Setting value, example @autoparent@%displayName% ;path to display name

        if (propValue.toLowerCase(Locale.ENGLISH).indexOf(KEY_AUTO_PARENT) != -1) {

            // Writes one parent step per level up to and including the nearest BDevice, or up to
            // the root when there is none. Example: an extension on a point in the device's points
            // extension gives "%parent.parent.parent", for the point, the points extension and the
            // device.
            int parentCount = 0;
            BComplex parent = comp;
            StringBuilder v = new StringBuilder("%");
            do {
                parent = parent.getParent();
                if (parent != null) {
                    if (parentCount == 0) {
                        v.append(PARENT);
                    } else {
                        v.append(DOTPARENT);
                    }
                    parentCount++;
                }
            } while (parent != null && !(parent instanceof BDevice));

            v.append(".");
            // Appends everything after the first '%'. In the example above, the variable
            // displayName% becomes "%parent.parent.parent.displayName%".
            v.append(propValue.substring(propValue.indexOf('%') + 1));
            return BFormat.make(v.toString());
        }
        if (propValue.toLowerCase(Locale.ENGLISH).indexOf(KEY_PATH) != -1) {
            return createBFormatPath(comp, propValue);

        }
        return BFormat.make(propValue);
    }

    /**
     * Parses durations such as "5 min" or "90s". Spaces are removed and the text is lowercased.
     * The first unit letter found, checked in the order d, h, m, s, picks the unit, and the digits
     * before it are the count. "2h30m" gives 2 hours, because hours are checked first and only the
     * leading digits are read. Text without these letters is passed as a plain number to
     * BRelTime.make.
     */
    private static BRelTime createRelTime(final String propValue) {
        BRelTime relTime = null;
        String v = propValue.toLowerCase(Locale.ENGLISH).replace(" ", "");
        if (v.indexOf('d') != -1) {
            relTime = BRelTime.makeDays(Integer.parseInt(v.substring(0, v.indexOf('d'))));
        } else if (v.indexOf('h') != -1) {
            relTime = BRelTime.makeHours(Integer.parseInt(v.substring(0, v.indexOf('h'))));
        } else if (v.indexOf('m') != -1) {
            relTime = BRelTime.makeMinutes(Integer.parseInt(v.substring(0, v.indexOf('m'))));
        } else if (v.indexOf('s') != -1) {
            relTime = BRelTime.makeSeconds(Integer.parseInt(v.substring(0, v.indexOf('s'))));
        } else {
            relTime = BRelTime.make(Integer.parseInt(propValue));
        }
        return relTime;
    }

    /**
     * Parses Type+key=value+key=value text. "default" gives the default conversion. Otherwise the
     * first token, wrapped in driver: and Conversion, forms a type spec that is compared with the
     * known conversion types. Example: "Linear+scale=0.1+offset=5" gives t
     * "driver:LinearConversion".
     */
    private static BProxyConversion createProxyConversion(final String propValue) {

        String[] conversionInfo = tokenize(propValue, "+");
        if ("default".equalsIgnoreCase(propValue)) {
            return BDefaultProxyConversion.DEFAULT;
        }

        String t = "driver:" + conversionInfo[0] + "Conversion";
        if (log.isLoggable(Level.FINEST)) {
            log.log(Level.FINEST, " t value in createProxyConversion is " + t);
        }
        if (t.equals(BReversePolarityConversion.TYPE.getTypeInfo().toString())) {
            return BReversePolarityConversion.DEFAULT;
        }

        if (t.equals(BLinearConversion.TYPE.getTypeInfo().toString())) {
            return linearConversion(conversionInfo, false);
        }

        if (t.equals(BSbcLinearConversion.TYPE.getTypeInfo().toString())) {
            return linearConversion(conversionInfo, true);
        }

        // Any type name not matched above also yields the SBC linear conversion, with scale and
        // offset read the same way.
        return linearConversion(conversionInfo, true);

    }

    /**
     * Reads up to two key=value tokens after the type token. scale defaults to 1 and offset to 0;
     * keys match case-insensitively in either order, and other forms or keys are ignored. Example:
     * ["Linear", "scale=0.1", "offset=5"] gives scale 0.1 and offset 5.
     */
    private static BProxyConversion linearConversion(final String[] conversionInfo, boolean isSbcLinearConversion) {
        double scale = 1;
        double offset = 0;
        // CHECKSTYLE:OFF
        for (int p = 0; p < LINEARCONVERSION_NUM_PARA && p + 1 < conversionInfo.length; p++) {
            String[] kvpair = tokenize(conversionInfo[p + 1], "=");
            if (kvpair.length == 2) {
                if ("scale".equalsIgnoreCase(kvpair[0])) {
                    scale = Double.parseDouble(kvpair[1]);
                } else if ("offset".equalsIgnoreCase(kvpair[0])) {
                    offset = Double.parseDouble(kvpair[1]);
                }
            }
        }
        // CHECKSTYLE:ON
        return isSbcLinearConversion ? BSbcLinearConversion.make(scale, offset)
                : BLinearConversion.make(scale, offset);
    }

    /**
     * Chooses the ordinal whose unescaped tag equals the text, within the range the property
     * already has, so only an existing tag can be selected. Returns null when no tag matches,
     * which setProperty logs as an error.
     */
    private static BValue createDynamicEnum(final BComplex comp, final String propName, final String propValue) {
        BDynamicEnum dynamicEnum = (BDynamicEnum) comp.get(SlotPath.escape(propName));
        int[] ordinals = dynamicEnum.getRange().getOrdinals();
        BEnumRange range = dynamicEnum.getRange();
        for (int o = 0; o < ordinals.length; o++) {
            if (SlotPath.unescape(range.getTag(ordinals[o])).equals(propValue)) {
                return BDynamicEnum.make(ordinals[o], range);
            }
        }

        return null;
    }

    /**
     * Adds a copy of a palette component to the point under the given slot name, then handles all
     * remaining columns. Plain properties go to the new extension, while nested ext= and slot=
     * columns are added to the point itself. On success the returned index is at least
     * columns.length, so the caller's loop ends. Any error is logged and rethrown as
     * OfflineEngineeringException.
     */
    private static int addExtension(final BControlPoint ctrlPoint, final String[] columns, int columnIndex)
            throws IOException {
        try {
            // format: ext=module:palette/path='slotName'
            String remaining = columns[columnIndex].substring(KEY_EXT.length());
            // Example: "ext=mod:Folder/Item='trend'" gives module "mod", palette path
            // "/Folder/Item" with each segment escaped, and slot name "trend".
            String module = remaining.substring(0, remaining.indexOf(':'));
            remaining = remaining.substring(remaining.indexOf(':') + 1);
            String typewithpath = remaining.substring(0, remaining.indexOf("='"));
            String[] tokens = tokenize(typewithpath, "/");
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < tokens.length; i++) {
                path.append("/");
                path.append(SlotPath.escape(tokens[i]));
            }
            String propName = remaining.substring(remaining.indexOf("='") + 1).replace("'", "");

            BObject obj = BOrd.make("module://" + module + "/module.palette|slot:" + path.toString()).get();
            if (obj == null) {
                throw new OfflineEngineeringException("Error loading extension " + path.toString() + " from palette!");
            }
            // The palette component is copied, so each point receives a separate instance.
            BComponent ext = (BComponent) ((BComponent) obj).newCopy();
            // An existing slot of that name is replaced instead of being added a second time.
            if (ctrlPoint.get(SlotPath.escape(propName)) == null) {
                ctrlPoint.add(SlotPath.escape(propName), ext);
            } else {
                ctrlPoint.set(SlotPath.escape(propName), ext);
            }
            int c = columnIndex + 1;
            while (c < columns.length) {
                if (isExtension(columns[c])) {
                    c = addExtension(ctrlPoint, columns, c);
                } else if (isSlot(columns[c])) {
                    c = addSlot(ctrlPoint, columns, c);
                } else if (isProperty(columns[c])) {
                    setProperty(ext, columns[c]);
                    c++;
                } else {
                    c++;
                }
            }
            return c;
        } catch (Exception ex) {
            String msg = String.format("Error adding extension %s to point %s! - %s", columns[columnIndex],
                    SlotPath.unescape(ctrlPoint.getName()), ex.getMessage());
            log.log(Level.SEVERE, msg);
            // The rethrow reaches doEnhancements, which logs it and stops processing the row.
            // Within a nested call, the outer addExtension logs and rethrows it again.
            throw new OfflineEngineeringException(msg);
        }
    }

    /**
     * Adds a new instance of module:Type under the given slot name, replacing any existing value
     * of that name. Example: "slot=mod:Counter='count'" creates type Counter from module mod as
     * slot count.
     */
    private static int addSlot(final BControlPoint ctrlPoint, final String[] columns, int columnIndex)
            throws IOException {
        try {
            // format: slot=module:Type='slotName'
            String remaining = columns[columnIndex].substring(KEY_SLOT.length());
            String module = remaining.substring(0, remaining.indexOf(':'));
            remaining = remaining.substring(remaining.indexOf(':') + 1);
            String type = remaining.substring(0, remaining.indexOf("='"));
            String propName = remaining.substring(remaining.indexOf("='") + 1).replace("'", "");

            BValue bval = (BValue) BTypeSpec.make(module, type).getInstance();
            if (ctrlPoint.get(SlotPath.escape(propName)) == null) {
                ctrlPoint.add(SlotPath.escape(propName), bval);
            } else {
                ctrlPoint.set(SlotPath.escape(propName), bval);
            }

            int c = columnIndex + 1;
            // A simple value has no properties to set. Only this column is consumed, and the
            // caller continues with its own target.
            if (!(bval instanceof BComplex)) {
                return c;
            }

            // A complex value consumes the rest of the row. Plain properties go to it, while
            // nested ext= and slot= columns go to the point.
            while (c < columns.length) {
                if (isExtension(columns[c])) {
                    c = addExtension(ctrlPoint, columns, c);
                } else if (isSlot(columns[c])) {
                    c = addSlot(ctrlPoint, columns, c);
                } else if (isProperty(columns[c])) {
                    setProperty((BComplex) bval, columns[c]);
                    c++;
                } else {
                    c++;
                }
            }
            return c;
        } catch (Exception ex) {
            String msg = String.format("Error adding slot %s to point %s! - %s", columns[columnIndex],
                    SlotPath.unescape(ctrlPoint.getName()), ex.getMessage());
            log.log(Level.SEVERE, msg);
            throw new OfflineEngineeringException(msg);
        }
    }

    /**
     * Trims whitespace, then strips any run of double quotes at either end. Example: ' "Pump" '
     * becomes Pump, and inner quotes stay.
     */
    private static String trim(final String str) {
        String t = str.trim();

        int i = 0;
        char[] value = t.toCharArray();
        int end = value.length;

        // CHECKSTYLE:OFF
        while (i < end && value[i] == '\"') {
            i++;
        }
        while (i < end && value[end - 1] == '\"') {
            end--;
        }
        // CHECKSTYLE:ON
        if (i > 0 || end < value.length) {
            t = t.substring(i, end);
        }
        return t;
    }

    /**
     * Splits one row into cells and keeps the empty cells that StringTokenizer alone would drop.
     * Delimiters come back as tokens: one that follows a cell is skipped, and one that follows
     * another delimiter, or starts the row, marks an empty cell. Example with ';': "a;;b" gives
     * [a, "", b] and ";a" gives ["", a]. Each cell is trimmed of whitespace and surrounding
     * quotes.
     */
    private static String[] tokenize(String row, String delimiter) {
        if (row.endsWith(delimiter)) {
            // A trailing delimiter is doubled so the last empty cell is kept: "a;" becomes "a;;"
            // and gives [a, ""] instead of [a].
            row = row + delimiter;
        }
        ArrayList<String> tokens = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(row, delimiter, true);
        boolean nextShouldBeDelimiter = false;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (nextShouldBeDelimiter) {
                nextShouldBeDelimiter = false;
            } else if (token.equals(delimiter)) {
                tokens.add("");
            } else {
                tokens.add(trim(token));
                nextShouldBeDelimiter = true;
            }
        }

        return tokens.toArray(new String[tokens.size()]);
    }

}
