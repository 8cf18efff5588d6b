/*
 * Scans an offline controller project for alarm lists and hands each device's results on to be
 * written. scan takes the first project file found under the service's input location and reads it
 * line by line: a Name line sets the project name and a Path line names a device. For each device,
 * its system, device and program files fill in type, station and address data. Each solution file
 * in the device's WebEditor8 folder lists projects, whose alarm lists are read from the project's
 * init text file, classed as type 1 or 2 with their languages, and then given memory addresses
 * from the device's system file. The service supplies the input location, code page, cancel flags
 * and the base for resolving ords.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.offline.engineering.alarms.util.AlarmList;
import com.honeywell.sbc.offline.engineering.alarms.util.Project;
import com.honeywell.sbc.offline.engineering.alarms.util.Solution;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;

/**
 * Apart from projectFiles, fileEncoding and the static projectName, scan state lives in local
 * lists and in the device, solution and project objects passed from method to method.
 */
public class SbcAlarmListScan {

	/**
	 * Token positions in a space-split line of the system file; see updateMemoryAddress.
	 */
	private static final int MEMORY_ADDRESS_INDEX = 3;

	private static final int SYMBOL_NAME_INDEX = 0;

	private static final int PROJECT_PATH_INDEX = 1;

	/**
	 * Characters cut from the end of a project's file name token to get the project name.
	 */
	private static final int FILETYPE_LENGTH = 8;

	/**
	 * Underscore plus a two-letter code, as in "_de" at the end of an .asv file name.
	 */
	private static final int LANGUAGE_CODE_LENGTH = 3;

	/**
	 * Holds every project file found by the last search, but only the first is read.
	 */
	private List<BIFile> projectFiles = new ArrayList<>();

	private BSbcOfflineEngineeringService service = null;

	private SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

	private SbcAlarmListFileManager fileManager = new SbcAlarmListFileManager();

	private static final String ERROR_TEXT_UNABLE_TO_PARSE_FILE = "Unable to parse project file";
	
	/**
	 * Static, so it is shared by all instances and keeps its value between scans; a Path line read
	 * before any Name line gets whatever was left from an earlier scan, or null.
	 */
	private static String projectName =null;

	public SbcAlarmListScan(BSbcOfflineEngineeringService service) {
		this.service = service;

	}

	/**
	 * Runs on the calling thread and returns once the project file is read to its end or a cancel
	 * is seen.
	 */
	public void scan() {

		processProjectFile();

	}

