/*
 * Creates and manages files in the station file space: an offline folder holding per-type
 * subfolders of device XML files, and a resources folder holding a copy of the module's
 * encodings.xml. Both public device-file methods go through getDataDirectory, which calls
 * createOfflineFolder. Each of these steps looks up an existing directory as a nav child and
 * creates it only when it is absent. resetConfigurations parses a device file, clears the
 * overwrite and selected flags of the selected Point or HDLog elements, and writes the document
 * back. Most failures are logged to the shared offline-engineering logger and turned into null or
 * early returns rather than thrown.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to perform file operations common to various components of offline engineering.
 */
public class SbcCommonFileManager {

  /**
   * The values 1 and 3 match the data-point and hdlog cases in SbcFactory.getImportManager.
   */
  private static final int HDLOG_TYPE = 3;
  private static final int DATAPOINT_TYPE = 1;
  /**
   * Chunk size for copyFile; each read takes up to 1024 bytes, so a 2500-byte source needs at
   * least three writes.
   */
  private static final int BUFFER_SIZE = 1024;

  /**
   *
   * @param deviceName String
   * @param folderName String
   * @return BIFile represents the device file.
   */
  public static BIFile getDeviceXMLFile(final String deviceName, final String folderName) {
    // Writes a single Device element into offline/<folderName>/<deviceName>.xml. Returns null if the
    // folder cannot be made or any exception occurs.
    BIFile file = null;
    // An instance is made only to reach the private directory helpers, which are instance methods.
    SbcCommonFileManager fileManager = new SbcCommonFileManager();
    try {
      BDirectory dataDir = fileManager.getDataDirectory(folderName);
      if (dataDir !=null) {
        // The file name is the device name plus ".xml", so a device named AHU1 maps to AHU1.xml;
        // an existing file is reused and written into.
        file = (BIFile)dataDir.getNavChild(deviceName.concat(".xml"));
        if(file==null) {
          file = dataDir.getFileSpace().makeFile(dataDir.getFilePath().merge(deviceName.concat(".xml")));
        }
        final OutputStream outputStream = file.getOutputStream();
        final XWriter out = new XWriter(outputStream);
        final XElem elem = new XElem("Device");
        try{
          elem.addAttr("name", deviceName);
          elem.addAttr("overwrite", "0");
          elem.write(out);
        }finally {
          // Flush and close run in finally, so the stream is released even when writing the
          // element throws; that exception then reaches the outer catch.
          out.flush();
          out.close();
        }
      }else  {
        OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to to create device xml file for points.");
      }
    }catch(Exception e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error during wring Device element to points xml", e);
      file = null;
    }
    return file;
  }
  /**get device dp file
   * @param deviceName
   * @param folderName
   */
  public static BIFile getDeviceTextFile(final String deviceName, final String folderName) {
    BIFile file = null;
    SbcCommonFileManager fileManager = new SbcCommonFileManager();
    try {
      BDirectory dataDir = fileManager.getDataDirectory(folderName);
      if (dataDir !=null) {
        // Unlike getDeviceXMLFile, an existing ".sdp.xml" file is deleted and a new one is made,
        // so each call leaves a file holding only the new Device element.
        file = (BIFile)dataDir.getNavChild(deviceName.concat(".sdp.xml"));
        if(null != file){
          file.delete();
        }
        file = dataDir.getFileSpace().makeFile(dataDir.getFilePath().merge(deviceName.concat(".sdp.xml")));
        final OutputStream outputStream = file.getOutputStream();
        final XWriter out = new XWriter(outputStream);
        final XElem elem = new XElem("Device");
        try{
          elem.addAttr("name", deviceName);
          elem.addAttr("overwrite", "0");
          elem.write(out);
        }finally {
          out.flush();
          out.close();
        }
      }else  {
        OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to to create device xml file for points.");
      }
    }catch(Exception e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error during wring Device element to points xml", e);
      file = null;
    }
    return file;
  }
  private BDirectory getDataDirectory(final String folderName)  {
    try {
      // The data folder sits directly under offline, so a folderName of "dp" resolves to
      // offline/dp.
      BDirectory resourceDir = createOfflineFolder();
      if(resourceDir!=null) {
        BDirectory dataDir = (BDirectory) resourceDir.getNavChild(folderName);
        if (dataDir == null) {
          dataDir = resourceDir.getFileSpace().makeDir(resourceDir.getFilePath().merge(folderName));
        }
        return dataDir;
      }else {
        OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to to create resources folder.");
        return null;
      }
    }catch(Exception e) {
      // Any exception while resolving or creating the folder is logged, and the method falls
      // through to return null, which callers treat like a missing folder.
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error while creating resources folder.", e);
    }
    return null;
  }

