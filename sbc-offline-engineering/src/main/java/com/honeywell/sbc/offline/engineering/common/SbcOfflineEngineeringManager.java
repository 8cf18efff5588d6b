/*
 * Scans an engineering project to find which code page its text files use, and collects a few
 * sample words so a user can confirm or change that choice. With scan type 1 the project file
 * lists devices, each device's _Global.sy5 file is looked up, and either its declared code page is
 * stored or, if none is declared, the file is read with the machine encoding to gather up to five
 * non-ASCII words plus the lines they came from. Any other scan type rereads just those stored
 * lines with the user's selected code page. Words, file-to-lines entries and the stop flag are
 * shared across these methods, and the first scan must run before the second has lines to read.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.codepage.BCodePageContainer;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageInformation;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;

public class SbcOfflineEngineeringManager implements ISbcImportManager
{
	private BSbcOfflineEngineeringService service = null;

	private List<BIFile> projectFiles = new ArrayList<BIFile>();

	private final static int CODE_PAGE_INDEX = 3;

	private final static int TOKEN_SIZE = 3;

	/**
	 * A token matches when it starts with an ASCII letter or digit and continues with only ASCII
	 * letters, digits, space, tab or the listed punctuation; tokens that fail to match are the
	 * ones kept as sample words.
	 */
	private static final Pattern pattern = Pattern.compile("^[a-zA-Z0-9][\\t\\$#\\+{}\\[\\]|:;<>/'\\?\\-_()&^%!`.*,~@=\"a-zA-Z0-9 ]+$");

	/**
	 * Static, so every instance of this manager shares the same word list and the same
	 * file-to-lines map.
	 */
	private static List<String> words = new ArrayList<>();

	/**
	 * Keys are file paths and values are comma-joined line numbers, kept in the order the files
	 * were first seen.
	 */
	private static Map<String, String> fileMap = new LinkedHashMap<>();

	/** Number of words to be identified before selecting the file encoding. */
	private static final int NUMBER_OF_WORDS_TO_SUGGEST = 5;

	/**
	 * Declared but not read by any method shown here.
	 */
	private static final int NUMBER_OF_TOKENS_INLINE = 3;

	/** Code page mapping */
	private SbcFileEncoding codePageMapping = new SbcFileEncoding();

	/**
	 * flag for enabling the break, we are setting this flag when the number of words are identified based on the
	 * {@linkplain #NUMBER_OF_WORDS_TO_SUGGEST}.
	 */
	private boolean breakFlag = false;

	// Error messages
	private static final String ERR_TXT_UNABLE_TO_PARSE_GLOBAL_SY5_FILE = "Unable to parse _Global.sy5 file";

	public SbcOfflineEngineeringManager(BSbcOfflineEngineeringService service)
	{
		this.service = service;
	}

	/**
	 * Identify the words and the code page of the words based on the user selection. Two options are 1. user
	 * selects from existing project file. 2. User selects the component which has the words in it.
	 *
	 * @param scanType
	 *            1 for project file, any other value for user selected component.
	 */
	@Override
	public void findCodePageAlongWithWords(int scanType) throws Exception
	{
		// All three must be reset, because a flag or words left over from an earlier run would end
		// this run at once, and line numbers left over would be stored again.
		breakFlag = false;
		words.clear();
		fileMap.clear();

		// Scan type 1 produces the stored file and line entries that the other branch later
		// rereads.
		if (scanType == 1)
		{
			Map<String, String> deviceMap = processProjectFile();
			readGlobalFileInformation(deviceMap);
		}
		else
		{
			BCodePageContainer codePageContainer = service.getCodePage();
			BCodePageInformation[] codePageEntries = codePageContainer.getChildren(BCodePageInformation.class);

			for (BCodePageInformation information : codePageEntries)
			{
				String filePath = information.getUsedFileLocation();
				String lineNumbers = information.getLineNumbers();

				try
				{
					BIFile file = (BIFile) BOrd.make(filePath).resolve(service).get();
					processWordsWithUserSelectedCodePage(file, lineNumbers);
				}
				catch (UnresolvedException ure)
				{
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to resolve the give file path " + filePath, ure);
				}
			}

			// Only the processed words are updated here, so the suggested words from the first
			// scan stay as they were.
			storeIdentifiedWords(false);
		}
	}

	private void readGlobalFileInformation(Map<String, String> deviceMap)
	{
		for (Entry<String, String> entry : deviceMap.entrySet())
		{
			// Once five words are found, the remaining devices are skipped; words build up across
			// devices, so later devices add to the earlier ones' list.
			if (breakFlag)
				break;

			if (entry.getValue() != null)
			{
				// The value must contain "file:^", otherwise indexOf gives -1 and substring
				// throws.
				String fileLocation = entry.getValue().substring(entry.getValue().indexOf("file:^"));
				BIFile file = (BIFile) BOrd.make(fileLocation).resolve().get();
				if (file != null)
					parseGlobalSy5File(file);
			}
		}
	}

	private void parseGlobalSy5File(BIFile file)
	{
		String codePage = findCodePage(file);

		if (codePage == null)
		{
			findFewWordsWithMachineCodePage(file);
			storeIdentifiedWords(true);
		}
		else
		{
			BCodePageContainer codePageContainer = service.getCodePage();

			// Integer.parseInt throws NumberFormatException if the declared field is not numeric,
			// and nothing here catches it.
			String fileEncoding = codePageMapping.getFileEncoding(Integer.parseInt(codePage));

			codePageContainer.setIdentifiedCodePage(fileEncoding);
			codePageContainer.setSelectedCodePage(fileEncoding);
			codePageContainer.setIsCodePageAvailable(true);
		}
	}

	/**
	 * Words are joined with a trailing semicolon each, for example "Wort;Größe;". This is why ';'
	 * is removed from each word when it is collected.
	 */
	private void storeIdentifiedWords(boolean alsoSuggest)
	{
		StringBuilder builder = new StringBuilder();
		for (String word : words)
		{
			builder.append(word);
			builder.append(";");
		}

		service.getCodePage().setProcessedWords(builder.toString());

		if (alsoSuggest)
			service.getCodePage().setSuggestedWords(builder.toString());
	}

	private void findFewWordsWithMachineCodePage(BIFile inputFile)
	{
		String systemFileEncoding = System.getProperty("sun.jnu.encoding");
		// The machine encoding is looked up in upper case so that the charset mapping finds it.
		String fileEncoding = SbcFileEncoding.getCharset(systemFileEncoding.toUpperCase());

		OfflineEngineeringUtil.log.log(Level.FINE, "Machine Code Page: " + systemFileEncoding + " Equivalent file encoding: " + fileEncoding);

		// Identified and selected code page are set before reading, so the later reread uses the
		// same encoding the line numbers were found with.
		service.getCodePage().setIdentifiedCodePage(fileEncoding);
		service.getCodePage().setSelectedCodePage(fileEncoding);

		// Line numbers start at 1 and are stored as text, and the reread counts lines the same
		// way.
		int lineNumber = 1;
		String filePath = inputFile.getFilePath().toString();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), fileEncoding)))
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				processInputData(line, lineNumber, filePath);
				lineNumber++;

				if (breakFlag)
				{
					break;
				}
			}
		}
		catch (IOException ioe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_PARSE_GLOBAL_SY5_FILE + " " + inputFile.getFilePath().toString(), ioe);
		}

		storeIdentifiedFilesAndLines();
	}

	private void storeIdentifiedFilesAndLines()
	{
		BCodePageContainer codePageContainer = service.getCodePage();
		for (Entry<String, String> entry : fileMap.entrySet())
		{
			BCodePageInformation information = new BCodePageInformation();
			information.setUsedFileLocation(entry.getKey());
			information.setLineNumbers(entry.getValue());
			codePageContainer.add(null, information);
		}
		// Cleared so that the next device's scan does not add these entries a second time.
		fileMap.clear();
	}

	private void processInputData(String line, int lineNumber, String filePath)
	{
		if (!line.startsWith("$") && !line.startsWith(";") && !line.startsWith("_"))
		{
			// Removing every non-ASCII character and comparing finds lines that contain any:
			// "Température" becomes "Temprature", which differs, so the line is checked.
			String modified = line.replaceAll("[^\\x00-\\x7F]", "");

			if (!line.equalsIgnoreCase(modified))
				checkTheWords(line, lineNumber, filePath);
		}
	}

	/**
	 * Splits on tabs and looks only at tokens longer than three characters. When five words are
	 * already held, the next such token sets the stop flag before any matching is done, so at most
	 * five words are ever kept.
	 */
	private void checkTheWords(String line, int lineNumber, String filePath)
	{
		String[] wordTokens = line.split("\\t");

		for (String wordToken : wordTokens)
		{
			if (wordToken.length() > TOKEN_SIZE)
			{
				if (words.size() >= NUMBER_OF_WORDS_TO_SUGGEST)
				{
					breakFlag = true;
					return;
				}

				Matcher matcher = pattern.matcher(wordToken);
				if (!matcher.matches())
				{
					words.add(wordToken.replace(";", ""));
					storeLineNumbers(filePath, lineNumber);
				}
			}
		}
	}

	private void storeLineNumbers(String filePath, int lineNumber)
	{
		String value = fileMap.get(filePath);

		if (value == null)
			fileMap.put(filePath, String.valueOf(lineNumber));
		else
		{
			value = value.concat(",").concat(String.valueOf(lineNumber));
			fileMap.put(filePath, value);
		}
	}

	private String findCodePage(BIFile inputFile)
	{
		String output = null;

		// Read as UTF-8 only to find the key lines, and the first key line found decides the
		// result.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), "UTF8")))
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				if (line.startsWith("S.PRJ.ANSICodePage") || line.startsWith("S.PRJ.LangCodePage"))
				{
					output = parseAndFindCodePage(line);
					return output;
				}
			}
		}
		catch (IOException ioe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_PARSE_GLOBAL_SY5_FILE + " " + inputFile.getFilePath().toString(), ioe);
		}

		return output;
	}

	/**
	 * Returns the fourth tab-separated field, or null when the line has fewer than four fields.
	 */
	private String parseAndFindCodePage(String line)
	{
		String[] tokens = line.split("\\t");
		String output = null;

		if (tokens.length > CODE_PAGE_INDEX)
			output = tokens[CODE_PAGE_INDEX];

		return output;
	}

	private Map<String, String> processProjectFile()
	{
		// The service is leased before its input location is read.
		service.lease();

		BOrd fileOrd = service.getInputLocation();
		Map<String, String> deviceMap = new HashMap<String, String>();

		BIFile inputFile = null;

		// Returns an empty map when no input location is set or no project file is found, and only
		// the first project file found is read.
		if (!fileOrd.equals(BOrd.DEFAULT) && !fileOrd.equals(BOrd.NULL))
		{
			projectFiles = OfflineEngineeringUtil.searchProjectFile(service.getInputLocation());

			if (!projectFiles.isEmpty())
				inputFile = projectFiles.get(0);

			if (inputFile != null)
			{
				// The folder ord is the encoded absolute ord up to its last '/'.
				String projectFolderOrd = (inputFile.getAbsoluteOrd().encodeToString()).substring(0, (inputFile.getAbsoluteOrd().encodeToString()).lastIndexOf("/"));
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), "UTF8")))
				{
					for (String line; (line = reader.readLine()) != null;)
					{
						findDeviceGlobalFile(line, projectFolderOrd, deviceMap);
					}
				}
				catch (IOException ioe)
				{
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse project file " + inputFile.getFilePath().toString(), ioe);
				}
			}

			return deviceMap;
		}
		else
			return deviceMap;
	}

	private void findDeviceGlobalFile(String line, String projectFolderOrd, Map<String, String> deviceMap)
	{
		if (line.startsWith("Path"))
		{
			String deviceName = null;
			String globalSy5FileLocation = null;
			try
			{
				// The device name is the text after the last '='; a repeated name replaces the
				// earlier map entry.
				deviceName = line.substring(line.lastIndexOf("=") + 1);
				globalSy5FileLocation = OfflineEngineeringUtil.getGlobalSy5FileLocation(projectFolderOrd, deviceName);

				if (globalSy5FileLocation != null)
					deviceMap.put(deviceName, globalSy5FileLocation);
			}
			catch (Exception e)
			{
				// Any failure is logged and only this line is skipped, so the rest of the project
				// file is still read.
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexcepted error while getting the device system sy5 file " + deviceName, e);
			}
		}
	}

	private String processWordsWithUserSelectedCodePage(BIFile inputFile, String inputLineNumber)
	{
		String output = null;
		int lineNumber = 1;
		// Line numbers are matched as exact strings, so the stored "12,15" format must be kept.
		List<String> numberList = Arrays.asList(inputLineNumber.split(","));
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile.getInputStream(), service.getCodePage().getSelectedCodePage())))
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				if (numberList.contains(String.valueOf(lineNumber)))
					processInputData(line);

				lineNumber++;

				if (breakFlag)
					break;
			}
		}
		catch (IOException ioe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_PARSE_GLOBAL_SY5_FILE + " " + inputFile.getFilePath().toString(), ioe);
		}

		return output;
	}

	/**
	 * Unlike the overload with line numbers, this one tests the whole line against the pattern
	 * instead of looking for non-ASCII characters, and skips lines that match.
	 */
	private void processInputData(String line)
	{
		if (!line.startsWith("$") && !line.startsWith(";") && !line.startsWith("_"))
		{
			Matcher matcher = pattern.matcher(line);
			if (!matcher.matches())
				checkTheWords(line);
		}
	}

	/**
	 * Same five-word limit and stop flag as the overload with line numbers, but no line numbers
	 * are recorded.
	 */
	private void checkTheWords(String line)
	{
		String[] wordTokens = line.split("\\t");

		for (String wordToken : wordTokens)
		{
			if (wordToken.length() > TOKEN_SIZE)
			{
				if (words.size() >= NUMBER_OF_WORDS_TO_SUGGEST)
				{
					breakFlag = true;
					return;
				}

				Matcher matcher = pattern.matcher(wordToken);
				if (!matcher.matches())
					words.add(wordToken.replace(";", ""));
			}
		}
	}

	@Override
	public void scan() throws Exception
	{}

	@Override
	public void create() throws Exception
	{}

	@Override
	public BBoolean update(BComponent component) throws Exception
	{
		return null;
	}

	@Override
	public void reset() throws Exception
	{}
}