	private void processProjectFile() {

		BIFile inputFile = null;

		BOrd fileOrd = service.getInputLocation();
		projectFiles = OfflineEngineeringUtil.searchProjectFile(fileOrd);
		// If several project files are found, only the first is scanned; with none, the scan logs
		// and stops.
		if (!projectFiles.isEmpty()) {
			inputFile = projectFiles.get(0);
		}
		if (inputFile == null) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unable to find the pg5 project file from the selected folder:\t " + fileOrd.encodeToString());
			return;
		}
		// Folder of the project file: the absolute ord up to its last "/", so
		// "local:|file:^site/a.pg5" gives "local:|file:^site". Device folders are resolved under
		// it.
		String strFilePath = inputFile.getAbsoluteOrd().encodeToString().substring(0,
				inputFile.getAbsoluteOrd().encodeToString().lastIndexOf("/"));

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputFile.getInputStream(), "UTF8"));) {

			String line;
			while ((line = reader.readLine()) != null) {
				
				// Checked before every line, so devices already handled stay written. The request
				// flag is cleared and the scanning state reset so a later scan can start.
				if(service.getAlarmListScanCancelRequested())
				{
					OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling...Alarm List Scan...." + service.getDataPointsScanCancelRequested());
					service.setIsScanCancelled(true);
					service.getAlarms().setAlarmListScanningState(false);
					service.setAlarmListScanCancelRequested(false);
					break;

				}
				loadDeviceInformation(line, strFilePath);
				
			}
			
			

		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERROR_TEXT_UNABLE_TO_PARSE_FILE + " " + inputFile.getFilePath().toString(), ioe);
		}

	}

	/**
	 * The order of lines matters: a device takes the project name from the nearest Name line above
	 * it.
	 */
	private void loadDeviceInformation(String line, String strFilePath) {
		if (line.startsWith("Name")) {
			
			projectName =line.substring(line.lastIndexOf("=") + 1);
		}

		// The whole device step runs in one try so that an error on one device is logged and the
		// next Path line is still scanned.
		if (line.startsWith("Path")) {
			String deviceName= null;
			try
			{
			List<String> fileList = new ArrayList<>();
			BSbcOfflineDevice device = new BSbcOfflineDevice();
			deviceName = line.substring(line.lastIndexOf("=") + 1);
			device.setDeviceName(deviceName);
			device.setProjectName(projectName);
			
			// The system file is always listed first and the others only when found, so
			// findDeviceInformation parses them in that order.
			String systemSy5FileLocation = OfflineEngineeringUtil.getSystemSy5FileLocation(strFilePath, deviceName);
			fileList.add(systemSy5FileLocation);

			String saiaDevFile = OfflineEngineeringUtil.getDeviceSaiaDevFileLocation(strFilePath, deviceName);
			if (saiaDevFile != null) {
				fileList.add(saiaDevFile);
			}

			String programSpcd = OfflineEngineeringUtil.getDeviceProgramSpcdFileLocation(strFilePath, deviceName);
			if (programSpcd != null) {
				fileList.add(programSpcd);
			}

			String pcd = OfflineEngineeringUtil.getDevicePcdFileLocation(strFilePath, deviceName);
			if (pcd != null) {
				fileList.add(pcd);
			}

			findDeviceInformation(device, fileList);
			// Runs after findDeviceInformation, so the device already carries its type, station
			// and address when the alarm lists are written with it.
			List<Solution> solutions = findSolutions(strFilePath, deviceName, systemSy5FileLocation);
			fileManager.writeAlarmListsToFile(device, service, solutions);

			bogFileManager.storeSystem(device, service, 2);
			}
			catch(Exception e)
			{
				//continuing the scanning of other devices
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error during scanningg of device: "+deviceName,e);
			}

		}
	}

	/**
	 * Returns an empty list when the folder ord does not resolve or the device or WebEditor8 entry
	 * is missing, so the device is still written, without solutions.
	 */
	private List<Solution> findSolutions(String filePath, String deviceName, String systemSy5FileLocation) {

		List<Solution> solutions = new ArrayList<>();
		if (filePath != null) {
			BDirectory projectDir;
			try {
				projectDir = (BDirectory) BOrd.make(filePath).resolve().get();
			} catch (UnresolvedException ure) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to resolve the ord to find the _System.sy5 file \t " + filePath, ure);
				return solutions;
			}
			if (projectDir != null) {
				BDirectory deviceDir = (BDirectory) projectDir.getNavChild(deviceName);
				if (deviceDir != null) {
					BIFile file = (BIFile) deviceDir.getNavChild("WebEditor8");
					parseSolution(file, systemSy5FileLocation, solutions);
				}
			}
		}
		return solutions;

	}

	/**
	 * Looks at direct children only; each ".sln" file becomes one Solution named by the text
	 * before ".sln".
	 */
	private void parseSolution(BIFile file, String systemSy5FileLocation, List<Solution> solutions) {

		if (file != null) {
			BINavNode[] children = file.getNavChildren();
			for (BINavNode child : children) {
				if (child instanceof BIFile) {
					if (child.getNavName().endsWith(".sln")) {
						Solution solution = new Solution();
						solution.setSolutionName(child.getNavName().substring(0, child.getNavName().indexOf(".sln")));
						// Projects must be read before findMemoryAddress, because addresses are
						// set only on the alarm lists of projects already in the solution.
						findProjects((BIFile) child, solution, file);
						findMemoryAddress(solution, systemSy5FileLocation);
						solutions.add(solution);
					}
				}
			}
		}

	}

	/**
	 * Appends to the list returned by solution.getProjects(), which findMemoryAddress reads back.
	 */
	private void findProjects(BIFile inputFile, Solution solution, BIFile directory) {

		if (inputFile != null) {
			List<Project> projects = solution.getProjects();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), "UTF8"));) {
				String line;
				while ((line = reader.readLine()) != null) {
					createProject(line, directory, projects);
				}

			} catch (IOException ioe) {
				OfflineEngineeringUtil.log.log(Level.SEVERE,
						"Unable to parse solution file " + inputFile.getFilePath().toString(), ioe);
			}

		}
	}

	/**
	 * A project is added only when its bin folder resolves; a project whose bin has no init file
	 * is still added, with no alarm lists.
	 */
	private void createProject(String line, BIFile directory, List<Project> projects) {

		if (line.startsWith("Project(")) {
			Project project = parseProject(line);
			if (project != null && directory != null) {
				BIFile bin = null;
				String ord = null;
				try {
					// The ord of the project folder, which the language and file-location steps
					// build on; it is set before the resolve, so it is never null once bin is
					// found.
					ord = directory.getNavOrd().encodeToString().concat("/").concat(project.getProjectLocation());
					bin = (BIFile) BOrd
							.make(directory.getNavOrd().encodeToString().concat("/")
									.concat(project.getProjectLocation()).concat("/").concat("bin"))
							.resolve(service).get();

				} catch (UnresolvedException ure) {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find the bin folder for the project " + project.getProjectName(),
							ure);

				}
				if (bin != null) {
					BIFile initFile = (BIFile) bin.getNavChild("$$IntVarInit.txt");
					findAlarmLists(initFile, project, ord);
					projects.add(project);
				}

			}
		}
	}

	private Project parseProject(String input) {
		Project project = null;
		if (input != null) {
			try {
				// Data Example:
				// Project("{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}") = "ALARMTEST",
				// ".\ALARMTEST\ALARMTEST_Type2AlarmList.stp", "{3DA63439-E263-4290-9F72-5FFA34267EC8}"

				String[] data = input.split(",");
				// In the example, token 1 is the quoted relative path. The location is the text
				// between the opening quote and the last backslash (".\ALARMTEST"). The name is
				// the text after that backslash, less its last FILETYPE_LENGTH characters, which
				// include the closing quote. A path with no backslash ("ALARMTEST.stp", the project
				// next to the solution) gives the location "." and the name after the opening quote.
				// A line with no comma yields null.
				String projectPath = data[PROJECT_PATH_INDEX].trim();
				int index = projectPath.lastIndexOf("\\");
				String projectFileName = projectPath.substring(Math.max(index, 0) + 1, projectPath.length());
				project = new Project();
				project.setProjectName(projectFileName.substring(0, projectFileName.length() - FILETYPE_LENGTH));
				project.setProjectLocation(index < 0 ? "." : projectPath.substring(1, index));
			} catch (ArrayIndexOutOfBoundsException aie) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse project " + input, aie);
			}
		}

		return project;
	}

	/**
	 * All matching lines are gathered first and matched afterwards, because a list's AsvStartName
	 * line may come after its AlarmsListNr line.
	 */
	private void findAlarmLists(BIFile inputFile, Project objProject, String ord) {

		if (inputFile == null) {
			return;
		}
		List<String> alarmLists = new ArrayList<>();
		List<String> type2Keys = new ArrayList<>();

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), "UTF8"));) {

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("@MACROALRDEFONAlarmsListNr")) {
					alarmLists.add(line);
				} else if (line.startsWith("@MACROALRDEFON_AsvStartName")) {
					type2Keys.add(line);
				}

			}
			findAllAlarmTypes(objProject, alarmLists, type2Keys, ord);

		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERROR_TEXT_UNABLE_TO_PARSE_FILE + " " + inputFile.getFilePath().toString(), ioe);
		}

	}

	/**
	 * Each line is split on ":" for the symbol and its left part on "." for the id: "X.3: Pumps"
	 * gives id 3 and symbol "Pumps". A line with no ":" or no "." is logged and skipped, as is a
	 * non-numeric id.
	 */
	private void findAllAlarmTypes(Project objProject, List<String> alarmLists, List<String> type2Keys, String ord) {

		List<AlarmList> alarmList = objProject.getAlarmLists();
		for (String input : alarmLists) {
			try {
				String[] alarmListTokens = input.split(":");
				// A symbol of only spaces skips the line without a log entry.
				if (alarmListTokens[1] != null && alarmListTokens[1].trim().length() > 0) {
					String[] idTokens = alarmListTokens[0].split("\\.");
					String asvStartName = checkForAlarmListType2(type2Keys, idTokens[1]);
					AlarmList objList = new AlarmList();
					objList.setId(Integer.parseInt(idTokens[1]));
					objList.setSymbol(alarmListTokens[1].trim());
					// -1 marks a list with no address yet; it stays so if the system file has no
					// matching line.
					objList.setMemoryAddress(-1);
					// A list with an AsvStartName entry of the same id is type 2 and takes its
					// languages from .asv files; any other list is type 1 and reads
					// $languages.$DAT.
					if (asvStartName != null) {
						findAlarmType2SupportedLanguages(objList, asvStartName, ord);
						objList.setType(2);
					} else {
						findSupportedLanguages(objList, ord);
						objList.setType(1);
					}
					setFileLocation(objList, asvStartName, ord);
					alarmList.add(objList);
				}
			} catch (ArrayIndexOutOfBoundsException aie) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse alarm list line " + input, aie);
			} catch (NumberFormatException nfe) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse alarm list line " + input, nfe);
			}
		}

	}

	/**
	 * The project folder is searched first and bin only if no .asv file matched there. If neither
	 * has one, the list's languages are never set here, unlike type 1, which gets "" in that case.
	 */
	private void findAlarmType2SupportedLanguages(AlarmList objList, String asvStartName, String ord) {

		BIFile projectFolder = null;
		BIFile binFolder = null;
		if (Objects.nonNull(ord)) {
			try {

				// Both resolves share one try: if bin fails after the project folder resolved, the
				// project folder is still searched.
				projectFolder = (BIFile) BOrd.make(ord).resolve(service).get();
				binFolder = (BIFile) BOrd.make(ord.concat("/bin")).resolve(service).get();
			} catch (UnresolvedException ure) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find $languages.$DAT file " + ord, ure);
			}
		}

		if (Objects.isNull(projectFolder)) {
			return;
		}

		BINavNode[] files = projectFolder.getNavChildren();
		String asvStartNameLower = asvStartName.toLowerCase();

		boolean isFindAsvInFolder = findAsvFile(objList, files, asvStartNameLower);

		if (!isFindAsvInFolder && Objects.nonNull(binFolder)) {
			BINavNode[] binFolderFiles = binFolder.getNavChildren();
			if (Objects.nonNull(binFolderFiles)) {
				findAsvFile(objList, binFolderFiles, asvStartNameLower);
			}
		}

	}

	/**
	 * Keeps looping after a match so each language file of the list is added; the result says
	 * whether any matched.
	 */
	private boolean findAsvFile(AlarmList objList, BINavNode[] files, String asvStartNameLower) {

		boolean found = false;

		for (BINavNode file : files) {
			String fileNavName = file.getNavName().toLowerCase();
			if (fileNavName.endsWith(".asv")) {
				if (fileNavName.startsWith(asvStartNameLower)) {
					updateSupportedLanguages(objList, fileNavName, asvStartNameLower);
					found = true;

				}
			}
		}

		return found;
	}

	/**
	 * Example: start name "alm" and file "alm_de.asv" leave "_de", which adds "DE", giving "DE"
	 * or, after "EN", "EN,DE". A file "alm.asv" leaves "" and adds nothing.
	 */
	private void updateSupportedLanguages(AlarmList objList, String fileNameExt, String asvStartName) {

		String filename = fileNameExt.substring(0, fileNameExt.indexOf(".asv"));
		String languageCode = filename.substring(asvStartName.length(), filename.length());

		String languages = objList.getSupportedLanguages();
		if (languageCode.startsWith("_") && languageCode.length() == LANGUAGE_CODE_LENGTH) {
			if (languages == null) {
				languages = languageCode.substring(1).toUpperCase();

			} else {
				languages = languages.concat(",").concat(languageCode.substring(1).toUpperCase());
			}
		}
		objList.setSupportedLanguages(languages);
	}

	/**
	 * Drops any scheme text in front of "file:^", so the location is a file ord. Type 2 lists also
	 * get the .asv start name as a last path step.
	 */
	private void setFileLocation(AlarmList objList, String asvStartName, String ord) {

		String fileLocation;

		int index = ord.indexOf("file:^");
		if (index != -1) {
			fileLocation = ord.substring(index);
		} else {
			fileLocation = ord;
		}

		if (asvStartName != null) {
			fileLocation = fileLocation.concat("/").concat(asvStartName);
		}
		objList.setFileLocation(fileLocation);

	}

	private void findSupportedLanguages(AlarmList objList, String ord) {

		String languageCodes = getSupportedLanguages(ord);
		// An empty string, not null, when $languages.$DAT is missing or gives no languages.
		objList.setSupportedLanguages(languageCodes != null ? languageCodes : "");

	}

	private String getSupportedLanguages(String ord) {

		BIFile languagesFile = null;

		if (ord != null) {
			try {

				languagesFile = (BIFile) BOrd.make(ord.concat("/").concat("$languages.$DAT")).resolve(service).get();
			} catch (UnresolvedException ure) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find $languages.$DAT file " + ord, ure);
			}
		}

		if (languagesFile == null) {
			return null;
		}

		return OfflineEngineeringUtil.parseSupportedLanguages(languagesFile);

	}

	/**
	 * The first key with the same numeric id and a value after ":" wins; a matching key with no
	 * value is passed over. A non-numeric id here throws NumberFormatException, which
	 * findAllAlarmTypes logs.
	 */
	private String checkForAlarmListType2(List<String> type2Keys, String idToken) {
		String asvStartName = null;
		for (String type2Key : type2Keys) {
			String[] type2Tokens = type2Key.split(":");
			String[] id2Tokens = type2Tokens[0].split("\\.");
			// Ids are compared as numbers, so "03" and "3" match.
			if (Integer.parseInt(idToken) == Integer.parseInt(id2Tokens[1])) {
				if (type2Tokens.length > 1) {
					asvStartName = type2Tokens[1].trim();
					break;
				}
			}

		}

		return asvStartName;
	}

	/**
	 * Only locations holding "file:^" are resolved, from that point on.
	 */
	private void findDeviceInformation(BSbcOfflineDevice device, List<String> projectFiles) {

		if (device == null) {
			return;
		}
		if (projectFiles == null) {
			return;
		}
		String fileNameLocation = null;
		// The try encloses the loop, so a file that fails to resolve also stops the files listed
		// after it.
		try {
			for (String fileLocation : projectFiles) {
				if (fileLocation.indexOf("file:^") != -1) {
					fileNameLocation = fileLocation.substring(fileLocation.indexOf("file:^"));
					BIFile file = (BIFile) BOrd.make(fileNameLocation).resolve(service).get();
					if (file != null) {
						parseDeviceInformation(device, file);
					}

				}
			}
		} catch (UnresolvedException ure) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find/resolve _System.sy5 file " + fileNameLocation, ure);
		}

	}

	private void parseDeviceInformation(BSbcOfflineDevice device, BIFile file) {

		processDeviceFile(device, file);
	}

	private void processDeviceFile(BSbcOfflineDevice sbcOfflineDevice, BIFile file) {

		// Matches extensions exactly, as String switches are case-sensitive: "SPCD" is handled and
		// "spcd" falls to the default.
		switch (file.getExtension()) {

		case "sy5":
			readDeviceCommonInformation(file, sbcOfflineDevice);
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

	private void readDeviceCommonInformation(BIFile systemFile, BSbcOfflineDevice device) {
		// Each read takes the code page selected on the service at that moment; the field's "UTF8"
		// default is overwritten before every read shown here.
		fileEncoding = service.getCodePage().getSelectedCodePage();

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(systemFile.getInputStream(), fileEncoding));) {
			String line;
			while ((line = reader.readLine()) != null) {
				updateCommonDeviceInformation(line, device);
			}

		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERROR_TEXT_UNABLE_TO_PARSE_FILE + " " + systemFile.getFilePath().toString(), ioe);
		}

	}

	private String fileEncoding = "UTF8";

	/**
	 * Only the first matching prefix is applied per line; the IP address prefix needs its trailing
	 * space.
	 */
	private void updateCommonDeviceInformation(String line, BSbcOfflineDevice device) {

		if (line.startsWith("S.CPU.PcdType")) {
			device.setPcdType(OfflineEngineeringUtil.findPCDType(line));
		} else if (line.startsWith("S.CPU.SbusStation")) {
			device.setStationNumber(OfflineEngineeringUtil.findStationNumber(line));
		} else if (line.startsWith("S.CPU.IPAddress ")) {
			device.setIpAddress(OfflineEngineeringUtil.findDeviceIpAddress(line));
		}

	}

	/**
	 * Runs once per solution, so the system file is read again for each solution of a device.
	 */
	private void findMemoryAddress(Solution solution, String systemFileLocation) {

		if (solution != null && systemFileLocation != null) {
			BIFile systemFile;
			try {
				systemFile = (BIFile) BOrd.make(systemFileLocation).resolve(service).get();
			} catch (UnresolvedException ure) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to resolve the _System.sy5 file \t " + systemFileLocation, ure);
				return;
			}
			if (systemFile != null) {
				readMemoryAddress(systemFile, solution);
			}
		}

	}

	private void readMemoryAddress(BIFile systemFile, Solution solution) {
		fileEncoding = service.getCodePage().getSelectedCodePage();

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(systemFile.getInputStream(), fileEncoding));) {
			List<Project> projects = solution.getProjects();
			String line;
			while ((line = reader.readLine()) != null) {
				updateMemoryAddress(line, projects);
			}

		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERROR_TEXT_UNABLE_TO_PARSE_FILE + " " + systemFile.getFilePath().toString(), ioe);
		}

	}

	/**
	 * Every line is checked against every alarm list, and a later matching line replaces an
	 * earlier address.
	 */
	private void updateMemoryAddress(String line, List<Project> projects) {
		for (Project project : projects) {
			List<AlarmList> alarmLists = project.getAlarmLists();
			for (AlarmList alarmList : alarmLists) {
				if (line.startsWith(alarmList.getSymbol())) {
					String[] result = line.split(" ");
					// The prefix test alone would let "Pump" match a line for "Pump2", so the
					// first token must equal the symbol exactly. Example: "Pumps a b 1200" splits
					// into four tokens and the address is parsed from "1200". Runs of spaces make
					// empty tokens and shift the index.
					if (alarmList.getSymbol().equals(result[SYMBOL_NAME_INDEX]) && result.length > MEMORY_ADDRESS_INDEX) {
						alarmList.setMemoryAddress(OfflineEngineeringUtil.parseNumber(result[MEMORY_ADDRESS_INDEX]));
					}

				}

			}
		}
	}

}
