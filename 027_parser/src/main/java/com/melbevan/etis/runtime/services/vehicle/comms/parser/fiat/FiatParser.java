/*
 * Turns a Fiat flash archive, a zip with exactly three entries, into FiatParsedData. Entries are
 * recognised by name ending: idx and prm are extracted to temporary files and parsed at once into
 * one FiatHeader, while bin is only extracted and is parsed after the loop. The parameter file's
 * segment list then cuts the data file into one FiatDataBlock per segment. Every exception is
 * wrapped in a ParsingException naming the archive, and the zip is closed once opened.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.BlockParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiatParser extends BlockParser {

	private static final Logger LOG = LoggerFactory.getLogger(FiatParser.class);

	@Override
	public ParsedData parse(File file) throws ParsingException {

		// Declared outside the try so the finally block can close it even when parsing fails.
		ZipFile zf = null;
		try {

			zf = new ZipFile(file);

			// An archive holding idx, prm, bin and one more entry has size 4 and is rejected; the
			// catch below then wraps this exception again.
			if (zf.size() != 3) {
				throw new ParsingException("There are " + zf.size() + " files in the archive - should be three");
			}

			Enumeration<? extends ZipEntry> entries = zf.entries();

			// Parsers to parse the file.
			FiatHeader fh = new FiatHeader();
			FiatData fData = new FiatData();
			IndexFileParser fiatIndexParser = null;
			ParameterFileParser parameterParser = null;
			DataFileParser dataParser = null;
			File tmpDataFile = null;

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				File tmpFile = null;

				// Matching uses endsWith, so names such as x.idx and xidx both qualify; any other
				// ending aborts the whole parse.
				if (name.endsWith("idx")) {

					tmpFile = getTmpFile(zf.getInputStream(entry));

					fiatIndexParser = IndexFileParser.getParser(new FileInputStream(tmpFile));
					fiatIndexParser.parse();
					fh.setDataFileName(fiatIndexParser.getDataFileName());
					fh.setDrawingNumber(fiatIndexParser.getDrawingNumber());
					fh.setECUHardware(fiatIndexParser.getECUHardware());
					fh.setNewECUSoftware(fiatIndexParser.getNewECUSoftware());
					fh.setNewHomologationCode(fiatIndexParser.getNewHomologationCode());
					fh.setOldECUSoftwareNumbers(fiatIndexParser.getOldECUSoftwareNumbers());
					fh.setECUHardwareVersion(fiatIndexParser.getECUHardwareVersion());
					fh.setNewECUSoftwareVersion(fiatIndexParser.getNewECUSoftwareVersion());
					fh.setNewISOCode(fiatIndexParser.getNewISOCode());
					fh.setOldECUSoftwareVersions(fiatIndexParser.getOldECUSoftwareVersions());
					fh.setSoftwareAuthorizationDate(fiatIndexParser.getSoftwareAuthorizationDate());

					continue;
				} else if (name.endsWith("prm")) {

					tmpFile = getTmpFile(zf.getInputStream(entry));

					parameterParser = ParameterFileParser.getParser(new FileInputStream(tmpFile));
					parameterParser.parse();
					fh.setAccessMode(parameterParser.getAccessMode());
					fh.setAccessParameter(parameterParser.getAccessParameter());
					fh.setEcuAddress(parameterParser.getEcuAddress());
					fh.setFingerprint(parameterParser.getFingerPrint());
					fh.setMaxBaudRate(parameterParser.getMaxBaudRateId());
					fh.setNumberOfSegmentsToDownload(parameterParser.getNumberOfSegmentsToDownload());
					fh.setP2Max(parameterParser.getP2Max());
					fh.setP2Min(parameterParser.getP2Min());
					fh.setP3Max(parameterParser.getP3Max());
					fh.setP3Min(parameterParser.getP3Min());
					fh.setP4Min(parameterParser.getP4Min());
					fh.setSeedAndKeyIdType(parameterParser.getSeedAndKeyIdType());
					fh.setTesterAddress(parameterParser.getTesterAddress());
					fh.setWholeFlashChecksum(parameterParser.getWholeFlashChecksum());
					fh.setCompressionMethod(parameterParser.getCompressionMethod());
					fh.setEncryptionMethod(parameterParser.getEncryptionMethod());
					fh.setMemoryAddressLength(parameterParser.getMemoryAddressLength());
					fh.setMemorySizeLength(parameterParser.getMemorySizeLength());
					fh.setCalculateChecksumMethod(parameterParser.getCalculateChecksumMethod());
					fh.setCanIdEcu(parameterParser.getCanIdEcu());
					fh.setCanIdTester(parameterParser.getCanIdTester());
					fh.setChecksumFlashStartAddress(parameterParser.getChecksumFlashStartAddress());
					fh.setChecksumFlashStopAddress(parameterParser.getChecksumFlashStopAddress());
					fh.setHeaderFormatDefinition(parameterParser.getHeaderFormatDefinition());

					continue;
				} else if (name.endsWith("bin")) {
					// The bin entry is only extracted here because slicing it needs the parameter
					// file's segments, and zip order may put bin before prm.
					tmpDataFile = getTmpFile(zf.getInputStream(entry));
					continue;
				} else {
					throw new ParsingException("File in archive is not recognized");
				}

			}

			// With exactly three entries, a missing idx or prm means another kind appeared twice;
			// this check rejects that case.
			if (parameterParser == null || fiatIndexParser == null) {
				throw new ParsingException("Either index file or parameter file parser is null");
			}

			// With no bin entry, tmpDataFile is still null, so new FileInputStream throws
			// NullPointerException, which the catch below reports.
			dataParser = DataFileParser.getParser(new FileInputStream(tmpDataFile));
			dataParser.parse();

			// Fill up the Data module.
			FiatDataBlock fDataBlock = null;
			// Each block's bytes come from the data file at the segment's read offset and count,
			// while its recorded length comes from the uncompressed memory size, not from the
			// count read.
			SegmentInfo[] segments = parameterParser.getAllSegmentsInfo();
			for (int i = 0; i < segments.length; i++) {
				SegmentInfo sInfo = segments[i];
				byte[] segmentData = dataParser.getData(sInfo.getFirstByteAddressToRead(), sInfo.getNumberOfBytesToRead()).toArray();
				fDataBlock = new FiatDataBlock(sInfo.getMemoryAddress(), sInfo.getUnComprMemorySize(), sInfo.getEraseFlashStartAddress(),
						sInfo.getEraseFlashStopAddress(), sInfo.getChecksumStartAddress(), sInfo.getChecksumStopAddress(),
						sInfo.getExpectedChecksum(), segmentData);
				fData.addDataBlock(fDataBlock);
			}

			// The whole data file is kept as well, alongside the per-segment copies.
			fData.setDataAsByteArray(dataParser.getData().toArray());

			// Return the parsed data.
			return new FiatParsedData(fh, fData);

		} catch (Exception any) {
			// Every exception, including the ParsingExceptions thrown above, is wrapped once more,
			// so callers find the specific message in the cause.
			throw new ParsingException("Problem with archive file " + file.getAbsolutePath(), any);
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException ioe) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Unable to close the zip file", ioe);
					}
				}
			}
		}
	}

	/**
	 * Returns true for any file that opens as a zip archive, without looking at its entries; a
	 * failure is logged at error level and returns false.
	 */
	static public boolean sniff(File file) {

		ZipFile zf = null;
		try {
			zf = new ZipFile(file);
		} catch (Exception any) {

			if (LOG.isErrorEnabled()) {
				LOG.error("File format is not recognised to be a fiat archive file", any);
			}
			return false;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException ioe) {
					if (LOG.isWarnEnabled()) {
						LOG.warn("Unable to close the zip file", ioe);
					}
				}
			}
		}
		return true;
	}

}
