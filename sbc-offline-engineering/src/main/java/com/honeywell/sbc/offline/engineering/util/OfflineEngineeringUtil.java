package com.honeywell.sbc.offline.engineering.util;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.points.BSbcDataPointsContainer;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.stations.BSbcSubStation;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OfflineEngineeringUtil
{

  /**
   * This method sets the given String to the BNameMap of the given component.
   * @Param: component the given Component
   * @Param: slotName the slot to which the given String has to set.
   * @Param: displayName the string to set.
   * @param  defaultDisplayName - default string that should be displayed for the given slot.
   */
  public static void setDisplayName(BComponent component, String slotName, String displayName, String defaultDisplayName)
  {
    // displayNames is removed before being added again, because adding a slot under a name that
    // already exists on the component is rejected. The new map is built from the property's
    // default value plus this one entry.
    BNameMap nameMap;
    final Property nameMapProp = component.getProperty("displayNames");
    if (nameMapProp != null)
    {
      // Blank or whitespace-only text falls back to defaultDisplayName.
      if (displayName != null && displayName.trim().length() > 0)
      {
        nameMap = BNameMap.make((BNameMap)nameMapProp.getDefaultValue(), slotName, BFormat.make(displayName));
      }
      else
      {
        nameMap = BNameMap.make((BNameMap)nameMapProp.getDefaultValue(), slotName, BFormat.make(defaultDisplayName));
      }
    }
    else
    {
      
      final HashMap entries = new HashMap();
      if (displayName != null && displayName.trim().length() > 0)
      {
        entries.put(slotName, BFormat.make(displayName));
      }
      else
      {
        entries.put(slotName, BFormat.make(defaultDisplayName));
      }  
      
      nameMap = BNameMap.make(entries);
    }
    
    if (nameMapProp != null)
    {
      component.remove("displayNames");
    }
    component.add("displayNames", nameMap, Flags.HIDDEN);
  }
  
  
  /**
   * This method finds the Station number from the name field of the _System.sy5.
   * @param input it contains the content of name field of _System.sy5
   * @return the valid station number
   */
  public static int findStationNumber(String input)
  {
    int output = -1;
    // Splits on single spaces and parses the third token. For example, "a b 7" gives 7. Fewer than
    // three tokens, or a non-numeric third token, gives -1. A double space creates an empty token
    // and shifts the index.
    String[] tokens = input.split(" ");
    if (tokens.length > 2)
    {
      try
      {
        output = Integer.parseInt(tokens[2]);
      }
      catch (NumberFormatException nfe) // NOSONAR 
      {
        log.log(Level.SEVERE, "Found invalid station number: " +tokens[2]);
      }
    }
    
    return output;
  }
  
  /**
   * This method finds the PCDType from the name field of the Address of Device.sy5
   * @param the content of name field Address of the Device.sy5
   * @return pcdType
   */
  public static int findPCDType(String input)
  {
    int output = -1;
    String[] tokens = input.split(" ");
    if (tokens.length > 2)
    {
      try
      {
        output = Integer.parseInt(tokens[2]);
      }
      catch (NumberFormatException nfe) // NOSONAR 
      {
        log.log(Level.SEVERE, "Found invalid pcd type: " +tokens[2]);
      }
    }
    
    return output;
  }
  
  
  /**
   * Returns the text after the first "=" up to the next one. For example, "ProgramCRC=1A2B" gives
   * "1A2B" and "a=b=c" gives "b". Input without "=" gives "".
   */
  public static String findProgramCrc(String input) //NOSONAR
  {
    String output = "";
    String[] tokens = input.split("=");
    if (tokens.length > 1)
    {
      try
      {
        output = tokens[1];
      }
      catch (Exception e) // NOSONAR 
      {
        if (log.isLoggable(Level.SEVERE))
        {
          log.log(Level.SEVERE, "Found invalid program crc : " +tokens[2], e);
        }
      }
    }
    
    return output;
 }
  
  /**
   * This method check for the validity of given String
   * @param input the string to check for the validity
   * @return this method returns the valid number if valid else it returns -1
   */
  public static int parseNumber(String input)
  {
    int output = -1;
    
    // Anything from "[" onward is dropped before parsing, so "16[4]" gives 16 and "x" gives -1. A
    // literal "-1" input cannot be told apart from a failure.
    if (input.contains("["))
    {
      input = input.substring(0, input.indexOf("["));
    }
    
    try
    {
      output = Integer.parseInt(input);
    }
    catch (NumberFormatException nfe) // NOSONAR 
    {
      log.log(Level.SEVERE, "Invalid Input: " +input);
    }
    
    return output;
  }
  
  
  /**
   * This method finds the array length from the given string.
   * If it is not maintained as an array or the length is invalid then it returns -1
   * @param input - the Stringt to check for the length
   * @return - Array Length
   */
  public static int getArrayLength(String input)
  {
    int output = -1;
    
    try
    {
      // Returns the number between the first "[" and the first "]". For example, "16[4]" gives 4
      // and "16" gives -1. When "]" comes before "[", the substring throws and the result is -1.
      if (!input.contains("[") || !input.contains("]"))
      {
        return output;
      }
      
      input = input.substring(input.indexOf("[") + 1, input.indexOf("]"));
      
      output = Integer.parseInt(input);
    }
    catch (StringIndexOutOfBoundsException | NumberFormatException e) // NOSONAR
    {
      log.log(Level.SEVERE, "Invalid Input: " + input);
    }
    
    return output;
  }
  
  /**
   * This method checks for the validity of the string and returns appropriate alarm type.
   * If the alarm type is invalid then it will return bench mark alarm type (i.e 1) as default
   * @param input - string to check for the validity of alarm type
   * @return the parsed alarm type, or 1 if the input is not a number
   */
  public static int parseAlarmType(String input)
  {
    // A non-numeric alarm type falls back to 1 rather than -1.
    int output = 1;
    try
    {
      output = Integer.parseInt(input);
    }
    catch (NumberFormatException nfe) // NOSONAR
    {
      log.log(Level.SEVERE, "Invalid Input: " +input);
    }
    return output;
  }
  
  /**
   * This method parses the given String as the overwrite setting
   * @param input
   * @return the parsed value, or 0 if the input is not a number
   */
  public static int parseOverwrite(String input)
  {
    // A non-numeric overwrite setting falls back to 0.
    int output = 0;
    
    try
    {
      output = Integer.parseInt(input);
    }
    catch (NumberFormatException nfe) // NOSONAR
    {
      log.log(Level.SEVERE, "Found invalid input: " + input);
    }
    
    return output;
  }
  
  /**
   * This method returns the IP Address of the device from the given input String
   * @param input - String input
   * @return Ip Address
   */
  public static String findDeviceIpAddress(String input)
  {
    String output = "127.0.0.1";
    String[] tokens = input.split(";");
    
    if (tokens.length == 2)
    {
      String[] ipAddress = tokens[1].split(":");
      if (ipAddress.length == 2)
      {
        output = ipAddress[1].trim();
      }
    }
    
    return output;
  }
  
  /**
   * True only when the third space-separated token parses to 1. For example, "a b 1" gives true;
   * anything else gives false without logging.
   */
  public static boolean isVolatileSupported(String input)
  {
    boolean output = false;
    String[] tokens = input.split(" ");
    if (tokens.length > 2)
    {
      try
      {
        if (Integer.parseInt(tokens[2]) == 1)
        {
          output = true;
        }
      }
      catch (NumberFormatException nfe) // NOSONAR
      {
        //Do nothing...
      }
    }
    
    return output;
  }
  
  public static boolean validateIpAddress(String ip) //NOSONAR
  {
      Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
      Matcher matcher = pattern.matcher(ip);
      return matcher.matches(); 
  }
  
  /**
   * Parses the fourth space-separated token. For example, "a b 1 500" gives 500; fewer tokens or a
   * non-number gives -1.
   */
  public static int findFlagVolatileUpperLimit(String input)
  {
    int output = -1;
    String[] tokens = input.split(" ");
    if (tokens.length > 3)
    {
      try
      {
        output = Integer.parseInt(tokens[3]);
      }
      catch (NumberFormatException nfe) // NOSONAR
      {
        //Do nothing...
      }
    }
    
    return output;
  }
  
  /**
   * Returns the ord string of deviceName/_System.sy5 under filePath. The result is null when the
   * path does not resolve or when the device folder or the file is absent.
   */
  public static String getSystemSy5FileLocation(String filePath, String deviceName) // NOSONAR
  {
    String output = null;    
    BDirectory projectDir = null;
    try
    {
      projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
    }
    catch (UnresolvedException ure)// NOSONAR
    {
      log.log(Level.SEVERE, "Unable to resolve the ord to find the _System.sy5 file \t " + filePath, ure );
      return null;
    }
    
    if (projectDir != null)
    {
      BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
      if (deviceDir != null)
      {
        BIFile systemSy5File = (BIFile) deviceDir.getNavChild("_System.sy5");
        if (systemSy5File != null)
        {
          output = systemSy5File.getNavOrd().toString();
        }
      }
    }
    return output;
  }
  
  public static String getGlobalSy5FileLocation(String filePath, String deviceName) // NOSONAR
  {
    String output = null;    
    BDirectory projectDir = null;
    try
    {
      projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
    }
    catch (UnresolvedException ure) // NOSONAR
    {
      log.log(Level.SEVERE, "Unable to resolve the ord to find the _System.sy5 file \t " + filePath, ure );
      return null;
    }
    
    if (projectDir != null)
    {
      BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
      if (deviceDir != null)
      {
        BIFile globalSy5File = (BIFile) deviceDir.getNavChild("_Global.sy5");
        if (globalSy5File != null)
        {
          output = globalSy5File.getNavOrd().toString();
        }
      }
    }
    return output;
  }
  
  /**
   * This method returns a list that has the given file if the input is not a directory,
   * otherwise an empty list
   * @param fileOrd - Ord of the project file(.saia5pj) input
   * @return List of project files
   */
  public static List<BIFile> searchProjectFile(BOrd fileOrd)
  {
    List<BIFile> files = new ArrayList<>();
    try
    {
      // DEFAULT and NULL ords yield an empty list without resolving anything. A resolved directory
      // also yields an empty list.
      if (fileOrd.equals(BOrd.DEFAULT) || fileOrd.equals(BOrd.NULL))
      {
        return files;
      }
      
      BIFile file = (BIFile) fileOrd.resolve().get();
      if (!file.isDirectory())
      {
        
        files.add(file);
      }
    }
    catch (UnresolvedException ure) // NOSONAR
    {
      log.log(Level.SEVERE, "Unable to find given input location:\t"+ fileOrd.encodeToString(), ure );
    }
    return files;
  }
  
  /**
   * This method searches recursively the .saia5pj file in the given input directory and
   * adds all those files to the input list
   * @param inputFile the input of the search
   * @param projectFiles returns the list of all project files
   */
  public static void findProjectFile(BIFile inputFile, List<BIFile> projectFiles) //NOSONAR
  {
    // Recurses into every subdirectory and appends matches to the caller's list without clearing
    // it. The ".saia5pj" suffix match is case-sensitive.
    if (inputFile.isDirectory())
    {
      BIFile[] files = ((BDirectory)inputFile).listFiles();
      for (BIFile file : files)
      {
        if (file.isDirectory())
        {
          findProjectFile(file, projectFiles);
        }
        else if (file.getFileName().endsWith(".saia5pj"))
        {
          projectFiles.add(file);
        }
      }
    }
    else
    {
      if (inputFile.getFileName().endsWith(".saia5pj"))
      {
        projectFiles.add(inputFile);
      }
    }    
  }
  
  /**
   * This method parse the supported languages in the saia project file
   * @param file $languages.$dat file is given as a input
   * @return - it returns the list languages comma separated in upper case
   */
  public static String parseSupportedLanguages(BIFile file) // NOSONAR
  {
    Document document = null;
    InputStream inputStream = null;
    String output = null;
    try
    {
      DocumentBuilderFactory documentBuilderFactory = createSafeDocumentBuilderFactory();
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      inputStream = file.getInputStream();
      document = builder.parse(inputStream);
      XPath xPath = XPathFactory.newInstance().newXPath();
      // The path has no leading "/", so the document's root element must be WebEditorTranslations.
      NodeList nodeList = (NodeList) xPath.compile(LANGUAGE_EXPRESSION).evaluate(document, XPathConstants.NODESET);
              
      for (int i = 0; i < nodeList.getLength(); ++i)
      {
        // Names are upper-cased and comma-joined, so "en" and "de" give "EN,DE". No Language nodes
        // gives null. Every Language node needs a name attribute.
        if (output == null)
        {
          output = ((Attr)(nodeList.item(i).getAttributes().getNamedItem("name"))).getValue().toUpperCase();
        }
        else
        {
          output = output.concat(",").concat(((Attr)(nodeList.item(i).getAttributes())
              .getNamedItem("name")).getValue().toUpperCase());
        }
      }      
    }
    catch (FileNotFoundException fnfe)// NOSONAR
    {
      log.log(Level.SEVERE, "Unable to find given $languages.$data xml: "+ file.getFilePath().toString(), fnfe );
    }
    catch (SAXException se)// NOSONAR
    {
      log.log(Level.SEVERE, ERR_TXT_INVALID_FILE_FORMAT+ ": "+ file.getFilePath().toString(), se );
    }
    catch (IOException ioe) //NOSONAR
    {
      log.log(Level.SEVERE, "Unable to read give $languages.$data xml file : "+ file.getFilePath().toString(), ioe );
    }
    catch (ParserConfigurationException pce)//NOSONAR
    {
      log.log(Level.SEVERE, "Unable to parse given $languages.$data xml: "+ file.getFilePath().toString(), pce );
    }
    catch (XPathExpressionException xeee)//NOSONAR
    {
      log.log(Level.SEVERE, "Invalid xpath expression: " + LANGUAGE_EXPRESSION, xeee );
    } 
    finally
    {
      try
      {
        if (inputStream != null)
        {
          inputStream.close();
        }
       }
      catch (IOException ioe)
      {
        log.log(Level.SEVERE, "Unexpected error while closing the input stream or $languages.$dat ",ioe );
      }
      
    }
    return output;
  }
  
  /**
   * This method traverses through list of all Sbc Offline Devices and returns the selected files
   * of the given type mapped by device name
   * @param container - System Storage Container
   * @return map of device name to selected file
   */
  public static Map<String, BIFile> getAllSelectedDevices(BSbcOfflineEngineeringService service,
      BSbcSystemStorageContainer container,
      int inputType)
  {
    BSbcOfflineDevice[] devices = container.getChildren(BSbcOfflineDevice.class);
    Map<String, BIFile> deviceFileMap = new HashMap<>();
    OfflineEngineeringUtil util = new OfflineEngineeringUtil();
    // Conflict info is cleared and rebuilt from the service's devicesNewNames on every call. This
    // happens even when inputType is not 1, 2 or 3, in which case the returned map is empty.
    setDeviceNewInfo(service);
 
    switch (inputType)
    {
    case 1: // data points
      util.processDeviceForPointsFile(devices, service, deviceFileMap);
      break;
      
    case 2: // alarm list
      util.processDeviceForAlarmListFile(devices, service, deviceFileMap);
      break;
      
    case 3: // hd logs
      util.processDeviceForHdLogsFile(devices, service, deviceFileMap);
      break;
      
    default:
      break;
    }
 
    return deviceFileMap;
  }
  
  private static void setDeviceNewInfo(BSbcOfflineEngineeringService service)
  {
    try
    {
      clearData();
      setDevicesNewNames(service);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to set the New Device Info: ", e);
    }
  }
  
  private static void clearData()
  {
    devicesConflictInfo.clear();
  }
  
  /**
   * Every child of devicesNewNames must hold the five BString slots read below. The first failure
   * ends the loop, and the entries added before it stay in the map.
   */
  private static void setDevicesNewNames(BSbcOfflineEngineeringService service)
  {
    try
    {
      BComponent newNames = (BComponent)service.get("devicesNewNames");
      if (newNames != null)
      {
        BComponent[] childComps = newNames.getChildComponents();
        
        for (BComponent comp : childComps)
        {
          String slotPath = ((BString)comp.get("slotPath")).getString();
          String deviceNewName = ((BString)comp.get("deviceNewName")).getString();
          String deviceIpAddress = ((BString)comp.get("deviceIpAddress")).getString();
          String deviceOldName = ((BString)comp.get("deviceOldName")).getString();
          String projectName = ((BString)comp.get("projectName")).getString();
            
          OfflineEngineeringDeviceConflictInfo offlineEngineeringDeviceConflictInfo = new OfflineEngineeringDeviceConflictInfo(deviceOldName, deviceNewName, deviceIpAddress, projectName); 
          devicesConflictInfo.put(slotPath, offlineEngineeringDeviceConflictInfo);
        }
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to set the New DeviceName", e);
    }
  }
  
  private static HashMap<String,OfflineEngineeringDeviceConflictInfo> getDevicesConflictInfo()
  {
    return devicesConflictInfo;
  }

  private void processDeviceForPointsFile(BSbcOfflineDevice[] devices, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    // The cancel flag is checked before each device. On cancel the request flag is reset and the
    // loop stops, so the map holds only the devices handled before that point.
    for (BSbcOfflineDevice device : devices)
    {
      if (service.getDataPointsImportCancelRequested())
      {
        service.setIsImportCancelled(true);
        service.setDataPointsImportCancelRequested(false);
        service.getDataPoints().setDataPointsImportState(false);
        break;
      }
 
      storePointsFile(device, service, deviceFileMap);
    }
  }
 
  /** The selected file of the ord, or null (logged) when it was moved or deleted since. */
  private static BIFile resolveSelectedFile(BOrd fileOrd, BSbcOfflineEngineeringService service)
  {
    try
    {
      return (BIFile) fileOrd.resolve(service).get();
    }
    catch (UnresolvedException ure)
    {
      log.log(Level.SEVERE, "Unable to find the selected file: " + fileOrd.encodeToString(), ure);
      return null;
    }
  }

  private void storePointsFile(BSbcOfflineDevice device, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    BOrd fileOrd;
    // The device is leased before its selection flags and file ords are read.
    device.lease();
 
    if (device.getDataPointsSelected())
    {
      fileOrd = device.getSelectedDataPointsFile();
      if (!fileOrd.equals(BOrd.NULL) && !fileOrd.equals(BOrd.DEFAULT))
      {
        BIFile file = resolveSelectedFile(fileOrd, service);
        if (file != null)
        {
          // The rename is applied before the put, so the map key is the device's new name when a
          // conflict entry exists. Two devices with the same name leave only the later file in the
          // map.
          checkAndUpdateDeviceNewInfo(device);
          deviceFileMap.put(device.getDeviceName(), file);
        }
      }
    }
  }
 
  private void processDeviceForAlarmListFile(BSbcOfflineDevice[] devices, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    for (BSbcOfflineDevice device : devices)
    {
      if (service.getAlarmListImportCancelRequested())
      {
        service.setIsImportCancelled(true);
        service.setAlarmListImportCancelRequested(false);
        service.getAlarms().setAlarmListImportState(false);
 
        break;
      }
 
      storeAlarmListFile(device, service, deviceFileMap);
    }
  }
 
  private void storeAlarmListFile(BSbcOfflineDevice device, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    BOrd fileOrd;
    device.lease();
 
    if (device.getAlarmListSelected())
    {
      fileOrd = device.getAlarmListFile();
      if (!fileOrd.equals(BOrd.NULL) && !fileOrd.equals(BOrd.DEFAULT))
      {
        BIFile file = resolveSelectedFile(fileOrd, service);
        if (file != null)
        {
          checkAndUpdateDeviceNewInfo(device);
          deviceFileMap.put(device.getDeviceName(), file);
        }
      }
    }
  }
 
  private void processDeviceForHdLogsFile(BSbcOfflineDevice[] devices, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    for (BSbcOfflineDevice device : devices)
    {
      if (service.getHdLogsImportCancelRequested())
      {
        service.setIsImportCancelled(true);
        service.setHdLogsImportCancelRequested(false);
        service.getHdLogs().setHdLogsImportState(false);
 
        break;
      }
 
      storeHdLogsFile(device, service, deviceFileMap);
    }
  }
 
  private void storeHdLogsFile(BSbcOfflineDevice device, BSbcOfflineEngineeringService service,
      Map<String, BIFile> deviceFileMap)
  {
    BOrd fileOrd;
    device.lease();
 
    if (device.getHdLogsSelected())
    {
      fileOrd = device.getHDLogListFile();
      if (!fileOrd.equals(BOrd.NULL) && !fileOrd.equals(BOrd.DEFAULT))
      {
        BIFile file = resolveSelectedFile(fileOrd, service);
        if (file != null)
        {
          checkAndUpdateDeviceNewInfo(device);
          deviceFileMap.put(device.getDeviceName(), file);
        }
      }
    }
  }
  
  private void checkAndUpdateDeviceNewInfo(BSbcOfflineDevice offlineDevice)
  {
    // Conflict entries are keyed by the device's slot path string, as stored by
    // setDevicesNewNames. A rename happens only when the names differ ignoring case.
    OfflineEngineeringDeviceConflictInfo conflictData = getDevicesConflictInfo().get(offlineDevice.getSlotPath().toString());
    if (conflictData != null)
    {
      String newDeviceName = conflictData.getDeviceNewName();
      if (!offlineDevice.getDeviceName().equalsIgnoreCase(newDeviceName))
      {
         offlineDevice.setDeviceName(newDeviceName);
      }
    }
  }
  
  /**
   * This method adds the number of selected data points of each device in the given point file Map
   * to the selected data points count of the data points container
   * @param pointFileMap given map of Devices and it's corresponding points file
   * @param container data points container
   * @param storageContainer - System Storage Container
   */
  public static void updateTotalSelectedDataPoints(Map<String, BIFile> pointFileMap, BComponent container, BSbcSystemStorageContainer storageContainer)
  {
    // Counts are added onto the container's current total, which is not reset here. Devices are
    // looked up by case-insensitive name, and names with no device are skipped.
    for (Map.Entry<String, BIFile> entry : pointFileMap.entrySet())
    {
      BSbcOfflineDevice offlineDevice = getSbcOfflineDevice(storageContainer, entry.getKey());
      BSbcDataPointsContainer dataPointsContainer = (BSbcDataPointsContainer)container;
      
      if (Objects.nonNull(offlineDevice))
      {
        dataPointsContainer.setSelectedDataPointsCount(dataPointsContainer.getSelectedDataPointsCount() + offlineDevice.getNumberOfSelectedDataPoints());
      }      
    }
  }
  
  /**
   * This method Creates SBC Ip Network automatically to add SBC devices into it for offline engineering.
   * @return - Created SBC Ip Network
   */
  public static BSbcNetwork addSbcNetwork()
  {
    // addedDevices is cleared on every call, so enableAllAddedSbcDevices only re-enables devices
    // disabled or created since the last call here.
    addedDevices.clear();
    
    final BDriverContainer drivers = (BDriverContainer)Sys.getService(BDriverContainer.TYPE);
    final BSbcNetwork[] networks = drivers.getChildren(BSbcNetwork.class);
    
    if (Objects.nonNull(networks) && networks.length > 0)
    {
      return networks[0];
    }
    
    // A new network's default tuning policy is set not to write on station start, device up or
    // enable. This applies only when no SBC network exists yet; an existing first network is
    // returned as it is.
    BSbcNetwork network = new BSbcNetwork();
    BTuningPolicyMap tuningPolicies = network.getTuningPolicies();
    tuningPolicies.getDefaultPolicy().setWriteOnStart(false);
    tuningPolicies.getDefaultPolicy().setWriteOnUp(false);
    tuningPolicies.getDefaultPolicy().setWriteOnEnabled(false);
    
    final String networkName = "SBCIpNetwork";
    drivers.add(networkName, network);
    return network;
  }
  
  /**
   * Returns the first device whose name matches ignoring case, or null.
   */
  public static BSbcOfflineDevice getSbcOfflineDevice(BSbcSystemStorageContainer storageContainer, String deviceName)
  {
    if (storageContainer != null)
    {
      BSbcOfflineDevice[] offlineDevices = storageContainer.getChildren(BSbcOfflineDevice.class);
      for (BSbcOfflineDevice offlineDevice : offlineDevices)
      {
        if (offlineDevice.getDeviceName().equalsIgnoreCase(deviceName))
        {
          return offlineDevice;
        }
      }
      
      return null;
    }
    
    return null;
  }
  
  private static boolean checkForSameNameWithOtherDevices(BSbcNetwork network, BSbcOfflineDevice offlineDevice)
  {
    boolean oldNameAtOtherIp = false;
    boolean ipUsedByOtherName = false;

    OfflineEngineeringDeviceConflictInfo conflictInfo = getDevicesConflictInfo().get(offlineDevice.getSlotPath().toString());
    
    try
    {
      if (conflictInfo != null)
      {
        for (BSbcDevice device : network.getChildren(BSbcDevice.class))
        {
          
          if ((device.getIpAddress().getIpAddress().equals(offlineDevice.getIpAddress())) && (!device.getDeviceName().equals(conflictInfo.getDeviceOldName())))
          {
            ipUsedByOtherName = true;
          }
          
          if ((!device.getIpAddress().getIpAddress().equals(offlineDevice.getIpAddress())) && (device.getDeviceName().equals(conflictInfo.getDeviceOldName())))
          {
            oldNameAtOtherIp = true;
          }
          
          if ((device.getIpAddress().getIpAddress().equals(offlineDevice.getIpAddress())) && (device.getDeviceName().equals(conflictInfo.getDeviceNewName())))
          {
            return false;
          }
        }
        if (ipUsedByOtherName && oldNameAtOtherIp)
        {
          return true;
        }
      }
    }
    catch (Exception exp)
    {
      if (log.isLoggable(Level.FINER))
      {
        log.log(Level.FINER, "Unable to find the device from the network : ",exp);
      }
    }  
    
    return false;
  }
  
  /**
   * This method checks whether the sbc device is already exists for the offline device if not, create an automatically for offline Engineering.
   * and return the existing/ newly created sbc device for the given offline device
   * @param offlineDevice sbc offline device for which sbc device to be created 
   * @param pollDisabledOrds collects the ords of devices whose polling was disabled, may be null
   * @return created/existing SBC device
   */
  public static BSbcDevice createSbcDevice(String deviceName, BSbcNetwork network, BSbcOfflineDevice offlineDevice, List<BOrd> pollDisabledOrds)
  {
    BSbcDevice device = findDevice(network, offlineDevice);
    // A device that matches the IP is dropped when the conflict check finds both another name at
    // this IP and the old name at another IP. A new device is then created instead of reusing it.
    if ((device!=null) && (checkForSameNameWithOtherDevices(network, offlineDevice)))
    {
      device = null;
    }
    
    if (device != null)
    {
      addedDevices.add(device.getNavOrd());
      device.setEnabled(false);
      device.setStationId(offlineDevice.getStationNumber());
      if (pollDisabledOrds!=null)
      {
        // The ord is recorded only if this call turned polling off, so a caller that re-enables
        // polling from pollDisabledOrds restores only what was changed here.
        if (device.getPollScheduler().getPollEnabled())
        {
          device.getPollScheduler().setPollEnabled(false);
          pollDisabledOrds.add(device.getNavOrd());
        }
      }
    } 
    else
    {
      try
      {
        if (offlineDevice.getIpAddress().equalsIgnoreCase("0.0.0.0") || offlineDevice.getIpAddress().equalsIgnoreCase("127.0.0.1"))
        {
          // Devices returned from addSubStation are not recorded in addedDevices, so
          // enableAllAddedSbcDevices does not touch them.
          device = addSubStation(network, deviceName, offlineDevice, pollDisabledOrds);
        }
        else
        {
          device = new BSbcHeadStation();
          device.setEnabled(false);
          device.setIpAddress(new BIpAddress(offlineDevice.getIpAddress(), 5050));
          device.setStationId(offlineDevice.getStationNumber());
          device.setDeviceName(offlineDevice.getDeviceName());
          
          // A null name lets the network choose the slot name. The visible label is then set
          // separately from deviceName, while the device name comes from the offline device.
          network.add(null, device);
          // Formatting with "%s" gives deviceName itself, or the text "null" when deviceName is
          // null.
          final String deviceDisplayName = String.format("%s", deviceName);
          network.setDisplayName(device.getPropertyInParent(), BFormat.make(deviceDisplayName) , null);
          if (pollDisabledOrds!=null)
          {
            device.getPollScheduler().setPollEnabled(false);
            pollDisabledOrds.add(device.getNavOrd());
          }
          addedDevices.add(device.getNavOrd());
        }
      }
      catch (NoSuchSlotException nse)
      {
        log.log(Level.SEVERE, "No such slot exception", nse);
      }
    }
    device.setProgramCRC(offlineDevice.getProgramCRC());
    device.setProjectName(offlineDevice.getProjectName());
    device.setIsProgramCRCRead(true);
    
    return device;
  }
  
  /**
   * A failure to resolve or enable one ord is logged, and the loop goes on with the rest.
   */
  public static void enableAllAddedSbcDevices(BSbcOfflineEngineeringService service)
  {
    for (BOrd ord : addedDevices)
    {
      try
      {
        BSbcDevice device = (BSbcDevice)ord.resolve(service).get();
        device.setEnabled(true);
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Unable to enable the device: " + ord.encodeToString(), e);
      }
    }
  }
  
  /**
   * If no Sub station folder is present it creates one and add the device to the folder and
   * other wise adds directly to the subStation folder
   * @param network SBC Network
   * @return create sub station
   */
  public static BSbcDevice addSubStation(BSbcNetwork network, String deviceName, BSbcOfflineDevice offlineDevice, List<BOrd> pollDisabledOrds) //NOSONAR
  {
    // An existing SUBSTATIONS folder is searched for a device with the same project name and
    // station id. A match gets its station id updated but is not disabled.
    BSbcDevice device;
    BSbcDeviceFolder folder = (BSbcDeviceFolder) network.get(SlotPath.escape("SUBSTATIONS"));
    if (folder != null)
    {
      device = getExistingSubstation(folder, offlineDevice);
      if (device != null)
      {
        device.setStationId(offlineDevice.getStationNumber());
        if (pollDisabledOrds!=null)
        {
          if (device.getPollScheduler().getPollEnabled())
          {
            device.getPollScheduler().setPollEnabled(false);
            pollDisabledOrds.add(device.getNavOrd());
          }
        }
      }
      else
      {
        device = new BSbcSubStation();
        device.setEnabled(false);
        device.setStationId(offlineDevice.getStationNumber());
        
        device.setDeviceName(deviceName);
        
        folder.add(null, device);
        final String deviceDisplayName = String.format("%s", deviceName);
        folder.setDisplayName(device.getPropertyInParent(), BFormat.make(deviceDisplayName), null);
        if (pollDisabledOrds!=null)
        {
          device.getPollScheduler().setPollEnabled(false);
          pollDisabledOrds.add(device.getNavOrd());
        }
      }
    }
    else
    {
      device = new BSbcSubStation();
      device.setEnabled(false);
      device.setStationId(offlineDevice.getStationNumber());
      device.setDeviceName(deviceName);
      
      folder = new BSbcDeviceFolder();
      // The device goes into the new folder before the folder is added to the network. The device
      // ord is taken only after network.add, so the ord recorded in pollDisabledOrds carries the full path.
      folder.add(SlotPath.escape(deviceName), device);
      final String deviceDisplayName = String.format("%s", deviceName);
      folder.setDisplayName(device.getPropertyInParent(), BFormat.make(deviceDisplayName) , null);
      
      network.add(SlotPath.escape("SUBSTATIONS"), folder);
      if (pollDisabledOrds!=null)
      {
        device.getPollScheduler().setPollEnabled(false);
        pollDisabledOrds.add(device.getNavOrd());
      }
      // The folder label is set only when the folder is created here.
      setDisplayName(network, "SUBSTATIONS", "Sub Stations", "Sub Stations");
    }
    return device;
  }
  
  /**
   * Returns the first device matching both the project name and the station number, or null.
   */
  private static BSbcDevice getExistingSubstation(BSbcDeviceFolder folder, BSbcOfflineDevice offlineDevice)
  {
    BSbcDevice subStation = null;
    BSbcDevice[] devices = folder.getChildren(BSbcDevice.class);
    
    for (int i = 0; i < devices.length; i++)
    {
      BSbcDevice dev = devices[i];
      if ((dev.getProjectName().equals(offlineDevice.getProjectName())) && (dev.getStationId() == offlineDevice.getStationNumber()))
      {
        subStation = dev;
        break;
      }
    }
    return subStation;
  }
  
  /**
   * This method finds the saia Dev file location in SYS folder
   * @param filePath - File Path of the SYS folder 
   * @param deviceName - Device name about which it has to search
   * @return - returns the .saiaDev file location
   */
  public static String getDeviceSaiaDevFileLocation(String filePath, String deviceName) //NOSONAR
  {
    BIFile saiaDevFile = null;
    BDirectory projectDir;
    try
    {
      projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
    }
    catch (UnresolvedException ure) // NOSONAR
    {
      log.log(Level.SEVERE, "Unable to resolve the ord to find the .saiaDev file \t " + filePath, ure);
      return null;
    }
    
    if (projectDir != null)
    {
      BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
      if (deviceDir != null)
      {
        BIFile[] files = deviceDir.listFiles();
        
        for (BIFile file : files)
        { 
          // Returns the first file, in listing order, ending with lower-case ".saiadev".
          if (file.isDirectory() || !file.getFileName().endsWith(".saiadev"))
          {
            continue;
          }
          
          saiaDevFile = file;
          break;
        }
      }
    }
    
    return saiaDevFile == null? null: saiaDevFile.getNavOrd().toString();
  }

  /**
   * This method finds the .SPCD file location in the given device directory
   * of the project
   * @param filePath - file path of the saia project directory
   * @param deviceName - Device name about which it has to search
   * @return returns the SPCD file location
   */
  public static String getDeviceProgramSpcdFileLocation(String filePath, String deviceName) // NOSONAR
  {
    BIFile saiaProgSpcd = null;    
    BDirectory projectDir;
    try
    {
      projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
    }
    catch (UnresolvedException ure) // NOSONAR
    {
      if (log.isLoggable(Level.SEVERE))
      {
        log.log(Level.SEVERE, "Unable to resolve the ord to find the .saiaDev file \t " + filePath, ure );
      }
      return null;
    }
    
    if (projectDir != null)
    {
      BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
      if (deviceDir != null)
      {
        BIFile[] files = deviceDir.listFiles();
        saiaProgSpcd = getProgSpcd(files);
      }
    }
    
    return saiaProgSpcd == null? null: saiaProgSpcd.getNavOrd().toString();
  }
  
  public static String getDevicePcdFileLocation(String filePath, String deviceName) // NOSONAR
  {
    BIFile pcdFile = null;    
    BDirectory projectDir;
    try
    {
      projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
    }
    catch (UnresolvedException ure) // NOSONAR
    {
      if (log.isLoggable(Level.SEVERE))
      {
        log.log(Level.SEVERE, "Unable to resolve the ord to find the .pcd file \t " + filePath, ure );
      }
      return null;
    }
    
    if (projectDir != null)
    {
      BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
      if (deviceDir != null)
      {
        BIFile[] files = deviceDir.listFiles();
        pcdFile = getPcd(files);
      }
    }
    
    return pcdFile == null? null: pcdFile.getNavOrd().toString();
    
  }
  
  /**
   * Returns the first file, in listing order, whose name ends with upper-case ".SPCD".
   */
  private static BIFile getProgSpcd(BIFile[] files)
  {
    BIFile saiaProgSpcd = null;
    for (BIFile file : files)
    {
      if (file.isDirectory() || !file.getFileName().endsWith(".SPCD"))
      {
        continue;
      }
      saiaProgSpcd = file;
      break;
    }  
    return saiaProgSpcd;
  }
  
  /**
   * Unlike getProgSpcd, this keeps scanning and returns the last ".pcd" file in listing order. The
   * suffix match is case-sensitive.
   */
  private static BIFile getPcd(BIFile[] files)
  {
    BIFile pcdFile = null;
    for (BIFile file : files)
    {
      if (file.isDirectory() || !file.getFileName().endsWith(".pcd"))
      {
        continue;
      }
      pcdFile = file;
    }
    return pcdFile;
  }
  
  /**
   * Parsing the saiaDev file to get daylight saving parameters.
   * @param device offline device to set rtctimezone and rtccountryzone
   * @param saiaDevFile saiadev file to parse
   */
  public static void parseSaiaDevFileForTimeInfo(BSbcOfflineDevice device, BIFile saiaDevFile) //NOSONAR
  {
    InputStream inputStream = null;
    try
    {
      DocumentBuilderFactory documentBuilderFactory = createSafeDocumentBuilderFactory();
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      inputStream = saiaDevFile.getInputStream();
      Document doc = builder.parse(inputStream);
      
      XPath xPath = XPathFactory.newInstance().newXPath();

      NodeList countryNodeList = (NodeList)xPath.compile(getCountryZoneExpression())
          .evaluate(doc, XPathConstants.NODESET);
      
      // A missing or empty rtccountryzone item leaves the device at "Default" rather than at its
      // previous value.
      String countryZone = readTimeZoneParameter(countryNodeList);
      
      if (countryZone != null && !countryZone.isEmpty())
      {
        device.setRtcCountryZone(countryZone);
      }
      else
      {
        device.setRtcCountryZone("Default");
      }
      
      
      NodeList timeZoneNodeList = (NodeList)xPath.compile(getTimeZoneExpression())
          .evaluate(doc, XPathConstants.NODESET);
      
      String timeZone = readTimeZoneParameter(timeZoneNodeList);
      
      if (timeZone != null && !timeZone.isEmpty())
      {
        device.setRtcTimeZone(timeZone);
      }
      else
      {
        device.setRtcTimeZone("Default");
      }
    }
    catch (ParserConfigurationException e)
    {
      log.log(Level.SEVERE, "Unable to parse give Device1.saiadev xml file : " + saiaDevFile.getFilePath().toString(), e );
    }
    catch (IOException ioe) //NOSONAR
    {
      log.log(Level.SEVERE, "Unable to read give Device1.saiadev xml file : "+ saiaDevFile.getFilePath().toString(), ioe );
    }
    catch (SAXException se)// NOSONAR
    {
      log.log(Level.SEVERE, "Invalid file format: "+ saiaDevFile.getFilePath().toString(), se );
    }
    catch (XPathExpressionException xpee)//NOSONAR
    {
      log.log(Level.SEVERE, "Unable to parse given  Device1.saiadev xml: "+ saiaDevFile.getFilePath().toString(), xpee );
      device.setRtcCountryZone("Default");
      device.setRtcTimeZone("Default");
    }
    finally
    {
      try
      {
        if (inputStream != null)
        {
          inputStream.close();
        }
       }
      catch (IOException ioe)
      {
        log.log(Level.SEVERE, "Unexpected error while closing the input stream or  Device1.saiadev ",ioe );
      }
      
    }
  }

  /**
   * The trimmed text of the last node wins. An empty list gives null, and a failure on any node
   * gives null, both of which the caller turns into "Default".
   */
  private static String readTimeZoneParameter(NodeList nodeList)
  {
    String value = null;

    for (int i = 0; i < nodeList.getLength(); i++)
    {
      try
      {
        value = nodeList.item(i).getTextContent().trim();
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, " No Value for setting time zone parameters ", e );
        return null;
      }
    }

    return value;
  }
  
  /**
   * This method clears the previously selected device files for alarm list, data points, hd logs
   * @param service - SBC OFFLINE Engineering Service instance
   * @param input - Points file or Alarm List file or HD Logs file type
   */
  public static void clearPreviouslySelectedInformation(BSbcOfflineEngineeringService service, int input)
  {
    BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);
    if (container != null)
    {
      BSbcOfflineDevice[] offlineDevices = container.getChildren(BSbcOfflineDevice.class);
      for (BSbcOfflineDevice offlineDevice : offlineDevices)
      {
        modifySettings(offlineDevice, input, service);
      }
    }
  }
  
  /**
   * This method resets all the previously modified updated files to it's initial condition
   * @param offlineDevice offline device with file ords
   * @param input integer which specifies the type of file - Points file or Alarm List file or HD Logs file
   * @param service - SBC OFFLINE Engineering Service instance
   */
  public static void modifySettings(BSbcOfflineDevice offlineDevice, int input, BSbcOfflineEngineeringService service)
  {
    // The codes match getAllSelectedDevices: 1 data points, 2 alarm list, 3 HD logs. Data points
    // only drop the file ord. Alarm lists and HD logs keep their ord but have selected="1"
    // rewritten to "0" inside the file.
    switch (input)
    {
    case 1: // data points
      if (offlineDevice.getDataPointsSelected())
      {
        offlineDevice.setDataPointsSelected(false);
        offlineDevice.setSelectedDataPointsFile(BOrd.DEFAULT);
      }
      break;
      
    case 2: // alarm list
      if (offlineDevice.getAlarmListSelected())
      {
        offlineDevice.setAlarmListSelected(false);
        resetSelectionInFile(offlineDevice.getAlarmListFile(), service,
            "/Device/Solutions/Solution/Projects/Project/AlarmList[@selected='1']");
      }
      break;
      
    case 3: // hd logs
      if (offlineDevice.getHdLogsSelected())
      {
        offlineDevice.setHdLogsSelected(false);      
        resetSelectionInFile(offlineDevice.getHDLogListFile(), service,
            "/Device/HDLog[@selected='1']");
      }
      break;
      
    default:
      //Do nothing as of now
      break;
    }
  }
  
  /**
   * This method resets the selection of all the previous update in the given file
   * @param ord file ord to search through file system
   * @param service - SBC OFFLINE Engineering Service instance
   * @param expression - xml expression to search for item in the xml
   */
  public static void resetSelectionInFile(BOrd ord, BSbcOfflineEngineeringService service, String expression)
  {
    BIFile file = null;

    // DEFAULT and NULL ords mean no file was chosen, so there is nothing to reset.
    if (ord.equals(BOrd.DEFAULT) || ord.equals(BOrd.NULL))
    {
      return;
    }
    
    try
    {
      file = (BIFile)ord.resolve(service).get();
    }
    catch (UnresolvedException ure)//NOSONAR
    {
      log.log(Level.SEVERE, "Unable to find the given file: " + ord.encodeToString(), ure );
    }
    
    if (file == null)
    {
      return;
    }
    
    resetSelectedToDefault(file, expression);
  }
  
  /**
   * This method parse the given xml component and it's all child,
   *  then sets the selected attribute to default if it is selected already
   * @param file the file which contains given xml component
   * @param expression the expression to enumerate the given component in the given xml file
   */
  public static void resetSelectedToDefault(BIFile file, String expression)//NOSONAR
  {
    
    OutputStream outputStream = null;
    Document document = null;
    try
    {
      DocumentBuilderFactory documentBuilderFactory = createSafeDocumentBuilderFactory();
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      // The whole file is parsed into memory before its output stream is opened on the next step,
      // so the content is read before anything is written back to the same file.
      document = builder.parse(file.getInputStream());
      XPath xPath = XPathFactory.newInstance().newXPath();
      
      outputStream = file.getOutputStream();
      
      NodeList nodeList = (NodeList) xPath.compile(expression)
          .evaluate(document, XPathConstants.NODESET);
      
      // Each matched node must carry a "selected" attribute. The expressions passed in from
      // modifySettings only match nodes with selected='1'.
      for (int i = 0; i < nodeList.getLength(); ++i)
      {
        Node node = nodeList.item(i);
        ((Attr)node.getAttributes().getNamedItem("selected")).setValue("0");
      }      
    }
    catch (FileNotFoundException fnfe)// NOSONAR
    {
      log.log(Level.SEVERE, "Unable to find given xml file: "+ file.getFilePath().toString(), fnfe );
    }
    catch (SAXException se)// NOSONAR
    {
      log.log(Level.SEVERE, "Invalid file format: "+ file.getFilePath().toString(), se );
    }
    catch (IOException ioe) //NOSONAR
    {
      log.log(Level.SEVERE, "Unable to read given xml file : "+ file.getFilePath().toString(), ioe );
    }
    catch (ParserConfigurationException pce)//NOSONAR
    {
      log.log(Level.SEVERE, "Unable to parse given xml file: "+ file.getFilePath().toString(), pce );
    }
    catch (XPathExpressionException xeee)//NOSONAR
    {
      log.log(Level.SEVERE, "Invalid xpath expression: " + expression, xeee );
    }
    finally
    {
      // The write-back runs in finally, so any document that was parsed and had its output stream
      // opened is always written and the stream closed, even when the XPath evaluation threw.
      restoreAllUpdatesToFile(document, outputStream);
    }   
  }

  /**
   * This method restores all the modifications in the given document to outputStream
   * @param document document
   * @param outputStream the file to restore and close
   */
  public static void restoreAllUpdatesToFile(Document document, 
      OutputStream outputStream)
  {
    // Nothing is written unless both a parsed document and an open output stream exist. When
    // parsing fails before the stream is opened, the file is left as it was. When the stream is
    // open but the XPath step fails, the document is still written back, unchanged.
    if (document == null || outputStream == null)
    {
      return;
    }
    
    try
    {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      // Secure processing is turned on for the transformer that writes documents back.
      transformerFactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING,
                    true);
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(document);
      StreamResult result = new StreamResult(outputStream);
      transformer.transform(source, result);
      outputStream.close();
            
      
    }
    catch (TransformerException te)
    {
      log.log(Level.SEVERE, "Import file transformation failed", te );
    }
    catch(IOException ioe)//NOSONAR
    {
      log.log(Level.SEVERE, "Unable to close the output stream of the given file: "
          +"restoreAllUpdatesToFile() ", ioe );
    }
  }
  
  private static String getCountryZoneExpression()
  {
    return "/SaiaObjectData/Object/SlotList/Category/Slot/Object/"+
    "PropertyList/Category/Item[@name='rtccountryzone']";
  }
  
  private static String getTimeZoneExpression()
  {
    return "/SaiaObjectData/Object/SlotList/Category/Slot/Object/"+
    "PropertyList/Category/Item[@name='rtctimezone']";
  }
  
  /**
   * Shared across calls. It is cleared in addSbcNetwork and filled by createSbcDevice.
   */
  private static List<BOrd> addedDevices = new ArrayList<>();
  public static final SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();// NOSONAR
  
  public static final Logger log = Logger.getLogger(Sys.getModuleForClass(BSbcOfflineEngineeringService.class).getModuleName());

  private static final String LANGUAGE_EXPRESSION =
    "WebEditorTranslations/Translations/Languages/Language";
  
  private static final int INDEX_ONE = 1;
  private static final int INDEX_TWO = 2;
  private static final int INDEX_THREE = 3;
  
  
  private static final String ERR_TXT_INVALID_FILE_FORMAT = "Invalid File format";
  private static final String ERR_TXT_INVALID_INPUT = "Invalid Input";
  
  private static String fileEncoding = "UTF8";

  /**
   * Keyed by offline device slot path string. It is rebuilt on every getAllSelectedDevices call.
   */
  private static HashMap<String, OfflineEngineeringDeviceConflictInfo> devicesConflictInfo = new HashMap<String, OfflineEngineeringDeviceConflictInfo>();
  private static HashMap<String, String> deviceOldInfo = new HashMap<String, String>();
  private static final String IPADDRESS_PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
  
  
  public static void parseProgramSpcdFile(BSbcOfflineDevice device, BIFile file, BSbcOfflineEngineeringService service) //NOSONAR
  {
    String programData;
    
    String progCrc = "";
    // The shared fileEncoding is replaced by the service's selected code page on every call. It is
    // used to decode the SPCD lines.
    fileEncoding = service.getCodePage().getSelectedCodePage();
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(file.getInputStream(), fileEncoding)))
    {
      // Only the first line starting with "ProgramCRC" is used. If no such line exists, the CRC is
      // set to "". On a read error the device's CRC is left unchanged.
      while ((programData = reader.readLine()) != null)
      {
        if (programData.startsWith("ProgramCRC"))
        {
          progCrc = findProgramCrc(programData);
          break;
        }
       
      }
      device.setProgramCRC(progCrc);
    }
    catch (IOException ioe) // NOSONAR
    {
      if (log.isLoggable(Level.FINER))
      {
        log.log(Level.FINER, "Unable to read device information from file: "+ 
            file.getFilePath().toString(), ioe );
      }
      
    }
    catch (Exception e) //NOSONAR
    {
      if (log.isLoggable(Level.FINER))
      {
        log.log(Level.FINER, "Unable to get device information:", e );
      }
    }
  }
  
  /**
   * Matches on exact IP string equality and returns the first such device. Any exception during
   * the scan gives null.
   */
  private static BSbcDevice findDevice(BSbcNetwork network, BSbcOfflineDevice offlineDevice) //NOSONAR
  {
    try
    {
      for (BSbcDevice device : network.getChildren(BSbcDevice.class))
      {
        if (device.getIpAddress().getIpAddress().equals(offlineDevice.getIpAddress()))
        {
          return device;
        }
      }
    }
    catch (Exception exp)
    {
      if (log.isLoggable(Level.FINER))
      {
        log.log(Level.FINER, "Unable to find the device from the network : ",exp);
      }
    }
    
    return null;
    
  }
  
  /**
   * Builds the factory used for every XML parse in this class. With doctype declarations
   * disallowed, any input that contains a DOCTYPE fails to parse with a SAXException. If one
   * feature is rejected, the error is logged, the features after it are not set, and the factory
   * is still returned.
   */
  public static DocumentBuilderFactory createSafeDocumentBuilderFactory() {
    // Create a new Document Factory
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setXIncludeAware(false);
    dbf.setExpandEntityReferences(false);
    try {
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setValidating(false);
    } catch (ParserConfigurationException e) {
      log.log(Level.SEVERE,"ParserConfigurationException is happened!");
    }
    return dbf;
  }
}
