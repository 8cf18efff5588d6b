/*
 * Turns character-set identifiers into names, along two routes that never meet. A static alias
 * table, built once when the class loads, answers getCharset with an exact lookup. Instance calls
 * to getFileEncoding resolve the encodings XML through getEncodingsFile, then readFileEncoding
 * parses it and queries it with the XPath that getEncodingExpression builds. The class has no
 * instance fields, so every object behaves the same and calls may come in any order. Both routes
 * report failure only through their UTF-8 fallback, and the XML route also logs SEVERE.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Resolves character-set names in two independent ways. getCharset maps an alias string through
 * the built-in table. getFileEncoding looks up a numeric codepage in resources/encodings.xml. The
 * two paths share no data, and each has its own fallback spelling for UTF-8.
 */
public class SbcFileEncoding {

    /**
     * Alias-to-name table, filled only by the static block below; nothing in this class changes it
     * afterwards. Class initialization finishes before getCharset can run, so concurrent reads
     * need no locking. Keys are upper-case. Values are returned exactly as written, in their mixed
     * case.
     */
    private static Map<String, String> CODEMAPPING = new HashMap<String, String>();
    static {
        // The position of a put does not matter. The one exception is a repeated key: HashMap
        // keeps one value per key, so the last put for it wins. Entries are grouped by target name
        // only for reading.
        CODEMAPPING.put("BIG5", "Big5");
        // Canonical names in their mixed case are not keys. getCharset("BIG5") and
        // getCharset("CSBIG5") both give "Big5", but getCharset("Big5") misses the upper-case key
        // and falls back to "UTF-8". A caller holding a canonical name must upper-case it before
        // passing it back in.
        CODEMAPPING.put("CSBIG5", "Big5");
        // Hyphen, underscore and no-separator spellings of one alias appear as separate keys,
        // because the lookup never normalises punctuation. Here four spellings all reach
        // "Big5-HKSCS". A new spelling only resolves once its exact form is added.
        CODEMAPPING.put("BIG5-HKSCS", "Big5-HKSCS");
        CODEMAPPING.put("BIG5HK", "Big5-HKSCS");
        CODEMAPPING.put("BIG5_HKSCS", "Big5-HKSCS");
        CODEMAPPING.put("BIG5HKSCS", "Big5-HKSCS");
        // A target can also be one of its own keys, so feeding a returned name straight back in
        // gives the same name. "CESU-8" maps to "CESU-8", and calling getCharset on the result
        // again changes nothing.
        CODEMAPPING.put("CESU-8", "CESU-8");
        CODEMAPPING.put("CESU8", "CESU-8");
        CODEMAPPING.put("CSCESU-8", "CESU-8");
        CODEMAPPING.put("EUC-JP", "EUC-JP");
        CODEMAPPING.put("CSEUCPKDFMTJAPANESE", "EUC-JP");
        CODEMAPPING.put("X-EUC-JP", "EUC-JP");
        CODEMAPPING.put("EUCJIS", "EUC-JP");
        // Key length does not matter to the HashMap, so long descriptive aliases like this one sit
        // beside short codes such as "JIS". The caller must still supply every character exactly,
        // underscores included.
        CODEMAPPING.put("EXTENDED_UNIX_CODE_PACKED_FORMAT_FOR_JAPANESE", "EUC-JP");
        CODEMAPPING.put("EUC_JP", "EUC-JP");
        CODEMAPPING.put("EUCJP", "EUC-JP");
        CODEMAPPING.put("X-EUCJP", "EUC-JP");
        CODEMAPPING.put("EUC-KR", "EUC-KR");
        CODEMAPPING.put("KSC5601-1987", "EUC-KR");
        CODEMAPPING.put("CSEUCKR", "EUC-KR");
        CODEMAPPING.put("KSC5601_1987", "EUC-KR");
        CODEMAPPING.put("KSC5601", "EUC-KR");
        // A purely numeric alias such as "5601" is matched only as text. getFileEncoding does not
        // consult this table, so such keys serve only callers of getCharset that already hold the
        // number as a String.
        CODEMAPPING.put("5601", "EUC-KR");
        CODEMAPPING.put("EUC_KR", "EUC-KR");
        CODEMAPPING.put("KSC_5601", "EUC-KR");
        CODEMAPPING.put("KS_C_5601-1987", "EUC-KR");
        CODEMAPPING.put("EUCKR", "EUC-KR");
        // Groups are separated only by their target value. Each put stands alone, so removing any
        // line drops just that alias and leaves its neighbours in place.
        CODEMAPPING.put("GB18030", "GB18030");
        CODEMAPPING.put("GB18030-2000", "GB18030");
        CODEMAPPING.put("GB2312", "GB2312");
        // Same key and value as the line before. The put just overwrites the existing entry. Other
        // repeated keys below, such as IBM037, IBM1026 and SHIFT_JIS, behave the same way.
        CODEMAPPING.put("GB2312", "GB2312");
        CODEMAPPING.put("EUC-CN", "GB2312");
        CODEMAPPING.put("X-EUC-CN", "GB2312");
        CODEMAPPING.put("EUCCN", "GB2312");
        CODEMAPPING.put("EUC_CN", "GB2312");
        CODEMAPPING.put("GB2312-80", "GB2312");
        CODEMAPPING.put("GB2312-1980", "GB2312");
        CODEMAPPING.put("GBK", "GBK");
        // Related aliases can lead to different targets. "CP936" and "WINDOWS-936" give "GBK",
        // while "MS936" and "MS_936", listed much further down, give "x-mswin-936". Changing one
        // group does not affect the other.
        CODEMAPPING.put("CP936", "GBK");
        CODEMAPPING.put("WINDOWS-936", "GBK");
        CODEMAPPING.put("IBM-THAI", "IBM-Thai");
        CODEMAPPING.put("IBM-838", "IBM-Thai");
        CODEMAPPING.put("IBM838", "IBM-Thai");
        // Forms with and without a prefix are separate keys here too. "838", "CP838", "IBM838" and
        // "IBM-838" each need their own put to reach "IBM-Thai", since nothing strips "CP", "IBM"
        // or the hyphen.
        CODEMAPPING.put("838", "IBM-Thai");
        CODEMAPPING.put("CP838", "IBM-Thai");
        CODEMAPPING.put("IBM00858", "IBM00858");
        CODEMAPPING.put("CP858", "IBM00858");
        CODEMAPPING.put("858", "IBM00858");
        CODEMAPPING.put("PC-MULTILINGUAL-850+EURO", "IBM00858");
        CODEMAPPING.put("CP00858", "IBM00858");
        CODEMAPPING.put("CCSID00858", "IBM00858");
        // Zero-padded and unpadded numbers are distinct strings. "CP1140" and "CP01140" both
        // appear so that either spelling resolves to "IBM01140", and "01140" on its own is not a
        // key.
        CODEMAPPING.put("IBM01140", "IBM01140");
        CODEMAPPING.put("CP1140", "IBM01140");
        CODEMAPPING.put("1140", "IBM01140");
        CODEMAPPING.put("CP01140", "IBM01140");
        CODEMAPPING.put("EBCDIC-US-037+EURO", "IBM01140");
        CODEMAPPING.put("CCSID01140", "IBM01140");
        CODEMAPPING.put("IBM01141", "IBM01141");
        CODEMAPPING.put("1141", "IBM01141");
        CODEMAPPING.put("CP1141", "IBM01141");
        CODEMAPPING.put("CP01141", "IBM01141");
        CODEMAPPING.put("CCSID01141", "IBM01141");
        CODEMAPPING.put("EBCDIC-DE-273+EURO", "IBM01141");
        CODEMAPPING.put("IBM01142", "IBM01142");
        CODEMAPPING.put("1142", "IBM01142");
        CODEMAPPING.put("CP1142", "IBM01142");
        CODEMAPPING.put("CP01142", "IBM01142");
        CODEMAPPING.put("CCSID01142", "IBM01142");
        CODEMAPPING.put("EBCDIC-NO-277+EURO", "IBM01142");
        CODEMAPPING.put("EBCDIC-DK-277+EURO", "IBM01142");
        CODEMAPPING.put("IBM01143", "IBM01143");
        CODEMAPPING.put("1143", "IBM01143");
        CODEMAPPING.put("CP01143", "IBM01143");
        CODEMAPPING.put("CCSID01143", "IBM01143");
        CODEMAPPING.put("CP1143", "IBM01143");
        CODEMAPPING.put("EBCDIC-FI-278+EURO", "IBM01143");
        CODEMAPPING.put("EBCDIC-SE-278+EURO", "IBM01143");
        CODEMAPPING.put("IBM01144", "IBM01144");
        CODEMAPPING.put("CP01144", "IBM01144");
        CODEMAPPING.put("CCSID01144", "IBM01144");
        CODEMAPPING.put("EBCDIC-IT-280+EURO", "IBM01144");
        CODEMAPPING.put("CP1144", "IBM01144");
        CODEMAPPING.put("1144", "IBM01144");
        CODEMAPPING.put("IBM01145", "IBM01145");
        CODEMAPPING.put("CCSID01145", "IBM01145");
        CODEMAPPING.put("EBCDIC-ES-284+EURO", "IBM01145");
        CODEMAPPING.put("1145", "IBM01145");
        CODEMAPPING.put("CP1145", "IBM01145");
        CODEMAPPING.put("CP01145", "IBM01145");
        CODEMAPPING.put("IBM01146", "IBM01146");
        CODEMAPPING.put("EBCDIC-GB-285+EURO", "IBM01146");
        CODEMAPPING.put("1146", "IBM01146");
        CODEMAPPING.put("CP1146", "IBM01146");
        CODEMAPPING.put("CP01146", "IBM01146");
        CODEMAPPING.put("CCSID01146", "IBM01146");
        CODEMAPPING.put("IBM01147", "IBM01147");
        CODEMAPPING.put("CP1147", "IBM01147");
        CODEMAPPING.put("1147", "IBM01147");
        CODEMAPPING.put("CP01147", "IBM01147");
        CODEMAPPING.put("CCSID01147", "IBM01147");
        CODEMAPPING.put("EBCDIC-FR-277+EURO", "IBM01147");
        CODEMAPPING.put("IBM01148", "IBM01148");
        CODEMAPPING.put("CP1148", "IBM01148");
        CODEMAPPING.put("EBCDIC-INTERNATIONAL-500+EURO", "IBM01148");
        CODEMAPPING.put("1148", "IBM01148");
        CODEMAPPING.put("CP01148", "IBM01148");
        CODEMAPPING.put("CCSID01148", "IBM01148");
        CODEMAPPING.put("IBM01149", "IBM01149");
        CODEMAPPING.put("EBCDIC-S-871+EURO", "IBM01149");
        CODEMAPPING.put("1149", "IBM01149");
        CODEMAPPING.put("CP1149", "IBM01149");
        CODEMAPPING.put("CP01149", "IBM01149");
        CODEMAPPING.put("CCSID01149", "IBM01149");
        // Within this group "IBM037" is put twice with the same value. The map keeps one entry, so
        // this group has fewer map entries than put lines, and any count of entries has to allow
        // for the repeats.
        CODEMAPPING.put("IBM037", "IBM037");
        CODEMAPPING.put("CP037", "IBM037");
        CODEMAPPING.put("IBM037", "IBM037");
        CODEMAPPING.put("IBM-037", "IBM037");
        CODEMAPPING.put("CSIBM037", "IBM037");
        CODEMAPPING.put("EBCDIC-CP-US", "IBM037");
        CODEMAPPING.put("EBCDIC-CP-CA", "IBM037");
        CODEMAPPING.put("EBCDIC-CP-NL", "IBM037");
        CODEMAPPING.put("EBCDIC-CP-WT", "IBM037");
        // Numeric aliases are plain strings, so "037" and "37" are different keys. Only the exact
        // spellings listed here match.
        CODEMAPPING.put("037", "IBM037");
        // "CPIBM37" and "IBM-37" use the unpadded number, while "CP037" and "IBM-037" use the
        // padded one. Each resolves only because it has its own key.
        CODEMAPPING.put("CPIBM37", "IBM037");
        CODEMAPPING.put("CS-EBCDIC-CP-WT", "IBM037");
        CODEMAPPING.put("IBM-37", "IBM037");
        CODEMAPPING.put("CS-EBCDIC-CP-US", "IBM037");
        CODEMAPPING.put("CS-EBCDIC-CP-CA", "IBM037");
        CODEMAPPING.put("CS-EBCDIC-CP-NL", "IBM037");
        // "IBM1026" appears twice in this group as well. The second put stores an equal value, so
        // lookups behave as if it were listed once.
        CODEMAPPING.put("IBM1026", "IBM1026");
        CODEMAPPING.put("CP1026", "IBM1026");
        CODEMAPPING.put("IBM-1026", "IBM1026");
        CODEMAPPING.put("1026", "IBM1026");
        CODEMAPPING.put("IBM1026", "IBM1026");
        CODEMAPPING.put("IBM1047", "IBM1047");
        CODEMAPPING.put("IBM-1047", "IBM1047");
        CODEMAPPING.put("1047", "IBM1047");
        CODEMAPPING.put("CP1047", "IBM1047");
        // The same repeated-key pattern continues through the IBM2xx to IBM8xx groups below. Every
        // repeat pairs a key with the value it already had, so no later put changes an earlier
        // result.
        CODEMAPPING.put("IBM273", "IBM273");
        CODEMAPPING.put("IBM-273", "IBM273");
        CODEMAPPING.put("IBM273", "IBM273");
        CODEMAPPING.put("273", "IBM273");
        CODEMAPPING.put("CP273", "IBM273");
        CODEMAPPING.put("IBM277", "IBM277");
        CODEMAPPING.put("IBM277", "IBM277");
        CODEMAPPING.put("277", "IBM277");
        CODEMAPPING.put("CP277", "IBM277");
        CODEMAPPING.put("IBM-277", "IBM277");
        CODEMAPPING.put("IBM278", "IBM278");
        CODEMAPPING.put("CP278", "IBM278");
        CODEMAPPING.put("278", "IBM278");
        CODEMAPPING.put("IBM-278", "IBM278");
        CODEMAPPING.put("EBCDIC-CP-SE", "IBM278");
        CODEMAPPING.put("CSIBM278", "IBM278");
        CODEMAPPING.put("IBM278", "IBM278");
        CODEMAPPING.put("EBCDIC-SV", "IBM278");
        CODEMAPPING.put("IBM280", "IBM280");
        CODEMAPPING.put("IBM280", "IBM280");
        CODEMAPPING.put("280", "IBM280");
        CODEMAPPING.put("CP280", "IBM280");
        CODEMAPPING.put("IBM-280", "IBM280");
        CODEMAPPING.put("IBM284", "IBM284");
        CODEMAPPING.put("CSIBM284", "IBM284");
        CODEMAPPING.put("IBM-284", "IBM284");
        CODEMAPPING.put("CPIBM284", "IBM284");
        CODEMAPPING.put("IBM284", "IBM284");
        CODEMAPPING.put("284", "IBM284");
        CODEMAPPING.put("CP284", "IBM284");
        CODEMAPPING.put("IBM285", "IBM285");
        CODEMAPPING.put("CSIBM285", "IBM285");
        CODEMAPPING.put("CP285", "IBM285");
        CODEMAPPING.put("EBCDIC-GB", "IBM285");
        CODEMAPPING.put("IBM-285", "IBM285");
        CODEMAPPING.put("CPIBM285", "IBM285");
        CODEMAPPING.put("IBM285", "IBM285");
        CODEMAPPING.put("285", "IBM285");
        CODEMAPPING.put("EBCDIC-CP-GB", "IBM285");
        CODEMAPPING.put("IBM290", "IBM290");
        CODEMAPPING.put("IBM290", "IBM290");
        CODEMAPPING.put("290", "IBM290");
        CODEMAPPING.put("CP290", "IBM290");
        CODEMAPPING.put("EBCDIC-JP-KANA", "IBM290");
        CODEMAPPING.put("CSIBM290", "IBM290");
        CODEMAPPING.put("IBM-290", "IBM290");
        CODEMAPPING.put("IBM297", "IBM297");
        CODEMAPPING.put("297", "IBM297");
        CODEMAPPING.put("CSIBM297", "IBM297");
        CODEMAPPING.put("CP297", "IBM297");
        CODEMAPPING.put("IBM297", "IBM297");
        CODEMAPPING.put("IBM-297", "IBM297");
        CODEMAPPING.put("CPIBM297", "IBM297");
        CODEMAPPING.put("EBCDIC-CP-FR", "IBM297");
        CODEMAPPING.put("IBM420", "IBM420");
        CODEMAPPING.put("IBM420", "IBM420");
        CODEMAPPING.put("420", "IBM420");
        CODEMAPPING.put("CP420", "IBM420");
        CODEMAPPING.put("CSIBM420", "IBM420");
        CODEMAPPING.put("IBM-420", "IBM420");
        CODEMAPPING.put("EBCDIC-CP-AR1", "IBM420");
        CODEMAPPING.put("IBM424", "IBM424");
        CODEMAPPING.put("EBCDIC-CP-HE", "IBM424");
        CODEMAPPING.put("CSIBM424", "IBM424");
        CODEMAPPING.put("IBM-424", "IBM424");
        CODEMAPPING.put("IBM424", "IBM424");
        CODEMAPPING.put("424", "IBM424");
        CODEMAPPING.put("CP424", "IBM424");
        CODEMAPPING.put("IBM437", "IBM437");
        CODEMAPPING.put("IBM437", "IBM437");
        CODEMAPPING.put("437", "IBM437");
        CODEMAPPING.put("IBM-437", "IBM437");
        CODEMAPPING.put("CSPC8CODEPAGE437", "IBM437");
        CODEMAPPING.put("CP437", "IBM437");
        CODEMAPPING.put("WINDOWS-437", "IBM437");
        CODEMAPPING.put("IBM500", "IBM500");
        CODEMAPPING.put("IBM-500", "IBM500");
        CODEMAPPING.put("IBM500", "IBM500");
        CODEMAPPING.put("500", "IBM500");
        CODEMAPPING.put("EBCDIC-CP-BH", "IBM500");
        CODEMAPPING.put("EBCDIC-CP-CH", "IBM500");
        CODEMAPPING.put("CSIBM500", "IBM500");
        CODEMAPPING.put("CP500", "IBM500");
        CODEMAPPING.put("IBM775", "IBM775");
        CODEMAPPING.put("IBM-775", "IBM775");
        CODEMAPPING.put("IBM775", "IBM775");
        CODEMAPPING.put("775", "IBM775");
        CODEMAPPING.put("CP775", "IBM775");
        CODEMAPPING.put("IBM850", "IBM850");
        CODEMAPPING.put("CP850", "IBM850");
        CODEMAPPING.put("CSPC850MULTILINGUAL", "IBM850");
        CODEMAPPING.put("IBM850", "IBM850");
        CODEMAPPING.put("850", "IBM850");
        CODEMAPPING.put("IBM-850", "IBM850");
        CODEMAPPING.put("IBM852", "IBM852");
        CODEMAPPING.put("CSPCP852", "IBM852");
        CODEMAPPING.put("IBM-852", "IBM852");
        CODEMAPPING.put("IBM852", "IBM852");
        CODEMAPPING.put("852", "IBM852");
        CODEMAPPING.put("CP852", "IBM852");
        CODEMAPPING.put("IBM855", "IBM855");
        CODEMAPPING.put("IBM855", "IBM855");
        CODEMAPPING.put("855", "IBM855");
        CODEMAPPING.put("IBM-855", "IBM855");
        CODEMAPPING.put("CP855", "IBM855");
        CODEMAPPING.put("CSPCP855", "IBM855");
        CODEMAPPING.put("IBM857", "IBM857");
        CODEMAPPING.put("IBM857", "IBM857");
        CODEMAPPING.put("857", "IBM857");
        CODEMAPPING.put("CP857", "IBM857");
        CODEMAPPING.put("CSIBM857", "IBM857");
        CODEMAPPING.put("IBM-857", "IBM857");
        CODEMAPPING.put("IBM860", "IBM860");
        CODEMAPPING.put("IBM860", "IBM860");
        CODEMAPPING.put("860", "IBM860");
        CODEMAPPING.put("CP860", "IBM860");
        CODEMAPPING.put("CSIBM860", "IBM860");
        CODEMAPPING.put("IBM-860", "IBM860");
        CODEMAPPING.put("IBM861", "IBM861");
        CODEMAPPING.put("CP861", "IBM861");
        CODEMAPPING.put("IBM861", "IBM861");
        CODEMAPPING.put("861", "IBM861");
        CODEMAPPING.put("IBM-861", "IBM861");
        // Similar keys can lead to unrelated targets. "CP-IS" gives "IBM861" here, while
        // "EBCDIC-CP-IS" further down gives "IBM871", so a suffix alone does not decide the
        // result.
        CODEMAPPING.put("CP-IS", "IBM861");
        CODEMAPPING.put("CSIBM861", "IBM861");
        CODEMAPPING.put("IBM862", "IBM862");
        CODEMAPPING.put("CSIBM862", "IBM862");
        CODEMAPPING.put("CP862", "IBM862");
        CODEMAPPING.put("IBM862", "IBM862");
        CODEMAPPING.put("862", "IBM862");
        CODEMAPPING.put("CSPC862LATINHEBREW", "IBM862");
        CODEMAPPING.put("IBM-862", "IBM862");
        CODEMAPPING.put("IBM863", "IBM863");
        CODEMAPPING.put("CSIBM863", "IBM863");
        CODEMAPPING.put("IBM-863", "IBM863");
        CODEMAPPING.put("IBM863", "IBM863");
        CODEMAPPING.put("863", "IBM863");
        CODEMAPPING.put("CP863", "IBM863");
        CODEMAPPING.put("IBM864", "IBM864");
        CODEMAPPING.put("CSIBM864", "IBM864");
        CODEMAPPING.put("IBM-864", "IBM864");
        CODEMAPPING.put("IBM864", "IBM864");
        CODEMAPPING.put("864", "IBM864");
        CODEMAPPING.put("CP864", "IBM864");
        CODEMAPPING.put("IBM865", "IBM865");
        CODEMAPPING.put("IBM-865", "IBM865");
        CODEMAPPING.put("CSIBM865", "IBM865");
        CODEMAPPING.put("CP865", "IBM865");
        CODEMAPPING.put("IBM865", "IBM865");
        CODEMAPPING.put("865", "IBM865");
        CODEMAPPING.put("IBM866", "IBM866");
        CODEMAPPING.put("IBM866", "IBM866");
        CODEMAPPING.put("866", "IBM866");
        CODEMAPPING.put("IBM-866", "IBM866");
        CODEMAPPING.put("CSIBM866", "IBM866");
        CODEMAPPING.put("CP866", "IBM866");
        CODEMAPPING.put("IBM868", "IBM868");
        CODEMAPPING.put("IBM868", "IBM868");
        CODEMAPPING.put("868", "IBM868");
        CODEMAPPING.put("CP868", "IBM868");
        CODEMAPPING.put("CSIBM868", "IBM868");
        CODEMAPPING.put("IBM-868", "IBM868");
        // "CP-AR" and "EBCDIC-CP-AR1" (listed earlier) are distinct keys with different targets,
        // "IBM868" and "IBM420". Only a whole-string match selects a value.
        CODEMAPPING.put("CP-AR", "IBM868");
        CODEMAPPING.put("IBM869", "IBM869");
        CODEMAPPING.put("CP869", "IBM869");
        CODEMAPPING.put("IBM869", "IBM869");
        CODEMAPPING.put("869", "IBM869");
        CODEMAPPING.put("IBM-869", "IBM869");
        CODEMAPPING.put("CP-GR", "IBM869");
        CODEMAPPING.put("CSIBM869", "IBM869");
        CODEMAPPING.put("IBM870", "IBM870");
        CODEMAPPING.put("870", "IBM870");
        CODEMAPPING.put("CP870", "IBM870");
        CODEMAPPING.put("CSIBM870", "IBM870");
        CODEMAPPING.put("IBM-870", "IBM870");
        CODEMAPPING.put("IBM870", "IBM870");
        CODEMAPPING.put("EBCDIC-CP-ROECE", "IBM870");
        CODEMAPPING.put("EBCDIC-CP-YU", "IBM870");
        CODEMAPPING.put("IBM871", "IBM871");
        CODEMAPPING.put("IBM871", "IBM871");
        CODEMAPPING.put("871", "IBM871");
        CODEMAPPING.put("CP871", "IBM871");
        CODEMAPPING.put("EBCDIC-CP-IS", "IBM871");
        CODEMAPPING.put("CSIBM871", "IBM871");
        CODEMAPPING.put("IBM-871", "IBM871");
        CODEMAPPING.put("IBM918", "IBM918");
        CODEMAPPING.put("918", "IBM918");
        CODEMAPPING.put("IBM-918", "IBM918");
        CODEMAPPING.put("EBCDIC-CP-AR2", "IBM918");
        CODEMAPPING.put("CP918", "IBM918");
        CODEMAPPING.put("ISO-2022-CN", "ISO-2022-CN");
        CODEMAPPING.put("CSISO2022CN", "ISO-2022-CN");
        CODEMAPPING.put("ISO2022CN", "ISO-2022-CN");
        CODEMAPPING.put("ISO-2022-JP", "ISO-2022-JP");
        CODEMAPPING.put("CSJISENCODING", "ISO-2022-JP");
        CODEMAPPING.put("ISO2022JP", "ISO-2022-JP");
        CODEMAPPING.put("JIS_ENCODING", "ISO-2022-JP");
        CODEMAPPING.put("JIS", "ISO-2022-JP");
        CODEMAPPING.put("CSISO2022JP", "ISO-2022-JP");
        CODEMAPPING.put("ISO-2022-JP-2", "ISO-2022-JP-2");
        CODEMAPPING.put("CSISO2022JP2", "ISO-2022-JP-2");
        CODEMAPPING.put("ISO2022JP2", "ISO-2022-JP-2");
        CODEMAPPING.put("ISO-2022-KR", "ISO-2022-KR");
        CODEMAPPING.put("CSISO2022KR", "ISO-2022-KR");
        CODEMAPPING.put("ISO2022KR", "ISO-2022-KR");
        CODEMAPPING.put("ISO-8859-1", "ISO-8859-1");
        // A numeric key can reach an ISO name rather than an IBM one: "819", "CP819", "IBM819" and
        // "IBM-819" all give "ISO-8859-1".
        CODEMAPPING.put("819", "ISO-8859-1");
        CODEMAPPING.put("ISO8859-1", "ISO-8859-1");
        CODEMAPPING.put("L1", "ISO-8859-1");
        CODEMAPPING.put("ISO_8859-1:1987", "ISO-8859-1");
        CODEMAPPING.put("ISO_8859-1", "ISO-8859-1");
        CODEMAPPING.put("8859_1", "ISO-8859-1");
        CODEMAPPING.put("ISO-IR-100", "ISO-8859-1");
        CODEMAPPING.put("LATIN1", "ISO-8859-1");
        CODEMAPPING.put("CP819", "ISO-8859-1");
        CODEMAPPING.put("ISO8859_1", "ISO-8859-1");
        CODEMAPPING.put("IBM819", "ISO-8859-1");
        CODEMAPPING.put("ISO_8859_1", "ISO-8859-1");
        CODEMAPPING.put("IBM-819", "ISO-8859-1");
        CODEMAPPING.put("CSISOLATIN1", "ISO-8859-1");
        CODEMAPPING.put("ISO-8859-13", "ISO-8859-13");
        CODEMAPPING.put("ISO_8859-13", "ISO-8859-13");
        CODEMAPPING.put("ISO8859-13", "ISO-8859-13");
        CODEMAPPING.put("ISO8859_13", "ISO-8859-13");
        CODEMAPPING.put("8859_13", "ISO-8859-13");
        // "ISO-8859-15" is put again a few lines below with the same value. Only one entry
        // results, and its value stays "ISO-8859-15".
        CODEMAPPING.put("ISO-8859-15", "ISO-8859-15");
        CODEMAPPING.put("ISO8859-15", "ISO-8859-15");
        // "LATIN0" and "LATIN9", and likewise "CSISOLATIN0" and "CSISOLATIN9", are separate keys
        // that reach the same "ISO-8859-15".
        CODEMAPPING.put("LATIN0", "ISO-8859-15");
        CODEMAPPING.put("ISO8859_15_FDIS", "ISO-8859-15");
        CODEMAPPING.put("ISO8859_15", "ISO-8859-15");
        CODEMAPPING.put("CP923", "ISO-8859-15");
        CODEMAPPING.put("8859_15", "ISO-8859-15");
        CODEMAPPING.put("L9", "ISO-8859-15");
        CODEMAPPING.put("ISO-8859-15", "ISO-8859-15");
        CODEMAPPING.put("IBM923", "ISO-8859-15");
        CODEMAPPING.put("CSISOLATIN9", "ISO-8859-15");
        CODEMAPPING.put("ISO_8859-15", "ISO-8859-15");
        CODEMAPPING.put("IBM-923", "ISO-8859-15");
        CODEMAPPING.put("CSISOLATIN0", "ISO-8859-15");
        CODEMAPPING.put("923", "ISO-8859-15");
        CODEMAPPING.put("LATIN9", "ISO-8859-15");
        // Each ISO-8859 group lists the hyphenated, underscored and unseparated forms separately.
        // For example, "ISO8859-2", "ISO8859_2", "ISO_8859-2" and "8859_2" each have their own
        // put.
        CODEMAPPING.put("ISO-8859-2", "ISO-8859-2");
        CODEMAPPING.put("ISO8859-2", "ISO-8859-2");
        CODEMAPPING.put("IBM912", "ISO-8859-2");
        CODEMAPPING.put("L2", "ISO-8859-2");
        CODEMAPPING.put("ISO_8859-2", "ISO-8859-2");
        CODEMAPPING.put("8859_2", "ISO-8859-2");
        CODEMAPPING.put("CP912", "ISO-8859-2");
        CODEMAPPING.put("ISO_8859-2:1987", "ISO-8859-2");
        CODEMAPPING.put("ISO8859_2", "ISO-8859-2");
        CODEMAPPING.put("ISO-IR-101", "ISO-8859-2");
        CODEMAPPING.put("LATIN2", "ISO-8859-2");
        CODEMAPPING.put("912", "ISO-8859-2");
        CODEMAPPING.put("CSISOLATIN2", "ISO-8859-2");
        CODEMAPPING.put("IBM-912", "ISO-8859-2");
        CODEMAPPING.put("ISO-8859-3", "ISO-8859-3");
        CODEMAPPING.put("ISO8859-3", "ISO-8859-3");
        CODEMAPPING.put("IBM913", "ISO-8859-3");
        CODEMAPPING.put("8859_3", "ISO-8859-3");
        CODEMAPPING.put("L3", "ISO-8859-3");
        CODEMAPPING.put("CP913", "ISO-8859-3");
        CODEMAPPING.put("ISO_8859-3", "ISO-8859-3");
        CODEMAPPING.put("ISO8859_3", "ISO-8859-3");
        CODEMAPPING.put("LATIN3", "ISO-8859-3");
        CODEMAPPING.put("CSISOLATIN3", "ISO-8859-3");
        CODEMAPPING.put("913", "ISO-8859-3");
        CODEMAPPING.put("ISO_8859-3:1988", "ISO-8859-3");
        CODEMAPPING.put("IBM-913", "ISO-8859-3");
        CODEMAPPING.put("ISO-IR-109", "ISO-8859-3");
        CODEMAPPING.put("ISO-8859-4", "ISO-8859-4");
        CODEMAPPING.put("8859_4", "ISO-8859-4");
        CODEMAPPING.put("LATIN4", "ISO-8859-4");
        CODEMAPPING.put("L4", "ISO-8859-4");
        CODEMAPPING.put("CP914", "ISO-8859-4");
        CODEMAPPING.put("ISO_8859-4:1988", "ISO-8859-4");
        CODEMAPPING.put("IBM914", "ISO-8859-4");
        CODEMAPPING.put("ISO_8859-4", "ISO-8859-4");
        CODEMAPPING.put("ISO-IR-110", "ISO-8859-4");
        CODEMAPPING.put("ISO8859_4", "ISO-8859-4");
        CODEMAPPING.put("CSISOLATIN4", "ISO-8859-4");
        CODEMAPPING.put("ISO8859-4", "ISO-8859-4");
        CODEMAPPING.put("914", "ISO-8859-4");
        CODEMAPPING.put("IBM-914", "ISO-8859-4");
        CODEMAPPING.put("ISO-8859-5", "ISO-8859-5");
        CODEMAPPING.put("ISO_8859-5:1988", "ISO-8859-5");
        CODEMAPPING.put("CSISOLATINCYRILLIC", "ISO-8859-5");
        CODEMAPPING.put("ISO-IR-144", "ISO-8859-5");
        CODEMAPPING.put("ISO8859_5", "ISO-8859-5");
        CODEMAPPING.put("CP915", "ISO-8859-5");
        CODEMAPPING.put("8859_5", "ISO-8859-5");
        CODEMAPPING.put("IBM-915", "ISO-8859-5");
        CODEMAPPING.put("ISO_8859-5", "ISO-8859-5");
        CODEMAPPING.put("IBM915", "ISO-8859-5");
        CODEMAPPING.put("915", "ISO-8859-5");
        CODEMAPPING.put("CYRILLIC", "ISO-8859-5");
        CODEMAPPING.put("ISO8859-5", "ISO-8859-5");
        CODEMAPPING.put("ISO-8859-6", "ISO-8859-6");
        CODEMAPPING.put("ASMO-708", "ISO-8859-6");
        CODEMAPPING.put("8859_6", "ISO-8859-6");
        CODEMAPPING.put("ISO8859_6", "ISO-8859-6");
        CODEMAPPING.put("ISO_8859-6", "ISO-8859-6");
        CODEMAPPING.put("CSISOLATINARABIC", "ISO-8859-6");
        CODEMAPPING.put("IBM1089", "ISO-8859-6");
        CODEMAPPING.put("ARABIC", "ISO-8859-6");
        CODEMAPPING.put("IBM-1089", "ISO-8859-6");
        CODEMAPPING.put("1089", "ISO-8859-6");
        CODEMAPPING.put("ECMA-114", "ISO-8859-6");
        CODEMAPPING.put("ISO-IR-127", "ISO-8859-6");
        CODEMAPPING.put("ISO_8859-6:1987", "ISO-8859-6");
        CODEMAPPING.put("ISO8859-6", "ISO-8859-6");
        CODEMAPPING.put("CP1089", "ISO-8859-6");
        CODEMAPPING.put("ISO-8859-7", "ISO-8859-7");
        CODEMAPPING.put("GREEK", "ISO-8859-7");
        CODEMAPPING.put("8859_7", "ISO-8859-7");
        CODEMAPPING.put("GREEK8", "ISO-8859-7");
        CODEMAPPING.put("IBM813", "ISO-8859-7");
        CODEMAPPING.put("ISO_8859-7", "ISO-8859-7");
        CODEMAPPING.put("ISO8859_7", "ISO-8859-7");
        CODEMAPPING.put("ELOT_928", "ISO-8859-7");
        CODEMAPPING.put("CP813", "ISO-8859-7");
        CODEMAPPING.put("ISO_8859-7:1987", "ISO-8859-7");
        CODEMAPPING.put("SUN_EU_GREEK", "ISO-8859-7");
        CODEMAPPING.put("CSISOLATINGREEK", "ISO-8859-7");
        CODEMAPPING.put("ISO-IR-126", "ISO-8859-7");
        CODEMAPPING.put("813", "ISO-8859-7");
        CODEMAPPING.put("ISO8859-7", "ISO-8859-7");
        CODEMAPPING.put("ECMA-118", "ISO-8859-7");
        CODEMAPPING.put("IBM-813", "ISO-8859-7");
        CODEMAPPING.put("ISO-8859-8", "ISO-8859-8");
        CODEMAPPING.put("8859_8", "ISO-8859-8");
        CODEMAPPING.put("ISO_8859-8", "ISO-8859-8");
        CODEMAPPING.put("ISO_8859-8:1988", "ISO-8859-8");
        CODEMAPPING.put("CP916", "ISO-8859-8");
        CODEMAPPING.put("ISO-IR-138", "ISO-8859-8");
        CODEMAPPING.put("ISO8859-8", "ISO-8859-8");
        CODEMAPPING.put("HEBREW", "ISO-8859-8");
        CODEMAPPING.put("ISO8859_8", "ISO-8859-8");
        CODEMAPPING.put("IBM-916", "ISO-8859-8");
        CODEMAPPING.put("CSISOLATINHEBREW", "ISO-8859-8");
        CODEMAPPING.put("916", "ISO-8859-8");
        CODEMAPPING.put("IBM916", "ISO-8859-8");
        CODEMAPPING.put("ISO-8859-9", "ISO-8859-9");
        CODEMAPPING.put("IBM-920", "ISO-8859-9");
        CODEMAPPING.put("ISO_8859-9", "ISO-8859-9");
        CODEMAPPING.put("8859_9", "ISO-8859-9");
        CODEMAPPING.put("ISO_8859-9:1989", "ISO-8859-9");
        CODEMAPPING.put("IBM920", "ISO-8859-9");
        CODEMAPPING.put("LATIN5", "ISO-8859-9");
        CODEMAPPING.put("L5", "ISO-8859-9");
        CODEMAPPING.put("ISO8859_9", "ISO-8859-9");
        CODEMAPPING.put("CP920", "ISO-8859-9");
        CODEMAPPING.put("920", "ISO-8859-9");
        CODEMAPPING.put("ISO-IR-148", "ISO-8859-9");
        CODEMAPPING.put("ISO8859-9", "ISO-8859-9");
        CODEMAPPING.put("CSISOLATIN5", "ISO-8859-9");
        // "JIS_X0201" here and "JIS_X0212-1990" just below are each put twice with unchanged
        // values, so the map keeps one entry for each.
        CODEMAPPING.put("JIS_X0201", "JIS_X0201");
        CODEMAPPING.put("JIS0201", "JIS_X0201");
        CODEMAPPING.put("CSHALFWIDTHKATAKANA", "JIS_X0201");
        CODEMAPPING.put("X0201", "JIS_X0201");
        CODEMAPPING.put("JIS_X0201", "JIS_X0201");
        CODEMAPPING.put("JIS_X0212-1990", "JIS_X0212-1990");
        CODEMAPPING.put("JIS0212", "JIS_X0212-1990");
        CODEMAPPING.put("ISO-IR-159", "JIS_X0212-1990");
        CODEMAPPING.put("X0212", "JIS_X0212-1990");
        CODEMAPPING.put("JIS_X0212-1990", "JIS_X0212-1990");
        CODEMAPPING.put("CSISO159JISX02121990", "JIS_X0212-1990");
        CODEMAPPING.put("KOI8-R", "KOI8-R");
        CODEMAPPING.put("KOI8_R", "KOI8-R");
        CODEMAPPING.put("KOI8", "KOI8-R");
        CODEMAPPING.put("CSKOI8R", "KOI8-R");
        CODEMAPPING.put("KOI8-U", "KOI8-U");
        CODEMAPPING.put("KOI8_U", "KOI8-U");
        // The key is upper-case but the stored value keeps its mixed case. getCharset("SHIFT_JIS")
        // therefore returns "Shift_JIS", not the key. The second put repeats the pair and changes
        // nothing.
        CODEMAPPING.put("SHIFT_JIS", "Shift_JIS");
        CODEMAPPING.put("SHIFT_JIS", "Shift_JIS");
        CODEMAPPING.put("X-SJIS", "Shift_JIS");
        CODEMAPPING.put("SJIS", "Shift_JIS");
        CODEMAPPING.put("SHIFT-JIS", "Shift_JIS");
        CODEMAPPING.put("MS_KANJI", "Shift_JIS");
        CODEMAPPING.put("CSSHIFTJIS", "Shift_JIS");
        // "TIS620.2533" contains a dot, which is stored literally. The dot has no pattern meaning
        // in a HashMap key.
        CODEMAPPING.put("TIS-620", "TIS-620");
        CODEMAPPING.put("TIS620", "TIS-620");
        CODEMAPPING.put("TIS620.2533", "TIS-620");
        // Many unrelated-looking aliases converge on "US-ASCII", including "646", "US" and
        // "DEFAULT". Any of them returns the same string as a direct "US-ASCII" lookup.
        CODEMAPPING.put("US-ASCII", "US-ASCII");
        CODEMAPPING.put("ANSI_X3.4-1968", "US-ASCII");
        CODEMAPPING.put("CP367", "US-ASCII");
        CODEMAPPING.put("CSASCII", "US-ASCII");
        CODEMAPPING.put("ISO-IR-6", "US-ASCII");
        CODEMAPPING.put("ASCII", "US-ASCII");
        CODEMAPPING.put("ISO_646.IRV:1983", "US-ASCII");
        CODEMAPPING.put("ANSI_X3.4-1986", "US-ASCII");
        CODEMAPPING.put("ASCII7", "US-ASCII");
        // An alias literally named "DEFAULT" resolves to US-ASCII. An alias that is not listed at
        // all gets "UTF-8" from getCharset instead.
        CODEMAPPING.put("DEFAULT", "US-ASCII");
        CODEMAPPING.put("ISO_646.IRV:1991", "US-ASCII");
        CODEMAPPING.put("ISO646-US", "US-ASCII");
        CODEMAPPING.put("IBM367", "US-ASCII");
        CODEMAPPING.put("646", "US-ASCII");
        // Very short keys like "US" and "L1" match only when the whole input is exactly that text.
        // A longer string that merely starts with them misses and gets "UTF-8".
        CODEMAPPING.put("US", "US-ASCII");
        // "UNICODE" and "UNICODEBIG" give "UTF-16", but "UNICODELITTLE" maps to "x-UTF-16LE-BOM"
        // near the end of the table, and "UNICODELITTLEUNMARKED" gives "UTF-16LE". Each is a
        // separate whole-string key.
        CODEMAPPING.put("UTF-16", "UTF-16");
        CODEMAPPING.put("UTF_16", "UTF-16");
        CODEMAPPING.put("UNICODE", "UTF-16");
        CODEMAPPING.put("UTF16", "UTF-16");
        CODEMAPPING.put("UNICODEBIG", "UTF-16");
        CODEMAPPING.put("UTF-16BE", "UTF-16BE");
        CODEMAPPING.put("X-UTF-16BE", "UTF-16BE");
        CODEMAPPING.put("UTF_16BE", "UTF-16BE");
        CODEMAPPING.put("ISO-10646-UCS-2", "UTF-16BE");
        CODEMAPPING.put("UNICODEBIGUNMARKED", "UTF-16BE");
        CODEMAPPING.put("UTF-16LE", "UTF-16LE");
        CODEMAPPING.put("UNICODELITTLEUNMARKED", "UTF-16LE");
        CODEMAPPING.put("UTF_16LE", "UTF-16LE");
        CODEMAPPING.put("X-UTF-16LE", "UTF-16LE");
        CODEMAPPING.put("UTF-32", "UTF-32");
        CODEMAPPING.put("UTF_32", "UTF-32");
        CODEMAPPING.put("UTF32", "UTF-32");
        CODEMAPPING.put("UTF-32BE", "UTF-32BE");
        CODEMAPPING.put("X-UTF-32BE", "UTF-32BE");
        CODEMAPPING.put("UTF_32BE", "UTF-32BE");
        CODEMAPPING.put("UTF-32LE", "UTF-32LE");
        CODEMAPPING.put("X-UTF-32LE", "UTF-32LE");
        CODEMAPPING.put("UTF_32LE", "UTF-32LE");
        // Because the fallback of getCharset is also "UTF-8", a listed UTF-8 alias and an unknown
        // alias return equal strings. A caller cannot use the return value to tell whether the
        // alias was recognised.
        CODEMAPPING.put("UTF-8", "UTF-8");
        CODEMAPPING.put("UNICODE-1-1-UTF-8", "UTF-8");
        CODEMAPPING.put("UTF8", "UTF-8");
        // The windows targets are stored in lower case ("windows-1250"), while the keys use
        // "WINDOWS-". Callers comparing results case-sensitively must use the lower-case form.
        CODEMAPPING.put("WINDOWS-1250", "windows-1250");
        CODEMAPPING.put("CP1250", "windows-1250");
        CODEMAPPING.put("CP5346", "windows-1250");
        CODEMAPPING.put("WINDOWS-1251", "windows-1251");
        CODEMAPPING.put("CP5347", "windows-1251");
        CODEMAPPING.put("ANSI-1251", "windows-1251");
        CODEMAPPING.put("CP1251", "windows-1251");
        CODEMAPPING.put("WINDOWS-1252", "windows-1252");
        CODEMAPPING.put("CP5348", "windows-1252");
        CODEMAPPING.put("CP1252", "windows-1252");
        CODEMAPPING.put("WINDOWS-1253", "windows-1253");
        CODEMAPPING.put("CP1253", "windows-1253");
        CODEMAPPING.put("CP5349", "windows-1253");
        CODEMAPPING.put("WINDOWS-1254", "windows-1254");
        CODEMAPPING.put("CP1254", "windows-1254");
        CODEMAPPING.put("CP5350", "windows-1254");
        CODEMAPPING.put("WINDOWS-1255", "windows-1255");
        CODEMAPPING.put("CP1255", "windows-1255");
        CODEMAPPING.put("WINDOWS-1256", "windows-1256");
        CODEMAPPING.put("CP1256", "windows-1256");
        CODEMAPPING.put("WINDOWS-1257", "windows-1257");
        CODEMAPPING.put("CP1257", "windows-1257");
        CODEMAPPING.put("CP5353", "windows-1257");
        CODEMAPPING.put("WINDOWS-1258", "windows-1258");
        CODEMAPPING.put("CP1258", "windows-1258");
        // "MS932" and "WINDOWS-932" give "windows-31j". By contrast, "X-MS932_0213" further down
        // has a separate target and only its one prefixed key.
        CODEMAPPING.put("WINDOWS-31J", "windows-31j");
        CODEMAPPING.put("MS932", "windows-31j");
        CODEMAPPING.put("WINDOWS-932", "windows-31j");
        CODEMAPPING.put("CSWINDOWS31J", "windows-31j");
        // Aliases with and without the X- prefix are listed as separate keys. Nothing strips the
        // prefix before lookup, so each form needs its own entry.
        CODEMAPPING.put("X-BIG5-HKSCS-2001", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("BIG5_HKSCS_2001", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("BIG5-HKSCS-2001", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("BIG5HK-2001", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("BIG5-HKSCS:UNICODE3.0", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("BIG5HKSCS-2001", "x-Big5-HKSCS-2001");
        CODEMAPPING.put("X-BIG5-SOLARIS", "x-Big5-Solaris");
        CODEMAPPING.put("BIG5_SOLARIS", "x-Big5-Solaris");
        CODEMAPPING.put("X-EUC-JP-LINUX", "x-euc-jp-linux");
        CODEMAPPING.put("EUC_JP_LINUX", "x-euc-jp-linux");
        CODEMAPPING.put("EUC-JP-LINUX", "x-euc-jp-linux");
        CODEMAPPING.put("X-EUC-TW", "x-EUC-TW");
        CODEMAPPING.put("EUCTW", "x-EUC-TW");
        CODEMAPPING.put("CNS11643", "x-EUC-TW");
        CODEMAPPING.put("EUC-TW", "x-EUC-TW");
        CODEMAPPING.put("EUC_TW", "x-EUC-TW");
        CODEMAPPING.put("X-EUCJP-OPEN", "x-eucJP-Open");
        CODEMAPPING.put("EUCJP-OPEN", "x-eucJP-Open");
        CODEMAPPING.put("EUC_JP_SOLARIS", "x-eucJP-Open");
        // For each x-IBM group below, five spellings ("X-IBMnnnn", "IBMnnnn", "IBM-nnnn", "nnnn",
        // "CPnnnn") are listed where present. The returned value always carries the lower-case
        // "x-" prefix regardless of which spelling matched.
        CODEMAPPING.put("X-IBM1006", "x-IBM1006");
        CODEMAPPING.put("IBM1006", "x-IBM1006");
        CODEMAPPING.put("IBM-1006", "x-IBM1006");
        CODEMAPPING.put("1006", "x-IBM1006");
        CODEMAPPING.put("CP1006", "x-IBM1006");
        CODEMAPPING.put("X-IBM1025", "x-IBM1025");
        CODEMAPPING.put("IBM-1025", "x-IBM1025");
        CODEMAPPING.put("1025", "x-IBM1025");
        CODEMAPPING.put("CP1025", "x-IBM1025");
        CODEMAPPING.put("IBM1025", "x-IBM1025");
        CODEMAPPING.put("X-IBM1046", "x-IBM1046");
        CODEMAPPING.put("IBM1046", "x-IBM1046");
        CODEMAPPING.put("IBM-1046", "x-IBM1046");
        CODEMAPPING.put("1046", "x-IBM1046");
        CODEMAPPING.put("CP1046", "x-IBM1046");
        CODEMAPPING.put("X-IBM1097", "x-IBM1097");
        CODEMAPPING.put("IBM1097", "x-IBM1097");
        CODEMAPPING.put("IBM-1097", "x-IBM1097");
        CODEMAPPING.put("1097", "x-IBM1097");
        CODEMAPPING.put("CP1097", "x-IBM1097");
        CODEMAPPING.put("X-IBM1098", "x-IBM1098");
        CODEMAPPING.put("IBM-1098", "x-IBM1098");
        CODEMAPPING.put("1098", "x-IBM1098");
        CODEMAPPING.put("CP1098", "x-IBM1098");
        CODEMAPPING.put("IBM1098", "x-IBM1098");
        CODEMAPPING.put("X-IBM1112", "x-IBM1112");
        CODEMAPPING.put("IBM1112", "x-IBM1112");
        CODEMAPPING.put("IBM-1112", "x-IBM1112");
        CODEMAPPING.put("1112", "x-IBM1112");
        CODEMAPPING.put("CP1112", "x-IBM1112");
        CODEMAPPING.put("X-IBM1122", "x-IBM1122");
        CODEMAPPING.put("CP1122", "x-IBM1122");
        CODEMAPPING.put("IBM1122", "x-IBM1122");
        CODEMAPPING.put("IBM-1122", "x-IBM1122");
        CODEMAPPING.put("1122", "x-IBM1122");
        CODEMAPPING.put("X-IBM1123", "x-IBM1123");
        CODEMAPPING.put("IBM1123", "x-IBM1123");
        CODEMAPPING.put("IBM-1123", "x-IBM1123");
        CODEMAPPING.put("1123", "x-IBM1123");
        CODEMAPPING.put("CP1123", "x-IBM1123");
        CODEMAPPING.put("X-IBM1124", "x-IBM1124");
        CODEMAPPING.put("IBM-1124", "x-IBM1124");
        CODEMAPPING.put("1124", "x-IBM1124");
        CODEMAPPING.put("CP1124", "x-IBM1124");
        CODEMAPPING.put("IBM1124", "x-IBM1124");
        CODEMAPPING.put("X-IBM1166", "x-IBM1166");
        CODEMAPPING.put("CP1166", "x-IBM1166");
        CODEMAPPING.put("IBM1166", "x-IBM1166");
        CODEMAPPING.put("IBM-1166", "x-IBM1166");
        CODEMAPPING.put("1166", "x-IBM1166");
        CODEMAPPING.put("X-IBM1364", "x-IBM1364");
        CODEMAPPING.put("CP1364", "x-IBM1364");
        CODEMAPPING.put("IBM1364", "x-IBM1364");
        CODEMAPPING.put("IBM-1364", "x-IBM1364");
        CODEMAPPING.put("1364", "x-IBM1364");
        CODEMAPPING.put("X-IBM1381", "x-IBM1381");
        CODEMAPPING.put("CP1381", "x-IBM1381");
        CODEMAPPING.put("IBM-1381", "x-IBM1381");
        CODEMAPPING.put("1381", "x-IBM1381");
        CODEMAPPING.put("IBM1381", "x-IBM1381");
        CODEMAPPING.put("X-IBM1383", "x-IBM1383");
        CODEMAPPING.put("IBM1383", "x-IBM1383");
        CODEMAPPING.put("IBM-1383", "x-IBM1383");
        CODEMAPPING.put("1383", "x-IBM1383");
        CODEMAPPING.put("CP1383", "x-IBM1383");
        CODEMAPPING.put("X-IBM300", "x-IBM300");
        CODEMAPPING.put("CP300", "x-IBM300");
        CODEMAPPING.put("IBM300", "x-IBM300");
        CODEMAPPING.put("300", "x-IBM300");
        CODEMAPPING.put("IBM-300", "x-IBM300");
        CODEMAPPING.put("X-IBM33722", "x-IBM33722");
        CODEMAPPING.put("33722", "x-IBM33722");
        CODEMAPPING.put("IBM-33722", "x-IBM33722");
        CODEMAPPING.put("CP33722", "x-IBM33722");
        CODEMAPPING.put("IBM33722", "x-IBM33722");
        CODEMAPPING.put("IBM-5050", "x-IBM33722");
        CODEMAPPING.put("IBM-33722_VASCII_VPUA", "x-IBM33722");
        CODEMAPPING.put("X-IBM737", "x-IBM737");
        CODEMAPPING.put("CP737", "x-IBM737");
        CODEMAPPING.put("IBM737", "x-IBM737");
        CODEMAPPING.put("737", "x-IBM737");
        CODEMAPPING.put("IBM-737", "x-IBM737");
        CODEMAPPING.put("X-IBM833", "x-IBM833");
        CODEMAPPING.put("IBM833", "x-IBM833");
        CODEMAPPING.put("CP833", "x-IBM833");
        CODEMAPPING.put("IBM-833", "x-IBM833");
        CODEMAPPING.put("X-IBM834", "x-IBM834");
        CODEMAPPING.put("IBM834", "x-IBM834");
        CODEMAPPING.put("834", "x-IBM834");
        CODEMAPPING.put("CP834", "x-IBM834");
        CODEMAPPING.put("IBM-834", "x-IBM834");
        CODEMAPPING.put("X-IBM856", "x-IBM856");
        CODEMAPPING.put("IBM856", "x-IBM856");
        CODEMAPPING.put("856", "x-IBM856");
        CODEMAPPING.put("CP856", "x-IBM856");
        CODEMAPPING.put("IBM-856", "x-IBM856");
        CODEMAPPING.put("X-IBM874", "x-IBM874");
        CODEMAPPING.put("IBM-874", "x-IBM874");
        CODEMAPPING.put("IBM874", "x-IBM874");
        CODEMAPPING.put("874", "x-IBM874");
        CODEMAPPING.put("CP874", "x-IBM874");
        CODEMAPPING.put("X-IBM875", "x-IBM875");
        CODEMAPPING.put("IBM-875", "x-IBM875");
        CODEMAPPING.put("IBM875", "x-IBM875");
        CODEMAPPING.put("875", "x-IBM875");
        CODEMAPPING.put("CP875", "x-IBM875");
        CODEMAPPING.put("X-IBM921", "x-IBM921");
        CODEMAPPING.put("IBM921", "x-IBM921");
        CODEMAPPING.put("921", "x-IBM921");
        CODEMAPPING.put("IBM-921", "x-IBM921");
        CODEMAPPING.put("CP921", "x-IBM921");
        CODEMAPPING.put("X-IBM922", "x-IBM922");
        CODEMAPPING.put("IBM922", "x-IBM922");
        CODEMAPPING.put("922", "x-IBM922");
        CODEMAPPING.put("CP922", "x-IBM922");
        CODEMAPPING.put("IBM-922", "x-IBM922");
        CODEMAPPING.put("X-IBM930", "x-IBM930");
        CODEMAPPING.put("IBM-930", "x-IBM930");
        CODEMAPPING.put("IBM930", "x-IBM930");
        CODEMAPPING.put("930", "x-IBM930");
        CODEMAPPING.put("CP930", "x-IBM930");
        CODEMAPPING.put("X-IBM933", "x-IBM933");
        CODEMAPPING.put("IBM933", "x-IBM933");
        CODEMAPPING.put("933", "x-IBM933");
        CODEMAPPING.put("CP933", "x-IBM933");
        CODEMAPPING.put("IBM-933", "x-IBM933");
        CODEMAPPING.put("X-IBM935", "x-IBM935");
        CODEMAPPING.put("CP935", "x-IBM935");
        CODEMAPPING.put("IBM935", "x-IBM935");
        CODEMAPPING.put("935", "x-IBM935");
        CODEMAPPING.put("IBM-935", "x-IBM935");
        CODEMAPPING.put("X-IBM937", "x-IBM937");
        CODEMAPPING.put("IBM-937", "x-IBM937");
        CODEMAPPING.put("IBM937", "x-IBM937");
        CODEMAPPING.put("937", "x-IBM937");
        CODEMAPPING.put("CP937", "x-IBM937");
        CODEMAPPING.put("X-IBM939", "x-IBM939");
        CODEMAPPING.put("IBM-939", "x-IBM939");
        CODEMAPPING.put("CP939", "x-IBM939");
        CODEMAPPING.put("IBM939", "x-IBM939");
        CODEMAPPING.put("939", "x-IBM939");
        CODEMAPPING.put("X-IBM942", "x-IBM942");
        CODEMAPPING.put("IBM-942", "x-IBM942");
        CODEMAPPING.put("CP942", "x-IBM942");
        CODEMAPPING.put("IBM942", "x-IBM942");
        CODEMAPPING.put("942", "x-IBM942");
        CODEMAPPING.put("X-IBM942C", "x-IBM942C");
        CODEMAPPING.put("IBM942C", "x-IBM942C");
        CODEMAPPING.put("CP942C", "x-IBM942C");
        CODEMAPPING.put("IBM-942C", "x-IBM942C");
        CODEMAPPING.put("942C", "x-IBM942C");
        CODEMAPPING.put("X-IBM943", "x-IBM943");
        CODEMAPPING.put("IBM943", "x-IBM943");
        CODEMAPPING.put("943", "x-IBM943");
        CODEMAPPING.put("IBM-943", "x-IBM943");
        CODEMAPPING.put("CP943", "x-IBM943");
        CODEMAPPING.put("X-IBM943C", "x-IBM943C");
        CODEMAPPING.put("943C", "x-IBM943C");
        CODEMAPPING.put("CP943C", "x-IBM943C");
        CODEMAPPING.put("IBM943C", "x-IBM943C");
        CODEMAPPING.put("IBM-943C", "x-IBM943C");
        CODEMAPPING.put("X-IBM948", "x-IBM948");
        CODEMAPPING.put("IBM-948", "x-IBM948");
        CODEMAPPING.put("IBM948", "x-IBM948");
        CODEMAPPING.put("948", "x-IBM948");
        CODEMAPPING.put("CP948", "x-IBM948");
        CODEMAPPING.put("X-IBM949", "x-IBM949");
        CODEMAPPING.put("IBM-949", "x-IBM949");
        CODEMAPPING.put("IBM949", "x-IBM949");
        CODEMAPPING.put("949", "x-IBM949");
        CODEMAPPING.put("CP949", "x-IBM949");
        CODEMAPPING.put("X-IBM949C", "x-IBM949C");
        CODEMAPPING.put("IBM949C", "x-IBM949C");
        CODEMAPPING.put("IBM-949C", "x-IBM949C");
        CODEMAPPING.put("CP949C", "x-IBM949C");
        CODEMAPPING.put("949C", "x-IBM949C");
        CODEMAPPING.put("X-IBM950", "x-IBM950");
        CODEMAPPING.put("CP950", "x-IBM950");
        CODEMAPPING.put("IBM950", "x-IBM950");
        CODEMAPPING.put("950", "x-IBM950");
        CODEMAPPING.put("IBM-950", "x-IBM950");
        CODEMAPPING.put("X-IBM964", "x-IBM964");
        CODEMAPPING.put("IBM-964", "x-IBM964");
        CODEMAPPING.put("CP964", "x-IBM964");
        CODEMAPPING.put("IBM964", "x-IBM964");
        CODEMAPPING.put("964", "x-IBM964");
        CODEMAPPING.put("X-IBM970", "x-IBM970");
        CODEMAPPING.put("IBM970", "x-IBM970");
        CODEMAPPING.put("IBM-EUCKR", "x-IBM970");
        CODEMAPPING.put("970", "x-IBM970");
        CODEMAPPING.put("CP970", "x-IBM970");
        CODEMAPPING.put("IBM-970", "x-IBM970");
        CODEMAPPING.put("X-ISCII91", "x-ISCII91");
        CODEMAPPING.put("ISCII91", "x-ISCII91");
        CODEMAPPING.put("ISO-IR-153", "x-ISCII91");
        CODEMAPPING.put("ISCII", "x-ISCII91");
        CODEMAPPING.put("ST_SEV_358-88", "x-ISCII91");
        CODEMAPPING.put("CSISO153GOST1976874", "x-ISCII91");
        CODEMAPPING.put("X-ISO-2022-CN-CNS", "x-ISO-2022-CN-CNS");
        CODEMAPPING.put("ISO2022CN_CNS", "x-ISO-2022-CN-CNS");
        CODEMAPPING.put("ISO-2022-CN-CNS", "x-ISO-2022-CN-CNS");
        CODEMAPPING.put("X-ISO-2022-CN-GB", "x-ISO-2022-CN-GB");
        CODEMAPPING.put("ISO2022CN_GB", "x-ISO-2022-CN-GB");
        CODEMAPPING.put("ISO-2022-CN-GB", "x-ISO-2022-CN-GB");
        CODEMAPPING.put("X-ISO-8859-11", "x-iso-8859-11");
        CODEMAPPING.put("ISO-8859-11", "x-iso-8859-11");
        CODEMAPPING.put("ISO8859_11", "x-iso-8859-11");
        CODEMAPPING.put("X-JIS0208", "x-JIS0208");
        CODEMAPPING.put("JIS0208", "x-JIS0208");
        CODEMAPPING.put("JIS_C6226-1983", "x-JIS0208");
        CODEMAPPING.put("ISO-IR-87", "x-JIS0208");
        CODEMAPPING.put("X0208", "x-JIS0208");
        CODEMAPPING.put("JIS_X0208-1983", "x-JIS0208");
        CODEMAPPING.put("CSISO87JISX0208", "x-JIS0208");
        CODEMAPPING.put("X-JISAUTODETECT", "x-JISAutoDetect");
        CODEMAPPING.put("JISAUTODETECT", "x-JISAutoDetect");
        CODEMAPPING.put("X-JOHAB", "x-Johab");
        CODEMAPPING.put("MS1361", "x-Johab");
        CODEMAPPING.put("KSC5601_1992", "x-Johab");
        CODEMAPPING.put("JOHAB", "x-Johab");
        CODEMAPPING.put("KSC5601-1992", "x-Johab");
        CODEMAPPING.put("X-MACARABIC", "x-MacArabic");
        CODEMAPPING.put("MACARABIC", "x-MacArabic");
        CODEMAPPING.put("X-MACCENTRALEUROPE", "x-MacCentralEurope");
        CODEMAPPING.put("MACCENTRALEUROPE", "x-MacCentralEurope");
        CODEMAPPING.put("X-MACCROATIAN", "x-MacCroatian");
        CODEMAPPING.put("MACCROATIAN", "x-MacCroatian");
        CODEMAPPING.put("X-MACCYRILLIC", "x-MacCyrillic");
        CODEMAPPING.put("MACCYRILLIC", "x-MacCyrillic");
        CODEMAPPING.put("X-MACDINGBAT", "x-MacDingbat");
        CODEMAPPING.put("MACDINGBAT", "x-MacDingbat");
        CODEMAPPING.put("X-MACGREEK", "x-MacGreek");
        CODEMAPPING.put("MACGREEK", "x-MacGreek");
        CODEMAPPING.put("X-MACHEBREW", "x-MacHebrew");
        CODEMAPPING.put("MACHEBREW", "x-MacHebrew");
        CODEMAPPING.put("X-MACICELAND", "x-MacIceland");
        CODEMAPPING.put("MACICELAND", "x-MacIceland");
        CODEMAPPING.put("X-MACROMAN", "x-MacRoman");
        CODEMAPPING.put("MACROMAN", "x-MacRoman");
        CODEMAPPING.put("X-MACROMANIA", "x-MacRomania");
        CODEMAPPING.put("MACROMANIA", "x-MacRomania");
        CODEMAPPING.put("X-MACSYMBOL", "x-MacSymbol");
        CODEMAPPING.put("MACSYMBOL", "x-MacSymbol");
        CODEMAPPING.put("X-MACTHAI", "x-MacThai");
        CODEMAPPING.put("MACTHAI", "x-MacThai");
        CODEMAPPING.put("X-MACTURKISH", "x-MacTurkish");
        CODEMAPPING.put("MACTURKISH", "x-MacTurkish");
        CODEMAPPING.put("X-MACUKRAINE", "x-MacUkraine");
        CODEMAPPING.put("MACUKRAINE", "x-MacUkraine");
        // Only the prefixed spelling is a key for this target, and likewise for "X-SJIS_0213"
        // below. Dropping "X-" from the input makes the lookup miss and fall back to "UTF-8".
        CODEMAPPING.put("X-MS932_0213", "x-MS932_0213");
        CODEMAPPING.put("X-MS950-HKSCS", "x-MS950-HKSCS");
        CODEMAPPING.put("MS950_HKSCS", "x-MS950-HKSCS");
        CODEMAPPING.put("X-MS950-HKSCS-XP", "x-MS950-HKSCS-XP");
        CODEMAPPING.put("MS950_HKSCS_XP", "x-MS950-HKSCS-XP");
        CODEMAPPING.put("X-MSWIN-936", "x-mswin-936");
        CODEMAPPING.put("MS936", "x-mswin-936");
        CODEMAPPING.put("MS_936", "x-mswin-936");
        CODEMAPPING.put("X-PCK", "x-PCK");
        CODEMAPPING.put("PCK", "x-PCK");
        CODEMAPPING.put("X-SJIS_0213", "x-SJIS_0213");
        CODEMAPPING.put("X-UTF-16LE-BOM", "x-UTF-16LE-BOM");
        CODEMAPPING.put("UNICODELITTLE", "x-UTF-16LE-BOM");
        // The value here is stored as "X-UTF-32BE-BOM", with the same upper-case prefix as its
        // key. getCharset returns that exact text, unlike the lower-case "x-" values in the
        // surrounding groups.
        CODEMAPPING.put("X-UTF-32BE-BOM", "X-UTF-32BE-BOM");
        CODEMAPPING.put("UTF_32BE_BOM", "X-UTF-32BE-BOM");
        CODEMAPPING.put("UTF-32BE-BOM", "X-UTF-32BE-BOM");
        CODEMAPPING.put("X-UTF-32LE-BOM", "X-UTF-32LE-BOM");
        CODEMAPPING.put("UTF_32LE_BOM", "X-UTF-32LE-BOM");
        CODEMAPPING.put("UTF-32LE-BOM", "X-UTF-32LE-BOM");
        CODEMAPPING.put("X-WINDOWS-50220", "x-windows-50220");
        CODEMAPPING.put("CP50220", "x-windows-50220");
        CODEMAPPING.put("MS50220", "x-windows-50220");
        CODEMAPPING.put("X-WINDOWS-50221", "x-windows-50221");
        CODEMAPPING.put("CP50221", "x-windows-50221");
        CODEMAPPING.put("MS50221", "x-windows-50221");
        CODEMAPPING.put("X-WINDOWS-874", "x-windows-874");
        CODEMAPPING.put("MS-874", "x-windows-874");
        CODEMAPPING.put("MS874", "x-windows-874");
        // "WINDOWS-874" lacks the prefix, but its value is "x-windows-874". "WINDOWS-1252", by
        // contrast, gives "windows-1252". The prefix in the result comes from the stored value,
        // not from the input.
        CODEMAPPING.put("WINDOWS-874", "x-windows-874");
        CODEMAPPING.put("X-WINDOWS-949", "x-windows-949");
        CODEMAPPING.put("WINDOWS949", "x-windows-949");
        CODEMAPPING.put("MS949", "x-windows-949");
        CODEMAPPING.put("WINDOWS-949", "x-windows-949");
        CODEMAPPING.put("MS_949", "x-windows-949");
        CODEMAPPING.put("X-WINDOWS-950", "x-windows-950");
        CODEMAPPING.put("MS950", "x-windows-950");
        CODEMAPPING.put("WINDOWS-950", "x-windows-950");
        CODEMAPPING.put("X-WINDOWS-ISO2022JP", "x-windows-iso2022jp");
        // This is the final put. The static block ends here, so the table holds every entry before
        // any caller can reach getCharset.
        CODEMAPPING.put("WINDOWS-ISO2022JP", "x-windows-iso2022jp");
    }

    /**
     * Maps an alias to the name stored in CODEMAPPING. The lookup is exact and case-sensitive
     * against upper-case keys: "CP1252" gives "windows-1252", but "cp1252" finds nothing. Unknown
     * aliases and null both give "UTF-8"; HashMap allows get(null) and returns null for it.
     */
    public static String getCharset(String aliasName) {
        // No trimming or case folding happens before the get. " CP1252" with a leading space, or
        // "cp1252", misses exactly as an unlisted alias does.
        String output = CODEMAPPING.get(aliasName);
        // A null from the map is the only signal of a miss, since no stored value is null. Every
        // miss therefore becomes "UTF-8", and this method never returns null.
        return output != null ? output : "UTF-8";
    }

    /**
     * The fallback here is spelled "UTF8", while getCharset falls back to "UTF-8". Both spellings
     * can reach callers, so any comparison against a returned name has to accept either form.
     */
    public String getFileEncoding(int codepage) {
        // The fallback is set first so that both early-exit conditions below can return it without
        // building anything.
        String pageEncoding = "UTF8";
        // The file is resolved before codepage is examined. An absent file therefore costs one
        // failed resolution and one SEVERE log entry per call, even for a codepage of -1.
        BIFile encodingsFile = getEncodingsFile();
        // getEncodingsFile runs before the codepage test, so even a codepage of -1 resolves the
        // file and logs SEVERE when it is absent. A codepage of -1 and an unresolved file both
        // return "UTF8" without any parsing. Every other value, including other negative numbers,
        // goes on to the XML lookup.
        if (encodingsFile == null || codepage == -1) {
            // Returns "UTF8" for both early exits: a null from getEncodingsFile and a codepage of
            // -1.
            return pageEncoding;
        }
        // Reached only with a resolved file and a codepage other than -1.
        return readFileEncoding(codepage, encodingsFile);
    }

    /**
     * Resolves encodings.xml through a BOrd on every call; nothing is cached, so each
     * getFileEncoding call repeats the resolution. Returns null when the ord cannot be resolved,
     * after logging SEVERE, so callers must check for null. Only UnresolvedException is caught
     * here. An ord that resolves to something other than a BIFile fails at the cast with
     * ClassCastException, which reaches the caller.
     */
    public BIFile getEncodingsFile() {
        // Stays null unless the resolve and cast below both succeed. That null is what
        // getFileEncoding checks before parsing.
        BIFile file = null;
        // The ord is built from the same string literal on every call, so the file is always
        // looked up under "resources/encodings.xml".
        try {
            // resolve().get() yields the object the ord points at, and the cast then requires it
            // to be a file. An UnresolvedException thrown by resolve skips the assignment, leaving
            // file null.
            file = (BIFile) (BOrd.make("file:^resources/encodings.xml").resolve().get());
        } catch (UnresolvedException ure) {
            // The message carries no codepage. The repeated log on each call comes from
            // getFileEncoding calling this method before testing its argument.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find encodings.xml file", ure);
        }
        // Either the resolved file or null. The caller treats null as a reason to return "UTF8"
        // without parsing.
        return file;
    }

    /**
     * Parses the whole encodings file on every call. Returns the code attribute of the first
     * Encoding element whose codeNumber matches codePage. Returns "UTF8" when nothing matches or
     * when any step fails. The expected layout is a root Encodings element whose Encoding children
     * carry codeNumber and code attributes.
     */
    private String readFileEncoding(int codePage, BIFile encodingsFile) {
        // Kept only for the parse result. Nothing outside the try reads it, so it does not outlive
        // this call.
        Document document = null;
        // expression is assigned before compile and evaluate, the only calls that throw
        // XPathExpressionException. The log message in that catch therefore always shows the real
        // expression rather than null.
        String expression = null;
        // Starts as the fallback, so every path that never reaches the loop body, including each
        // catch, returns "UTF8".
        String output = "UTF8";
        // One try covers parser setup, parsing, XPath compilation and evaluation. Each checked
        // failure is handled by its own catch below, and all of them fall through to the single
        // return.
        try {

            // The factory comes from OfflineEngineeringUtil.createSafeDocumentBuilderFactory, not
            // from DocumentBuilderFactory.newInstance(). Swapping in newInstance() would drop
            // whatever configuration that helper applies to the parser.
            DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            // newDocumentBuilder is where ParserConfigurationException can arise. That catch
            // therefore logs a parser setup failure rather than a problem in the file's content.
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            // The stream comes from the resolved file on each call. Malformed XML surfaces as
            // SAXException, and read failures surface as IOException, or as FileNotFoundException
            // when the file has vanished since it was resolved.
            document = builder.parse(encodingsFile.getInputStream());
            // A new XPath object is created on each call rather than shared. XPath instances are
            // not thread-safe, so concurrent calls do not contend over one instance.
            XPath xPath = XPathFactory.newInstance().newXPath();
            // Assigned immediately before compile, so the expression logged on an
            // XPathExpressionException is the one that failed. For codepage 1252 it is
            // "/Encodings/Encoding[@codeNumber='1252']".
            expression = getEncodingExpression(codePage);
            // Evaluating with NODESET returns a NodeList that is empty, not null, when no element
            // matches. The loop below therefore needs no null check.
            NodeList nodeList = (NodeList) xPath.compile(expression)
                    .evaluate(document, XPathConstants.NODESET);
            // The loop body ends in break, so only the first matching node in document order is
            // read. If the file lists the same codeNumber more than once, the later entries are
            // ignored. If nothing matches, the loop never runs and output stays "UTF8".
            for (int i = 0; i < nodeList.getLength(); i++) {
                // getNamedItem hands back an Attr node here, hence the cast. getValue returns the
                // attribute text unchanged, so this method returns whatever name the file spells.
                // That name is not passed through CODEMAPPING.
                output = ((Attr) ((nodeList.item(i).getAttributes())
                        .getNamedItem("code"))).getValue();
                // Leaving after the first match fixes the result to the earliest listed entry.
                // Removing the break would make the last match win instead.
                break;

            }
        } catch (FileNotFoundException fnfe) {
            // This catch must stay ahead of the IOException catch below. FileNotFoundException is
            // a subclass of IOException, so placing it after would make it unreachable and the
            // class would not compile.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to find given encodings xml: " + encodingsFile.getFilePath().toString(), fnfe);
        } catch (SAXException se) {
            // A file that exists but is not well-formed XML lands here and yields "UTF8", the same
            // value as an unlisted codepage.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Invalid file format: " + encodingsFile.getFilePath().toString(), se);
        } catch (IOException ioe) {
            // Catches read errors other than FileNotFoundException, which the earlier catch
            // already takes. The message includes the file path from getFilePath.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to read give encodings xml file : " + encodingsFile.getFilePath().toString(), ioe);
        } catch (ParserConfigurationException pce) {
            // Reached only when the document builder cannot be created from the factory. The file
            // has not been opened at this point.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to parse given encodings xml: " + encodingsFile.getFilePath().toString(), pce);
        } catch (XPathExpressionException xeee) {
            // The logged expression text includes the codepage number, which helps trace which
            // lookup failed. The method still returns "UTF8".
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid xpath expression: " + expression, xeee);
        }
        // Every failure path only logs and falls through to here, so this method never throws the
        // checked exceptions above. A parse failure, an unreadable file and a codepage that is not
        // listed all return the same "UTF8", and callers cannot tell them apart.
        return output;
    }

    /**
     * Builds the query that readFileEncoding evaluates. The attribute is compared as text, so a
     * file value of "01252" would not match codepage 1252, which produces "1252".
     */
    private String getEncodingExpression(int codePage) {
        // The absolute path requires the root element to be named Encodings. A file with a
        // different root yields an empty node list, and therefore "UTF8", rather than an error.
        String encodingExpression = "/Encodings/Encoding[@codeNumber='";
        // Appending an int goes through its plain decimal form, with no locale grouping. For
        // example, -5 becomes "-5" and 1252 stays "1252".
        encodingExpression += codePage;
        // Closing the quoted literal and the predicate completes an expression such as
        // "/Encodings/Encoding[@codeNumber='-5']". Because the input is an int, no quote character
        // can enter the literal.
        encodingExpression += "']";
        // Returns a new String for each call. Nothing is cached, so the same codepage is rebuilt
        // and recompiled on every lookup.
        return encodingExpression;

    }

}
