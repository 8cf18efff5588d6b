package com.honeywell.sbc.offline.engineering.hdlogs;

import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.hdlogs.util.HDLogs;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;

public class SbcHDLogsScan
{
    /**
     * The service supplies the input location, code page, cancel flags and HD log state, and it is
     * the resolve base for file ords.
     */
    public SbcHDLogsScan(BSbcOfflineEngineeringService service)
    {
        this.service = service;
    }

    public void scan()
    {
        processProjectFile();
    }
    /***
     * Parses the project file and gets the controller information present in project file
     */
    private void processProjectFile()
    {
        BIFile inputFile = null;
        BOrd fileOrd = service.getInputLocation();
        // The search result is kept in a field, and only its first entry is used as the project
        // file.
        projectFiles = OfflineEngineeringUtil.searchProjectFile(fileOrd);
        if(!projectFiles.isEmpty())
        {
            inputFile = projectFiles.get(0);
        }

        if(inputFile == null)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Selected invalid project file: " + fileOrd.encodeToString());
            return;
        }

        inputFile = projectFiles.get(0);
        if(inputFile == null)
        {
            String inputStr = service.getInputLocation().encodeToString();
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Selected invalid project file:\t ", inputStr);
            return;
        }
        // Cuts the absolute ord at its last "/" to get the project directory, e.g. ".../P1/proj"
        // gives ".../P1"; each device folder is looked up by name under this directory.
        String strFilePath = inputFile.getAbsoluteOrd().encodeToString().substring(0,
                inputFile.getAbsoluteOrd().encodeToString().lastIndexOf("/"));
        // The project file is always read as UTF8, while the device files use the code page
        // selected on the service.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), "UTF8")))
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                // The cancel request is checked before each line, so one request stops the scan at
                // a line boundary.
                if(service.getHdLogsScanCancelRequested())
                {
                    OfflineEngineeringUtil.log.log(Level.INFO,
                            "Cancelling...HDLogs Scan...." + service.getDataPointsScanCancelRequested());
                    // Marks the scan as cancelled and clears the scanning state, then resets the
                    // request so the next scan does not stop at once.
                    service.setIsScanCancelled(true);

                    service.getHdLogs().setHdLogsScanningState(false);
                    service.setHdLogsScanCancelRequested(false);
                    break;
                }
                // Each line is handled on its own, so a "Name" line applies to every later "Path"
                // line until the next "Name" line.
                loadDeviceInformation(line, strFilePath);
            }
        }
        catch (IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to parse project file " + inputFile.getFilePath().toString(),
                    ioe);
        }
    }

    /**
     * Lines starting "Name" update projectName, and lines starting "Path" each produce one device.
     * The value is the text after the last "=" on the line.
     */
    private void loadDeviceInformation(String line, String strFilePath)
    {
        if(line.startsWith("Name"))
        {
            projectName = line.substring(line.lastIndexOf("=")+1);
        }
        if(line.startsWith("Path"))
        {
            // Candidates are added in the order sy5, saiadev, program spcd, pcd. The sy5 file
            // therefore sets the IP address before the HD logs check runs, and it sets it before
            // the other files are parsed.
            List<String> fileList = new ArrayList<>();
            BSbcOfflineDevice device = new BSbcOfflineDevice();
            String deviceName = line.substring(line.lastIndexOf("=")+1);
            device.setDeviceName(deviceName);
            device.setProjectName(projectName);
            String systemSy5FileLocation = OfflineEngineeringUtil.getSystemSy5FileLocation(strFilePath, deviceName);
            if(systemSy5FileLocation != null)
            {
                fileList.add(systemSy5FileLocation);
            }
            String saiaDevFileLocation = OfflineEngineeringUtil.getDeviceSaiaDevFileLocation(strFilePath, deviceName);
            if(saiaDevFileLocation != null)
            {
                fileList.add(saiaDevFileLocation);
            }
            String programSpcd = OfflineEngineeringUtil.getDeviceProgramSpcdFileLocation(strFilePath, deviceName);
            if(programSpcd != null)
            {
                fileList.add(programSpcd);
            }
            String pcd = OfflineEngineeringUtil.getDevicePcdFileLocation(strFilePath, deviceName);
            if(pcd != null)
            {
                fileList.add(pcd);
            }
            // All device files are parsed before the device is stored, so the stored device holds
            // the values gathered from them.
            findDeviceInformation(device, fileList, strFilePath);
            //Store the device
            bogFileManager.storeSystem(device, service, 3);
        }
    }

    /**
     * Process the .HDF files of an SBC device to get the Hdlogs
     * @param strFilePath the directory location where DDC resides
     * @param device the actual device
     */
    private void processDeviceFileForHDLogs(String strFilePath, BSbcOfflineDevice device)
    {
        //Instantiate the SbcHDLogsFileManager class to write the HDLogs data points to a file.
        SbcHDLogsFileManager fileManager = new SbcHDLogsFileManager();
        // One list gathers the entries from every .HDF file of the device, and it is written out
        // once after the loop.
        List<HDLogs> hdLogsList = new ArrayList<>();
        String location = null;
        // The count is reset per device and grows with hdLogsList, so it always equals the list
        // size and indexes that device's latest entry.
        logsCountPerDevice = 0;
		/*
		 * acquiring selected code page encoding. encoding represents the code page of
		 * the .HDF files
		 */
		fileEncoding = service.getCodePage().getSelectedCodePage();

        // Matching is by a case-sensitive suffix, so only names ending in upper-case ".HDF" are
        // read.
        List<String> hdLogFileList = getFilesLocation(strFilePath, device.getDeviceName(),".HDF");
        if(!hdLogFileList.isEmpty())
        {
            for (String hdLogFileLocation : hdLogFileList)
            {
                if(hdLogFileLocation == null)
                {
                    continue;
                }
                // Only the location of the last non-null .HDF file reaches the writer.
                location = hdLogFileLocation;
                findHDLogsForDevice(hdLogFileLocation, hdLogsList, strFilePath, device.getDeviceName());
            }
            //Write the HDLogs data points to a file.
            fileManager.writeHDLogsToFile(device, hdLogsList, service, location);
        }
        else
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "No .HDF files found for this device " + device.getDeviceName()
            );
        }
    }

    /**
     * Each location is cut to start at "file:^", resolved against the service and handed to
     * processDeviceFile. Because the try encloses the whole loop, one unresolved ord ends parsing
     * for the rest of that device's files.
     */
    private void findDeviceInformation(BSbcOfflineDevice device, List<String>fileList, String strFilePath)
    {
        if(device != null && fileList != null)
        {
            String fileNameLocation = null;
            try
            {
                for (String fileLocation : fileList)
                {
                    fileNameLocation = fileLocation.substring(fileLocation.indexOf("file:^"));
                    BIFile file = (BIFile) BOrd.make(fileNameLocation).resolve(service).get();
                    if(file != null)
                    {
                        parseDeviceInformation(device, file, strFilePath);
                    }
                }
            }
            catch(UnresolvedException ure)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE,
                        "Unable to find/resolve project files " + fileNameLocation, ure);
            }
        }
    }

    private void parseDeviceInformation(BSbcOfflineDevice device, BIFile file, String strFilePath)
    {
        processDeviceFile(device, file, strFilePath);
    }

    /**
     * Process a device file by its extension (sy5, saiadev, pcd, SPCD) and extract the relevant information for the device
     * @param sbcOfflineDevice the actual device
     * @param file device file object
     * @param strFilePath the address location where DDC reside
     */
    private void processDeviceFile(BSbcOfflineDevice sbcOfflineDevice, BIFile file, String strFilePath)
    {
        // Extension matching is case-sensitive: "pcd" and "SPCD" share a branch, and any other
        // extension is ignored.
        switch(file.getExtension())
        {
            case "sy5":
                readDeviceCommonInformation(file, sbcOfflineDevice);
                // check if IP Address of device is not 127.0.0.1 or 0.0.0.0, then only scan for HDlogs. Else, skip HDLogs File reads/Scan
                if (!"127.0.0.1".equalsIgnoreCase(sbcOfflineDevice.getIpAddress()) && !"0.0.0.0".equalsIgnoreCase(sbcOfflineDevice.getIpAddress())){
                    // The HD log scan runs inside the sy5 branch, so a device with no sy5 file
                    // never has its .HDF files read.
                    processDeviceFileForHDLogs(strFilePath, sbcOfflineDevice);
                }
                break;
            case "saiadev":
                OfflineEngineeringUtil.parseSaiaDevFileForTimeInfo(sbcOfflineDevice, file);
                break;
            case "pcd":
            case "SPCD":
                OfflineEngineeringUtil.parseProgramSpcdFile(sbcOfflineDevice, file, service);
                break;
            default:
                break;
        }
    }

    /**
     * Read the system .sy5 file to get the common information of the device
     * (PCD type, station number and IP address)
     * @param systemFile device file object
     * @param device the actual device
     */
    private void readDeviceCommonInformation(BIFile systemFile, BSbcOfflineDevice device)
    {
        // acquiring selected code page encoding. encoding represents the code page of the system .sy5 file
        fileEncoding = service.getCodePage().getSelectedCodePage();
        // fileEncoding is set just above so the .sy5 file is decoded with the selected code page,
        // and the field keeps that value for later .HDF reads.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(systemFile.getInputStream(), fileEncoding)))
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                updateCommonDeviceInformation(line, device);
            }
        }
        catch(IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to parse project file " + systemFile.getFilePath().toString(),
                    ioe);
        }
    }

    /**
     * Extract the PCD type, station number or IP address from a line of the system .sy5 file
     * @param line a line from the .sy5 file
     * @param device the actual device
     */
    private void updateCommonDeviceInformation(String line, BSbcOfflineDevice device)
    {
        // The branches are exclusive, and a line matches only when the key starts it. The IP key
        // needs a trailing space.
        if(line.startsWith("S.CPU.PcdType"))
        {
            device.setPcdType(OfflineEngineeringUtil.findPCDType(line));
        }
        else if(line.startsWith("S.CPU.SbusStation"))
        {
            device.setStationNumber(OfflineEngineeringUtil.findStationNumber(line));
        }

        else if(line.startsWith("S.CPU.IPAddress "))
        {
            device.setIpAddress(OfflineEngineeringUtil.findDeviceIpAddress(line));
        }
    }

    /**
     * Read an .HDF file to get the HDLogs information of the device
     * @param hdLogFileLocation location of the HDLogs file
     * @param hdLogsList list of HDLogs extracted from the file
     * @param strFilePath the directory location where DDC resides
     * @param deviceName the device name
     */
    private void findHDLogsForDevice(String hdLogFileLocation, List<HDLogs>hdLogsList, String strFilePath, String deviceName)
    {
        // Lines are read with fileEncoding, which processDeviceFileForHDLogs sets before it calls
        // this method.
        BIFile inputFile = (BIFile) BOrd.make(hdLogFileLocation).resolve(service).get();
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), fileEncoding)))
        {
            String line;
            while((line = reader.readLine()) != null)
            {

                // This ends the read of the current .HDF file and leaves the cancel request set,
                // so the project file loop sees it and ends the scan.
                if(service.getHdLogsScanCancelRequested())
                {
                    break;
                }
                findHDLogInfo(line, hdLogsList, strFilePath, deviceName);
            }
        }
        catch(IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to find input file " + inputFile.getFilePath().toString(),
                    ioe);
        }
    }

    /**
     * Process each HDLogs information found inside HDLogs file
     * @param line a line of the HDLogs file
     * @param hdLogsList list of HDLogs information for device
     * @param strFilePath the directory location where DDC resides
     * @param deviceName the device name
     */
    private void findHDLogInfo(String line, List<HDLogs> hdLogsList, String strFilePath, String deviceName)
    {
        // Each exact "[HDLogFile]" line starts a new entry. Each later "key=value" line applies to
        // the newest entry at index logsCountPerDevice - 1; e.g. after a second header the count
        // is 2 and the lines go to index 1, even across file boundaries.
        if("[HDLogFile]".equals(line))
        {
            HDLogs hdLog = new HDLogs();
            hdLogsList.add(hdLog);
            logsCountPerDevice++;
        }
        else if(line.contains("="))
        {
            // The key is the text before the first "=", so "Folder=LogA" gives the key "Folder".
            setActualContent(hdLogsList.get(logsCountPerDevice -1),line,
                    line.substring(0,line.indexOf('=')), strFilePath, deviceName	);
        }
    }

    /**
     * Stores the text after the first "=" as the value for a known key. "Name" and "Unit" lines
     * add to lists, so one log can have many points and units, and unknown keys are ignored.
     */
    private void setActualContent(HDLogs hdLog, String line, String key, String strFilePath,
                                  String deviceName)
    {
        switch(key)
        {
            case "FBoxName":
                hdLog.setHDLogName(line.substring(line.indexOf('=')+1));
                break;
            case "Folder":
                String folder = line.substring(line.indexOf('=')+1);
                hdLog.setFolderPath(folder);
                // The memory address is looked up as soon as the folder is known, which lists the
                // device directory and reads _Global.sy5 again for each Folder line.
                getMemoryAddressForFolder(folder, strFilePath, deviceName, hdLog);
                break;
            case "Memory":
                hdLog.setControllerMemory(line.substring(line.indexOf('=')+1));
                break;
            case "FolderContent":
                hdLog.setFolderContent(line.substring(line.indexOf('=')+1));
                break;
            case "Records":
                hdLog.setNoOfRecords(line.substring(line.indexOf('=')+1));
                break;
            case "Name":
                hdLog.addPointForHDLog(line.substring(line.indexOf('=')+1));
                break;
            case "Unit":
                hdLog.addUnitForPoint(line.substring(line.indexOf('=')+1));
                break;
            default:

        }
    }

    private void getMemoryAddressForFolder(String folder, String strFilePath, String deviceName,
                                           HDLogs hdLog)
    {
        // Only the first file whose name ends in "_Global.sy5" is used.
        List<String> globalSys5FileList = getFilesLocation(strFilePath, deviceName, "_Global.sy5");
        if(!globalSys5FileList.isEmpty())
        {
            String globalSys5Location = globalSys5FileList.get(0);
            if(globalSys5Location != null)
            {
                setMemoryAddress(globalSys5Location, folder, hdLog);
            }

        }
        else
        {
            OfflineEngineeringUtil.log.log(Level.INFO,
                    "No global.sy5 file found for device " + deviceName
            );
        }
    }

    /**
     * Takes the first _Global.sy5 line whose first tab-separated column equals the folder, and
     * uses its fourth column, trimmed, as the memory address.
     */
    private void setMemoryAddress(String globalSys5Location, String folder, HDLogs hdLog)
    {
        BIFile inputFile = (BIFile) BOrd.make(globalSys5Location).resolve().get();
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), fileEncoding)))
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                // startsWith is a cheap filter, and the equals check below keeps a folder "Log1"
                // from matching a line starting "Log10".
                if(line.startsWith(folder))
                {
                    String[]folderInfo = line.split("\t");
                    if(Objects.equals(folderInfo[0], folder))
                    {
                        // Index 3 is the fourth tab-separated column, trimmed of surrounding
                        // spaces.
                        hdLog.setHDLogMemoryAddress(line.split("\t")[3].trim());
                        break;
                    }
                }
            }
        }
        catch(IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to find input file " + inputFile.getFilePath().toString(),
                    ioe);
        }
    }

    /**
     * Resolves the project directory and the child folder named after the device, then returns the
     * ord strings of the matching files. Any failure along the way returns an empty list instead
     * of throwing.
     */
    private List<String> getFilesLocation(String filePath,
                                          String deviceName,
                                          String requiredFile)
    {
        BDirectory projectDir;
        try {
            projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
        }
        catch (UnresolvedException ure)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to resolve the ord to find the file \t " + filePath,
                    ure);
            return Collections.emptyList();
        }
        if(projectDir != null)
        {
            // The device folder is found by navigation name, so deviceName must match the folder
            // name exactly.
            BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
            if(deviceDir != null)
            {
                return getFileList(deviceDir, requiredFile);
            }
        }
        return Collections.emptyList();
    }

    private List<String> getFileList(BDirectory deviceDir,
                                     String requiredFile)
    {
        List<String> fileList = new ArrayList<>();
        BIFile[] files = deviceDir.listFiles();
        for(BIFile file:files)
        {
            // A name matches if it ends with requiredFile or equals it, so ".HDF" selects every
            // .HDF file and "_Global.sy5" selects the global file.
            if(file.getFileName().endsWith(requiredFile)
                    || file.getFileName().equals(requiredFile))
            {
                // Nav ord strings are returned, and callers resolve them again with BOrd.make.
                fileList.add(file.getNavOrd().toString());
            }
        }
        return fileList;
    }

    private BSbcOfflineEngineeringService service = null;
    /**
     * Static, so every instance shares it, and it keeps its value between scans until a "Name"
     * line replaces it.
     */
    private static String projectName = null;
    /**
     * The default covers calls made before a code page is read; the .sy5 and .HDF readers
     * overwrite it with the selected code page.
     */
    private String fileEncoding = "UTF8";
    private List<BIFile> projectFiles = new ArrayList<>();
    /**
     * The index base for findHDLogInfo, reset for each device in processDeviceFileForHDLogs.
     */
    private int logsCountPerDevice=0;
    /**
     * Stores each parsed device through storeSystem after its files are processed.
     */
    SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

}