  private BDirectory createOfflineFolder() {
    // "file:^" resolves to the station's home directory, and the cast relies on that being a
    // directory.
    final BDirectory baseDir = (BDirectory)BOrd.make("file:^").resolve().get();
    try {
      BDirectory resourceDir =(BDirectory) baseDir.getNavChild("offline");
      if (resourceDir == null) {
        final BFileSpace fileSpace = baseDir.getFileSpace();
        resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge("offline"));
      }
      return resourceDir;

    }catch (final IOException ioe) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create offline folder."+ioe.getMessage(), ioe);
    }
    return null;
  }

  /**
   * Uses the same lookup-or-create pattern as createOfflineFolder, but for a folder named
   * resources; only copyFileEncodings calls it.
   */
  private BDirectory createResourcesFolder() {
    final BDirectory baseDir = (BDirectory)BOrd.make("file:^").resolve().get();
    try {
      BDirectory resourceDir =(BDirectory) baseDir.getNavChild("resources");
      if (resourceDir == null) {
        final BFileSpace fileSpace = baseDir.getFileSpace();
        resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge("resources"));
      }
      return resourceDir;

    }catch (final IOException ioe) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create resources folder."+ioe.getMessage(), ioe);
    }
    return null;
  }

  /**
   *
   * @param file BIFile
   * @param type
   */
  public static void resetConfigurations(BIFile file, final int type) {
    Document document = null;
    OutputStream outputStream = null;
    String expression = null;
    try {

      DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      document = builder.parse(file.getInputStream());
      final XPath xPath = XPathFactory.newInstance().newXPath();
      // The output stream is opened only after parse has read the input stream.
      outputStream = file.getOutputStream();
      expression = getSelectedExpression(type);
      // The casts and setValue calls rely on each matched element having both the overwrite and
      // the selected attribute; both are set to "0".
      final NodeList nodeList = (NodeList)xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
      for (int i = 0; i < nodeList.getLength(); i++) {
        ((Attr)nodeList.item(i).getAttributes().getNamedItem("overwrite")).setValue("0");
        ((Attr)nodeList.item(i).getAttributes().getNamedItem("selected")).setValue("0");
      }
    } catch (final ParserConfigurationException e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse xml file" + file.getFilePath().toString(), e);
    } catch (final IOException e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read xml file" + file.getFilePath().toString(), e);
    } catch (final XPathExpressionException e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "unable to process the xpath expression" + expression, e);
    } catch (final SAXException e) {
      OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid file format" + file.getFilePath().toString(), e);
    }finally {
       // The document is written back in finally, so the serialization step runs whether or not
       // the reset loop finished.
       try {
          TransformerFactory transformerFactory = TransformerFactory.newInstance();
          transformerFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
          Transformer transformer = transformerFactory.newTransformer();
          DOMSource source = new DOMSource(document);
          final StreamResult result = new StreamResult(outputStream);
          transformer.transform(source, result);
       }catch(Exception tce) {
         OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to update hdLog xml.",tce);
       }
       try {
          // The null check covers failures that happen before the output stream is opened.
          if (null != outputStream) {
            outputStream.close();
          }
       }catch(final IOException e) {
          OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to close outputstream.",e);
       }
    }
  }

  /**
   * Maps the component type to an XPath over selected children of Device: 1 selects Point, 3
   * selects HDLog, and any other value, such as 2, falls back to Point.
   */
  private static String getSelectedExpression(final int type) {
    if(DATAPOINT_TYPE == type) {
      return "/Device/Point[@selected='1']";
    }else if(HDLOG_TYPE == type) {
      return "/Device/HDLog[@selected='1']";
    }
   return "/Device/Point[@selected='1']";
  }

  /**
   * This is used to copy default file encodings in to file space.
   */
  public static void copyFileEncodings()  {
    try {
      SbcCommonFileManager manager = new SbcCommonFileManager();
      BDirectory resourcesDir = manager.createResourcesFolder();
      if (resourcesDir == null) {
        return;
      }
      // The copy happens only when encodings.xml is absent, so an existing copy in resources is
      // left as it is.
      BIFile file = (BIFile)resourcesDir.getNavChild("encodings.xml");
      if(file == null) {
        // The module ord reads the default encodings.xml bundled with the sbcOfflineEngineering
        // module.
        BIFile original =(BIFile)BOrd.make("module://sbcOfflineEngineering/resources/encodings.xml").resolve().get();
        file = resourcesDir.getFileSpace().makeFile(resourcesDir.getFilePath().merge("encodings.xml"));
        if(file!=null && original !=null) {
          manager.copyFile(original,file);
        }
      }
    }catch(IOException ioe) {
      OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to create encodings.xml file",ioe);
    }
  }

  private void copyFile(BIFile sourceFile, BIFile destFile) throws IOException {
    InputStream input = null;
    try {
      input = sourceFile.getInputStream();
      OutputStream output = destFile.getOutputStream();
      try {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // The loop stops when read returns 0 or -1 at end of stream, writing only the bytes
        // actually read in each pass.
        while ((readBytes = input.read(buffer)) > 0) {
          output.write(buffer, 0, readBytes);
        }
      } finally {
        // The nested finally blocks close the output before the input, so both streams are
        // released even when a read or write throws.
        if(output!=null) {
          output.close();
        }
      }
    }finally {
      if(input !=null) {
        input.close();
      }
    }
  }
}
