/*
 * Static file system helpers behind OtxFileService: path tests, file size, file and directory
 * deletion, glob listing and temporary directories. Paths arrive either as strings, resolved
 * through OtxPathResolver, or as Path objects that are already resolved. Temporary directories are
 * remembered in a static set until deleteTempDirectories deletes them and forgets them.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileAccessException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileLockException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileNotFoundException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileOpenException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.FileSaveException;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OtxFileSystemService {
  private static final Logger LOGGER = LoggerFactory.getLogger(OtxFileSystemService.class);

  /**
   * Holds every directory made by createTempDirectory since the last call to
   * deleteTempDirectories.
   */
  private static final Set<Path> TEMPORARY_DIRECTORIES_REGISTRY = new HashSet<>();

  public static void deleteFile(Path path) throws FileLockException {
    try {
      Files.delete(path);
    } catch (IOException e) {
      throw new FileLockException("Could not delete a file", e);
    }
  }

  /**
   * The walk is collected in full before anything is deleted, and try-with-resources closes the
   * stream. Reverse order puts a/b/c before a/b and a/b before a, so a directory's contents are
   * deleted before the directory itself, as Files.delete requires. Each entry's URI goes to the
   * in-use test before deletion. The first entry in use stops the loop, and entries deleted before
   * it stay deleted.
   */
  public static void deleteDirectoryRecursively(
      String otxPath, Path path, Predicate<URI> isAFileInUse) throws FileLockException, IOException {
    List<Path> paths;
    try (Stream<Path> stream = Files.walk(path)) {
      paths = stream.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }
    for (Path fileToDelete : paths) {
      if (isAFileInUse.test(fileToDelete.toUri())) {
        throw new FileLockException("Could not delete directory: " + otxPath + ". File in use: " + fileToDelete.toUri());
      }
      Files.delete(fileToDelete);
    }
  }

  /**
   * A resolution failure becomes FileNotFoundException. An IOException from Files.size, including
   * one for a missing file, becomes FileAccessException.
   */
  public static long getFileSize(String otxPath)
      throws FileAccessException, FileNotFoundException {
    try {
      URI uri = OtxPathResolver.toUri(otxPath);
      Path path = OtxPathResolver.toPath(uri);
      return Files.size(path);
    } catch (FileOpenException e) {
      throw new FileNotFoundException("Could not found file: " + otxPath, e);
    } catch (IOException e) {
      throw new FileAccessException("Could not calculate file size", e);
    }
  }

  public static boolean isFile(String otxPath) {
    return matchesPath(otxPath, path -> Files.isRegularFile(path));
  }

  public static boolean isDirectory(String otxPath) {
    return matchesPath(otxPath, path -> Files.isDirectory(path));
  }

  /**
   * Blank, unresolvable or invalid paths give false instead of an exception, so isFile and
   * isDirectory do not throw for them.
   */
  private static boolean matchesPath(String otxPath, Predicate<Path> predicate) {
    if (Strings.isBlank(otxPath)) {
      return false;
    }
    try {
      URI uri = OtxPathResolver.toUri(otxPath);
      Path path = OtxPathResolver.toPath(uri);
      return predicate.test(path);
    } catch (InvalidPathException | FileOpenException e) {
      return false;
    }
  }

  /**
   * The directory is created in the default temporary location with the prefix "otx-data-". The
   * returned string is a plain file system path, not a URI.
   */
  public static String createTempDirectory() throws FileSaveException {
    try {
      Path tempDirectory = Files.createTempDirectory("otx-data-");
      TEMPORARY_DIRECTORIES_REGISTRY.add(tempDirectory);
      return tempDirectory.toString();
    } catch (IOException e) {
      throw new FileSaveException("Could not create a directory ", e);
    }
  }

  /**
   * Files.deleteIfExists removes only empty directories. A non-empty one throws, the error is
   * logged, and the path is still dropped from the set by clear.
   */
  public static void deleteTempDirectories() {
    for (Path path : TEMPORARY_DIRECTORIES_REGISTRY) {
      try {
        Files.deleteIfExists(path);
      } catch (IOException e) {
        LOGGER.warn("Could not delete temporary directory: {}", path, e);
      }
    }
    TEMPORARY_DIRECTORIES_REGISTRY.clear();
  }

  /**
   * A pattern containing a slash or backslash returns an empty list. The glob is matched against
   * the file name only. For example, "*.txt" matches a.txt directly inside the directory and, when
   * recursive, also sub/b.txt through its name b.txt. A maxDepth of 1 limits the walk to direct
   * children. Results are URI strings sorted lexicographically.
   */
  public static List<String> getFilesFromDirectory(
      Path directory, String filePattern, boolean recursive) throws FileAccessException {
    if (containsDirectorySeparator(filePattern)) {
      return Collections.emptyList();
    }
    PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + filePattern);
    int maxDepth = recursive ? Integer.MAX_VALUE : 1;
    try (Stream<Path> stream = Files.walk(directory, maxDepth)) {
      return stream
          .filter(Files::isRegularFile)
          .filter(path -> matcher.matches(path.getFileName()))
          .map(path -> path.toUri().toString())
          .sorted()
          .collect(Collectors.toList());
    } catch (IOException e) {
      throw new FileAccessException(e);
    }
  }

  private static boolean containsDirectorySeparator(String pattern) {
    return pattern.contains("/") || pattern.contains("\\");
  }
}
