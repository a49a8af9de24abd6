/*
 * Static facade that opens, reads, writes, saves, closes and deletes files given as path strings,
 * and keeps a registry of open handles keyed by each file's URI. Opening resolves the path through
 * OtxPathResolver, checks the encoding and the file, builds the handle through the read or write
 * service and then registers it. Every later read, write, save or close first checks that the
 * handle is still open and present in the registry, and only then delegates. The registry allows
 * one writer or several readers per URI, and it blocks file and directory deletion while any
 * handle on that URI is registered.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileAccessException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileFormatException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileLockException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileNotFoundException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileOpenException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileSaveException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidReferenceException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtxFileService {
  private static final Logger LOGGER = LoggerFactory.getLogger(OtxFileService.class);

  /**
   * Maps a URI to every handle currently open on it. An entry is kept only while its list is
   * non-empty, because removeFromRegistry drops emptied lists. This lets deleteFile and
   * deleteDirectory treat containsKey as meaning "in use".
   */
  protected static final Map<URI, List<FileHandle>> FILE_HANDLE_REGISTRY = new ConcurrentHashMap<>();

  /**
   * A null encoding means UTF-8. HEX, BIN and OCT are refused in any letter case. Any other
   * unknown name reaches Charset.forName, which throws its own unchecked exception.
   */
  public static FileReadHandle openFileForRead(String otxPath, String encoding)
      throws FileOpenException, FileAccessException, FileNotFoundException {
    if (invalidEncoding(encoding)) {
      throw new FileOpenException("Unsupported encoding " + encoding);
    }
    Charset charset = (encoding == null) ? StandardCharsets.UTF_8 : Charset.forName(encoding);

    // The path is checked for existence, for being a regular file and for being readable before
    // any handle is built. A missing file therefore raises FileNotFoundException and nothing is
    // registered.
    verifyIfFileAccessible(otxPath);

    URI uri = OtxPathResolver.toUri(otxPath);
    FileReadHandle fileReadHandle = OtxFileReadService.openFileForRead(uri, charset);
    registerFileHandle(otxPath, fileReadHandle);
    return fileReadHandle;
  }

  /**
   * Registers by the handle's URI, not by the path string, so two spellings that resolve to one
   * URI share one list. For example, a list [R1, R2] of readers admits a third reader but refuses
   * a writer, and a list [W] refuses both.
   */
  private static void registerFileHandle(String otxPath, FileHandle fileHandle)
      throws FileAccessException {
    // The list is created before the admission check, but no empty list is left behind: an empty
    // list always admits the new handle.
    List<FileHandle> fileHandleList = FILE_HANDLE_REGISTRY.computeIfAbsent(
        fileHandle.getUri(), (k) -> new ArrayList<>());
    // a writer needs exclusive access; readers may share a file as long as no writer holds it
    boolean allowRegister = (fileHandle instanceof FileWriteHandle) ? fileHandleList.isEmpty() : fileHandleList.stream().noneMatch(fh -> fh instanceof FileWriteHandle);
    if (allowRegister){
      fileHandleList.add(fileHandle);
    } else {
      throw new FileAccessException("File is already opened for reading or writing: " + otxPath);
    }
  }

  /**
   * Like the other read, write and save methods, this throws InvalidReferenceException for a
   * closed handle and FileAccessException for a handle not found in the registry, before it
   * delegates.
   */
  public static String readFile(FileReadHandle fileHandle)
      throws FileAccessException, FileFormatException, InvalidReferenceException {
    verifyIfFileRegistered(fileHandle);
    return OtxFileReadService.readFile(fileHandle);
  }

  public static String readLine(FileReadHandle fileHandle)
      throws FileAccessException, FileFormatException, InvalidReferenceException, OutOfBoundsException {
    verifyIfFileRegistered(fileHandle);
    return OtxFileReadService.readLine(fileHandle);
  }

  public static byte[] readBytes(FileReadHandle fileHandle, Long index, Long count)
      throws FileAccessException, FileFormatException, OutOfBoundsException, InvalidReferenceException {
    verifyIfFileRegistered(fileHandle);
    // intValue keeps only the low 32 bits of count, so 4294967301 becomes 5. A null count stays
    // null.
    return OtxFileReadService.readBytes(fileHandle, index, count == null ? null : count.intValue());
  }

  public static boolean isEndOfFileReached(FileReadHandle fileHandle)
      throws FileAccessException, InvalidReferenceException {
    verifyIfFileRegistered(fileHandle);
    return OtxFileReadService.isEndOfFileReached(fileHandle);
  }

  public static boolean isFile(String otxPath) {
    return OtxFileSystemService.isFile(otxPath);
  }

  public static boolean isDirectory(String otxPath) {
    return OtxFileSystemService.isDirectory(otxPath);
  }

  public static long getFileSize(String otxPath)
      throws FileAccessException, FileNotFoundException {
    return OtxFileSystemService.getFileSize(otxPath);
  }

  /**
   * Unlike openFileForRead, a missing file is created here together with its parent directories
   * instead of being reported. Other failures still propagate, such as a path that is not a
   * regular file or a file that is not readable.
   */
  public static FileWriteHandle openFileForWrite(String otxPath, boolean append, String encoding)
      throws FileOpenException, FileAccessException, FileNotFoundException {
    if (invalidEncoding(encoding)) {
      throw new FileOpenException("Unsupported encoding " + encoding);
    }
    Charset charset = (encoding == null) ? StandardCharsets.UTF_8 : Charset.forName(encoding);

    // toUri already throws FileOpenException for a blank path, so that case never reaches
    // verifyIfFileAccessible.
    URI uri = OtxPathResolver.toUri(otxPath);
    Path path = Paths.get(uri);

    try {
      verifyIfFileAccessible(otxPath);
    } catch (FileNotFoundException e) {
      LOGGER.warn("File not found: {}. Will try to create it.", otxPath);
      createFileAndParentsIfMissing(path);
    }
    // The append flag takes effect only when content is saved. True adds the content to the end of
    // the file; false replaces the file's content.
    FileMetadata fileMetadata = new FileMetadata(charset, uri, path, append);
    FileWriteHandle fileWriteHandle = OtxFileWriteService.openFileForWrite(fileMetadata);
    registerFileHandle(otxPath, fileWriteHandle);
    return fileWriteHandle;
  }

  /**
   * createDirectories does nothing for directories that already exist. The exists check keeps
   * createFile from failing on a file that is already there. Any IOException is reported as
   * FileNotFoundException, the same type the caller gets for a missing file.
   */
  private static void createFileAndParentsIfMissing(Path path) throws FileNotFoundException {
    try {
      Path parent = path.getParent();
      if (parent != null) {
        Files.createDirectories(parent);
      }
      if (!Files.exists(path)) {
        Files.createFile(path);
      }
    } catch (IOException e) {
      throw new FileNotFoundException("Could not create file for path: " + path, e);
    }
  }

  public static void writeFile(FileWriteHandle fileWriteHandle, String content)
      throws FileAccessException, InvalidReferenceException, FileFormatException {
    verifyIfFileRegistered(fileWriteHandle);
    // The registration check runs before the null test. A null write on a closed handle still
    // fails, while on an open handle it silently does nothing.
    if(content == null) {
      return;
    }
    OtxFileWriteService.writeString(fileWriteHandle, content);
  }

  public static void writeLine(FileWriteHandle fileWriteHandle, String line)
      throws FileAccessException, FileFormatException, InvalidReferenceException {
    verifyIfFileRegistered(fileWriteHandle);
    if(line == null) {
      return;
    }
    OtxFileWriteService.writeLine(fileWriteHandle, line);
  }

  public static void writeBytes(FileWriteHandle fileWriteHandle, byte[] bytes) throws
      FileAccessException, FileFormatException, InvalidReferenceException {
    verifyIfFileRegistered(fileWriteHandle);
    if(bytes == null) {
      return;
    }
    OtxFileWriteService.writeBytes(fileWriteHandle, bytes);
  }

  /**
   * A write handle is saved first, so its buffered content reaches disk before the handle is
   * closed. If saving or closing throws, the later steps are skipped and the handle stays in the
   * registry.
   */
  public static void closeFile(FileHandle fileHandle)
      throws FileAccessException, InvalidReferenceException, FileSaveException {
    verifyIfFileRegistered(fileHandle);
    try {
      if (fileHandle instanceof FileWriteHandle) {
        OtxFileWriteService.saveFile((FileWriteHandle) fileHandle);
      }
      fileHandle.close();
      removeFromRegistry(fileHandle);
    } catch (IOException e) {
      throw new FileAccessException(e);
    }
  }

  /**
   * The list must exist; callers reach this only after verifyIfFileRegistered has found the handle
   * in it. The URI key is dropped once its list is empty.
   */
  private static void removeFromRegistry(FileHandle fileHandle) {
    List<FileHandle> fileHandles = FILE_HANDLE_REGISTRY.get(fileHandle.getUri());
    fileHandles.remove(fileHandle);
    if (fileHandles.isEmpty()) {
      FILE_HANDLE_REGISTRY.remove(fileHandle.getUri());
    }
  }

  public static void saveFile(FileWriteHandle fileHandle)
      throws FileSaveException, InvalidReferenceException, FileAccessException {
    verifyIfFileRegistered(fileHandle);
    OtxFileWriteService.saveFile(fileHandle);
  }

  /**
   * Deletion is refused with FileLockException while any reader or writer is registered on the
   * URI. After that the path must be a regular file. A FileOpenException from path resolution is
   * reported as FileNotFoundException.
   */
  public static void deleteFile(String otxPath) throws FileNotFoundException, FileLockException {
    try {
      URI uri = OtxPathResolver.toUri(otxPath);
      if (FILE_HANDLE_REGISTRY.containsKey(uri)){
        throw new FileLockException("File in use. Could not delete a file: " + otxPath);
      }
      if(!isFile(otxPath)) {
        throw new FileNotFoundException("File not found: " + otxPath);
      }
      OtxFileSystemService.deleteFile(OtxPathResolver.toPath(uri));
    } catch (FileOpenException e) {
      throw new FileNotFoundException("Could not delete a file: " + otxPath, e);
    }
  }

  /**
   * isDirectory returns false for blank or unresolvable paths, so those also end up as
   * FileNotFoundException. The registry's containsKey is passed in as the in-use test, so one open
   * file below the directory stops the deletion.
   */
  public static void deleteDirectory(String otxPath) throws FileNotFoundException, FileLockException {
    if(!isDirectory(otxPath)){
      throw new FileNotFoundException("Not a directory: " + otxPath);
    }

    try {
      URI uri = OtxPathResolver.toUri(otxPath);
      Path path = Paths.get(uri);
      OtxFileSystemService.deleteDirectoryRecursively(otxPath, path, FILE_HANDLE_REGISTRY::containsKey);
    } catch (FileOpenException | IOException e) {
      throw new FileNotFoundException("Could not delete a directory: " + otxPath, e);
    }
  }

  /**
   * The handles are first copied into a separate list, because closeFile removes entries from the
   * registry's lists during the loop. A failed close is logged and the loop goes on. The final
   * clear then also drops handles whose close failed.
   */
  public static void clean() {
    List<FileHandle> fileHandlesToClose = FILE_HANDLE_REGISTRY.values().stream()
        .flatMap(Collection::stream)
        .collect(Collectors.toList());

    for (FileHandle fileHandle : fileHandlesToClose) {
      try {
        closeFile(fileHandle);
      } catch (FileAccessException | InvalidReferenceException | FileSaveException e) {
        LOGGER.warn("Failed to close file: {}", fileHandle, e);
      }
    }
    FILE_HANDLE_REGISTRY.clear();
    OtxFileSystemService.deleteTempDirectories();
  }

  /**
   * Drops all handles without saving or closing them, so this method writes no pending content to
   * disk.
   */
  public static void clear() {
    FILE_HANDLE_REGISTRY.clear();
    OtxFileSystemService.deleteTempDirectories();
  }

  /**
   * The closed check comes first, so a handle that closeFile already removed reports
   * InvalidReferenceException rather than FileAccessException. getOrDefault supplies a throwaway
   * empty list and adds nothing to the registry.
   */
  private static void verifyIfFileRegistered(FileHandle fileHandle)
      throws FileAccessException, InvalidReferenceException {
    if (fileHandle.isClosed()) {
      throw new InvalidReferenceException("The file " + fileHandle.getUri() + " has already been closed");
    }
    List<FileHandle> fileHandleMetadata = FILE_HANDLE_REGISTRY.getOrDefault(
        fileHandle.getUri(), new ArrayList<>());
    if (!fileHandleMetadata.contains(fileHandle)) {
      throw new FileAccessException("FileHandle '" + fileHandle.getUri() +
          "' not opened. Use OpenFileForRead or OpenFileForWrite first.");
    }
  }

  /**
   * The checks run in this order: blank path (FileOpenException), missing path or not a regular
   * file (FileNotFoundException), unreadable (FileAccessException). openFileForWrite also calls
   * this, so an existing write target must be readable.
   */
  private static void verifyIfFileAccessible(String otxPath)
      throws FileOpenException, FileNotFoundException, FileAccessException {
    if (StringUtils.isBlank(otxPath)) {
      throw new FileOpenException("Empty path");
    }
    URI uri = OtxPathResolver.toUri(otxPath);
    Path path = OtxPathResolver.toPath(uri);
    if (!Files.exists(path)) {
      throw new FileNotFoundException("File does not exist: " + otxPath);
    }
    if (!Files.isRegularFile(path)) {
      throw new FileNotFoundException("Path is not a file: " + otxPath);
    }
    if (!Files.isReadable(path)) {
      throw new FileAccessException("File is not readable: " + otxPath);
    }
  }

  /**
   * Only null is rejected here; an empty or blank string is passed on to OtxFilePathInfoService.
   */
  public static String getFileName(String otxPath) throws OutOfBoundsException {
    if (otxPath == null) {
      throw new OutOfBoundsException("Empty path");
    }
    return OtxFilePathInfoService.getFileName(otxPath);
  }

  public static String getDirectoryName(String otxPath) throws OutOfBoundsException {
    if (StringUtils.isBlank(otxPath)) {
      throw new OutOfBoundsException("Empty path");
    }
    return OtxFilePathInfoService.getDirectoryName(otxPath);
  }

  /**
   * Returns true for a refused encoding. A null encoding is not refused, because
   * equalsIgnoreCase(null) is false.
   */
  private static boolean invalidEncoding(String encoding) {
    return "HEX".equalsIgnoreCase(encoding)
        || "BIN".equalsIgnoreCase(encoding)
        || "OCT".equalsIgnoreCase(encoding);
  }

  /**
   * Returns the handle's URI string, which includes the scheme, rather than the path as originally
   * given.
   */
  public static String getFilePath(FileReadHandle handle) {
    return handle.getUri().toString();
  }

  public static String createTempDirectory() throws FileSaveException {
    return OtxFileSystemService.createTempDirectory();
  }

  /**
   * Both a resolution failure and a path that is not a directory surface as FileNotFoundException.
   * A null or blank pattern becomes "*", which matches every file name.
   */
  public static List<String> getFilesFromDirectory(String otxPath, String pattern, boolean recursive)
      throws FileNotFoundException, FileAccessException {
    Path directory;
    try {
      directory = OtxPathResolver.toPath(OtxPathResolver.toUri(otxPath));
      if (!Files.isDirectory(directory)) {
        throw new FileNotFoundException("Path is not a directory: " + otxPath);
      }
    } catch (FileOpenException e) {
      throw new FileNotFoundException("Could not find directory: " + otxPath, e);
    }
    String filePattern = StringUtils.isBlank(pattern) ? "*" : pattern;

    return OtxFileSystemService.getFilesFromDirectory(directory, filePattern, recursive);
  }
}
